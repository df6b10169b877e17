/*
 * One uploaded chat file; Metadata's ListFile carries a list of these in a file message's custom
 * data.
 */
package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

/**
 * Every default is null, so Kotlin also emits a no-argument constructor.
 */
class UploadFileChatEntity(
    @SerializedName("ConfigKey") var configKey: String? = null,
    @SerializedName("File") var file: String? = null,
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileSize") var fileSize: Long? = null,
    @SerializedName("FileType") var fileType: String? = null,
    @SerializedName("Id") var id: Int? = null,
    @SerializedName("Name") var name: String? = null
)
