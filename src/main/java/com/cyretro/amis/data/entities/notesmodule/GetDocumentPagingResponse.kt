/*
 * Wraps a response whose Result field holds a JSON string, which is decoded into paging data each
 * time it is accessed.
 */
package com.cyretro.amis.data.entities.notesmodule

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.MISACommon

class GetDocumentPagingResponse {
    @SerializedName("Result")
    var result: String? = null

    val oldResponse: GetDocumentPagingOldResponse?
        get() {
            // The local copy lets the null check smart-cast the mutable property.
            val result = result
            // A null or empty Result gives null.
            return if (result != null && result.isNotEmpty()) MISACommon.convertJsonToObject(result, GetDocumentPagingOldResponse::class.java) else null
        }
}
