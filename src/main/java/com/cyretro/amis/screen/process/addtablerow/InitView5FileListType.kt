/*
 * Guava TypeToken subclass capturing ArrayList<UploadFileChatEntity> as a full generic type at
 * runtime.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.common.reflect.TypeToken
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

internal class InitView5FileListType : TypeToken<ArrayList<UploadFileChatEntity>>()
