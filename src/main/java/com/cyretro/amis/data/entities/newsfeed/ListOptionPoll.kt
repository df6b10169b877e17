/*
 * Describes one option of a poll: its content and sort order, an optional image with its file
 * metadata, its vote tally and the users who voted for it, all mapped from JSON by Gson.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * AttachFileId has no SerializedName, so its JSON key is AttachFileId itself. fileSize and index
 * are strings, while optionSortOrder, selectedCount and value are Ints, so a non-numeric JSON
 * value in those three fails parsing. Java serialization of an option also writes its listVoted
 * entries, which are Serializable too.
 */
class ListOptionPoll(
    var AttachFileId: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("BucketName") var bucketName: String? = null,
    @SerializedName("CreatedBy") var createdBy: String? = null,
    @SerializedName("CreatedDate") var createdDate: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("File") var file: String? = null,
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("FileName") var fileName: String? = null,
    @SerializedName("FileSize") var fileSize: String? = null,
    @SerializedName("FileType") var fileType: String? = null,
    @SerializedName("Index") var index: String? = null,
    @SerializedName("ListVoted") var listVoted: ArrayList<ListVoted>? = null,
    @SerializedName("ModifiedBy") var modifiedBy: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("OptionContent") var optionContent: String? = null,
    @SerializedName("OptionFullName") var optionFullName: String? = null,
    @SerializedName("OptionImage") var optionImage: String? = null,
    @SerializedName("OptionSortOrder") var optionSortOrder: Int? = null,
    @SerializedName("SelectedCount") var selectedCount: Int? = null,
    @SerializedName("Value") var value: Int? = null
) : Serializable
