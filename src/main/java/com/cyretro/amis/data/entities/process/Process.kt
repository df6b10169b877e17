package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName

/**
 * A process (template) a request can be started from, as the list of processes to start shows
 * it.
 */
class Process(
    @SerializedName("Icon") var icon: String? = null,
    @SerializedName("IsFavourite") var isFavourite: Int? = null,
    @SerializedName("ProcessID") var processID: String? = null,
    @SerializedName("ProcessName") var processName: String? = null
)
