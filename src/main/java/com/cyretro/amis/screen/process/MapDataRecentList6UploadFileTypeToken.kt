/*
 * Gson TypeToken capturing ArrayList<UploadFileChatEntity> so parsed elements become upload file
 * entities.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

class MapDataRecentList6UploadFileTypeToken : TypeToken<ArrayList<UploadFileChatEntity>>()
