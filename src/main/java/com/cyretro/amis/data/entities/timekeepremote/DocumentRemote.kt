/*
 * An attached document: FileID, FileName and FileSize, all Strings, along with File and Images
 * carried as text.
 */
package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

class DocumentRemote(
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileSize") var fileSize: String? = null,
    @SerializedName("File") var file: String? = null,
    @SerializedName("Images") var images: String? = null
)
