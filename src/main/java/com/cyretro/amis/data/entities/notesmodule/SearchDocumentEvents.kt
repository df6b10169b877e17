/*
 * Mutable pair of an optional document id and title, both defaulting to null.
 */
package com.cyretro.amis.data.entities.notesmodule

data class SearchDocumentEvents (
        var documentID: Int? = null,
        var documentTitle: String? = null
)
