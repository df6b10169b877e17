package com.cyretro.amis.data.entities.notesmodule

import com.cyretro.amis.data.entities.insertpost.FileAttachment

import java.util.ArrayList

/**
 * Property names stay PascalCase with no SerializedName, so each must match its JSON key exactly.
 * FileAttachments defaults to an empty list rather than null.
 */
data class DocumentPageObject (
    var Status: Int? = null,
    var ParentID: Int? = null,
    var DocumentID: Int? = null,
    var DocumentPageID: Int? = null,
    var TenantID: String? = null,
    var Title: String? = null,
    var Body: String? = null,
    var ReadCount: Int? = null,
    var BodyPlainText: String? = null,
    var Id: String? = null,
    var CreatedDate: String? = null,
    var ModifiedDate: String? = null,
    var CreatedBy: Any? = null,
    var ModifiedBy: String? = null,
    var FileAttachments: ArrayList<FileAttachment> = ArrayList()
)
