/*
 * Gson type token for deserializing a list of chat file-upload entities.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

class UploadFileListToken : TypeToken<ArrayList<UploadFileChatEntity>>() {
}
