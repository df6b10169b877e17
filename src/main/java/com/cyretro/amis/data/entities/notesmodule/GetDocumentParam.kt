package com.cyretro.amis.data.entities.notesmodule

/**
 * Only Take has a default, 15; every other field stays null unless set.
 */
data class GetDocumentParam(
    var CategoryId: Int? = null,
    var Filter: String? = null,
    var Skip: Int? = null,
    var Sort: String? = null,
    var Take: Int = 15,
    var keyword: String? = null
)
