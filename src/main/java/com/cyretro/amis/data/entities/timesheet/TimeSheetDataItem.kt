/*
 * Wraps a single JSON field, ListInfoApplication, kept as a nullable string.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

data class TimeSheetDataItem (
    @SerializedName("ListInfoApplication") var listInfoApplication: String? = null
)
