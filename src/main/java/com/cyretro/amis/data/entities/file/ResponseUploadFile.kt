package com.cyretro.amis.data.entities.file

import com.google.gson.annotations.SerializedName

/**
 * The answer of an upload: the files the server stored.
 */
class ResponseUploadFile(
    @SerializedName("Data") val data: ArrayList<DataUploadFileEntity>? = null
)
