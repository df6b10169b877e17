package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName

class Process(
    @SerializedName("Process") var process: Process? = null,
    @SerializedName("Addprocess") var addprocess: String? = null,
    @SerializedName("Createdprocess") var createdprocess: String? = null,
    @SerializedName("ForEachIndexed") var forEachIndexed: String? = null,
    @SerializedName("IsFavourite") var isFavourite: Int? = null,
    @SerializedName("ProcessID") var processID: String? = null,
    @SerializedName("ProcessName") var processName: String? = null
)
