/*
 * Carries one page of note folders plus a total count and extra summary data, parsed from a JSON
 * string.
 */
package com.cyretro.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.timekeepremote.CustomData

import java.util.ArrayList

class GetDocumentPagingOldResponse(
    var data: ArrayList<NoteFolderObject>? = null,
    @SerializedName("Total") var total: Int? = null,
    @SerializedName("SummaryData") var summaryData: Int? = null,
    @SerializedName("CustomData") var customData: CustomData? = null
)
