/*
 * Gson TypeToken capturing ArrayList<UploadFileChatEntity> for parsing a JSON array of uploaded
 * files.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

class MapDataRecentListDataUploadFileTypeToken : TypeToken<ArrayList<UploadFileChatEntity>>()
