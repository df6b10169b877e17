/*
 * Holds one hit of the search by title, which adds ProcessExecutionTitle to the other search hits'
 * fields. isExpand is @Transient, so Gson never writes or fills it.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName

class SearchProcessEntityByTitle(
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null,
    @SerializedName("ProcessName") var processName: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null,
    @Transient var isExpand: Boolean? = null
)
