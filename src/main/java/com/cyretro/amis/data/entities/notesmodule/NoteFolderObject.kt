package com.cyretro.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName

class NoteFolderObject(
    @SerializedName("DocumentCategoryID") var documentCategoryID: Int? = null,
    @SerializedName("IsDocumentDetail") var isDocumentDetail: Boolean? = null
)
