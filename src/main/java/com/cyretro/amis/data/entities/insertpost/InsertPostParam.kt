package com.cyretro.amis.data.entities.insertpost

import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.google.gson.annotations.SerializedName

class InsertPostParam(
    @SerializedName("Coverimage") var coverimage: String? = null,
    @SerializedName("Ext") var ext: String? = null,
    @SerializedName("FileID") var fileID: String? = null,
    @SerializedName("Group") var group: Group? = null,
    @SerializedName("GroupID") var groupID: Int? = null,
    @SerializedName("IsCreatePostInGroup") var isCreatePostInGroup: Boolean? = null,
    @SerializedName("ListOfOrganization") var listOfOrganization: String? = null,
    @SerializedName("NameGroup") var nameGroup: String? = null,
    @SerializedName("Searchpost") var searchpost: String? = null,
    @SerializedName("Size") var size: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("TypePost") var typePost: String? = null
)
