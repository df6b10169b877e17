/*
 * Holds a document's id, name and loosely typed attributes as a Gson model.
 */
package com.cyretro.amis.data.entities.process.addprocess

/**
 * With no SerializedName, JSON keys match these camelCase names; Any? properties accept whatever
 * JSON type arrives.
 */
data class DocumentPublicSignRequest(
    var appCode: Any? = null,
    var appSubSystem: Any? = null,
    var id: String? = null,
    var name: String? = null,
    var status: Any? = null,
    var syncDocumentID: Any? = null
)
