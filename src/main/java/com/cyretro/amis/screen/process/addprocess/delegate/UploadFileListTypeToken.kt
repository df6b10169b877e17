/*
 * Gives Gson the full generic type ArrayList<UploadFileChatEntity>, so that a JSON array can be
 * read into upload file entities.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

class UploadFileListTypeToken : TypeToken<ArrayList<UploadFileChatEntity>>()
