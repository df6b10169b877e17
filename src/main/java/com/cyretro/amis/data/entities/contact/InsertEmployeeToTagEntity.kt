package com.cyretro.amis.data.entities.contact

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.tag.TagEntity

/**
 * One person put under one tag.
 */
class InsertEmployeeToTagEntity(
    @SerializedName("TagID") var tagID: Int? = null,
    @SerializedName("ContactID") var contactID: String? = null
) {
    /** Fills in the tag and the person; returns this entity. */
    fun setTag(tag: TagEntity, employee: EmployeeEntity): InsertEmployeeToTagEntity {
        tagID = tag.tagID
        contactID = employee.contactID
        return this
    }
}
