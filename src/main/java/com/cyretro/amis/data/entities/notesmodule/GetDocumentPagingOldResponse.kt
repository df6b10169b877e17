package com.cyretro.amis.data.entities.notesmodule

import com.cyretro.amis.data.entities.timekeepremote.CustomData

import java.util.ArrayList

/**
 * With no SerializedName, field names must match their JSON keys exactly, including lowercase
 * data.
 */
class GetDocumentPagingOldResponse(
    var data: ArrayList<NoteFolderObject>? = null,
    var Total: Int? = null,
    var SummaryData: Int? = null,
    var CustomData: CustomData? = null
)
