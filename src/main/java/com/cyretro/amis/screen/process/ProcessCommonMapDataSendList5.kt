/*
 * Subclassing TypeToken keeps ArrayList<UploadFileChatEntity> visible at runtime for Gson list
 * parsing.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

class ProcessCommonMapDataSendList5 : TypeToken<ArrayList<UploadFileChatEntity>>() {
}
