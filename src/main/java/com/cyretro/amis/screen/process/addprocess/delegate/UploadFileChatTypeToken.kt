/*
 * Captures ArrayList<UploadFileChatEntity> as a Guava TypeToken so its element type survives
 * erasure.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.common.reflect.TypeToken
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

import java.util.ArrayList

class UploadFileChatTypeToken : TypeToken<ArrayList<UploadFileChatEntity>>()
