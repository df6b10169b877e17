package com.cyretro.amis.data.entities.file

import com.google.gson.annotations.SerializedName

class FileModel(
    var DataUploadFileEntity: String? = null,
    var EFileTypeProfile: String? = null,
    var FileModel: String? = null,
    var ID: String? = null,
    @SerializedName("AccessKey") var accessKey: String? = null,
    @SerializedName("AsRequestBody") var asRequestBody: String? = null,
    @SerializedName("BucketName") var bucketName: String? = null,
    @SerializedName("Consumer") var consumer: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("EndHour") var endHour: String? = null,
    @SerializedName("Entity") var entity: String? = null,
    @SerializedName("FileCode") var fileCode: String? = null,
    @SerializedName("FileId") var fileId: String? = null,
    @SerializedName("FileSize") var fileSize: String? = null,
    @SerializedName("FileType") var fileType: Int? = null,
    @SerializedName("FileUrl") var fileUrl: String? = null,
    @SerializedName("Index") var index: String? = null,
    @SerializedName("IsNotEmpty") var isNotEmpty: Boolean? = null,
    @SerializedName("ListVoted") var listVoted: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OptionImage") var optionImage: String? = null,
    @SerializedName("OptionSortOrder") var optionSortOrder: String? = null,
    @SerializedName("Position") var position: Int? = null,
    @SerializedName("Room") var room: String? = null,
    @SerializedName("StartHour") var startHour: String? = null,
    @SerializedName("TypeAdd") var typeAdd: String? = null,
    @SerializedName("TypeEdit") var typeEdit: String? = null,
    @SerializedName("Value") var value: Int? = null
)
