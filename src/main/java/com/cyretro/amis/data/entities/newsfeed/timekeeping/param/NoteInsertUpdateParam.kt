package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

/**
 * Only NoteType has a non-null default, 1; callers fill the other fields as needed.
 */
data class NoteInsertUpdateParam(
    var NoteID: Int? = null,
    var Content: String? = null,
    var NoteType: Int = 1,
    var ParentID: Int? = null,
    var State: Int? = null,
    var TenantID: String? = null,
    var UserID: String? = null,
    var UserName: String? = null,
    var FileAttachs: String? = null
)
