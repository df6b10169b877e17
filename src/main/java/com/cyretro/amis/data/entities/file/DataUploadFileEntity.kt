/*
 * Describes a file the server stored after an upload, with post-image, voting and option fields;
 * upload answers list these under Data in ResponseUploadFile.
 */
package com.cyretro.amis.data.entities.file

import com.google.gson.annotations.SerializedName

class DataUploadFileEntity(
    var ActivityResultLauncher: String? = null,
    @SerializedName("FeatureImage") var featureImage: String? = null,
    // the profile's file rows build it as (null, null, name, id)
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileID") var fileID: String? = null,
    var Images: String? = null,
    @SerializedName("BucketName") var bucketName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("File") var file: String? = null,
    @SerializedName("FileSize") var fileSize: String? = null,
    @SerializedName("UploadDate") var uploadDate: String? = null,
    @SerializedName("FileType") var fileType: String? = null,
    @SerializedName("Index") var index: String? = null,
    @SerializedName("IsEdit") var isEdit: Boolean? = null,
    @SerializedName("IsSaved") var isSaved: Boolean? = null,
    @SerializedName("ListVoted") var listVoted: String? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OptionImage") var optionImage: String? = null,
    @SerializedName("OptionSortOrder") var optionSortOrder: String? = null,
    @SerializedName("OptionType") var optionType: Int? = null,
    @SerializedName("OptionValue") var optionValue: String? = null,
    @SerializedName("Value") var value: Int? = null,
    /** The position of the picked file this upload came from (uploads finish in any order). */
    @Transient var position: Int? = null
)
