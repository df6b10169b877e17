/*
 * Gson type token capturing ArrayList<UploadFileChatEntity>, so a JSON array parses into that list
 * type.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

import java.util.ArrayList

class UploadFileListToken : TypeToken<ArrayList<UploadFileChatEntity>>()
