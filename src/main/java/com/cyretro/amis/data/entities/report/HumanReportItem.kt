/*
 * Holds one human report item, linked to a parent by ParentID.
 */
package com.cyretro.amis.data.entities.report

import com.google.gson.annotations.SerializedName

class HumanReportItem(
    @SerializedName("ParentID") var parentID: String? = null
)
