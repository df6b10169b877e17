/*
 * Captures ArrayList<UploadFileChatEntity> as a runtime type so Gson can deserialize JSON arrays
 * into upload-file lists.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

import java.util.ArrayList

class MapDataSendUploadFileTypeToken : TypeToken<ArrayList<UploadFileChatEntity>>()
