package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName

class DocumentRemote(
    @SerializedName("File") var file: String? = null,
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("Images") var images: String? = null
)
