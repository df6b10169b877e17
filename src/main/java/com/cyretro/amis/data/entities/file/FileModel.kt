package com.cyretro.amis.data.entities.file

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.Serializable

/**
 * A file attached to an application, a post or a comment: the local file picked on the device
 * (file, path, bitmapImage) or the uploaded file as the server names it. fileType is an EFileType code.
 */
class FileModel(
    @SerializedName("ID") var id: String? = null,
    @SerializedName("FileId") var fileId: String? = null,
    @SerializedName("FileCode") var fileCode: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileType") var fileType: Int? = null,
    @SerializedName("FileUrl") var fileUrl: String? = null,
    @SerializedName("FileSize") var fileSize: Long? = null,
    @SerializedName("AccessKey") var accessKey: String? = null,
    @SerializedName("BucketName") var bucketName: String? = null,
    @Transient var path: String? = null,
    @Transient var file: File? = null,
    @Transient var bitmapImage: Bitmap? = null,
    @Transient var position: Int? = null
) : Serializable
