package com.cyretro.amis.screen.notes.search.binder.document

/**
 * A document or attached page found by the note search: which folder it is in, who changed it
 * last, and whether it opens as a detail page.
 */
data class DocumentBinderObject(
    var documentCategoryID: Int? = null,
    var modifiedBy: String? = null,
    var documentID: Int? = null,
    var title: String? = null,
    var isDocumentDetail: Boolean? = null
)
