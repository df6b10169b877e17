/*
 * Holds the fields of a request update: content, attached files, note id and type, parent id,
 * state, tenant and user, plus the list id, status and reason set by the approval form.
 */
package com.cyretro.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

/**
 * The secondary constructor passes content = null by name so that its call can only match this
 * primary constructor, which has a content parameter that the secondary lacks. Every other field
 * then keeps its null default.
 */
class UpdateRequestParam(
    @SerializedName("Content") var content: String? = null,
    @SerializedName("FileAttachs") var fileAttachs: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("NoteID") var noteID: Int? = null,
    @SerializedName("NoteType") var noteType: Int? = null,
    @SerializedName("ParentID") var parentID: String? = null,
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("UserName") var userName: String? = null,
    @SerializedName("ListID") var listID: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Reason") var reason: String? = null
) {
    /** The approval lists' form: the ";"-joined mission allowance ids, the new status and, for a rejection, the reason. */
    constructor(listID: String?, status: Int?, reason: String? = null) : this(
        listID = listID, status = status, reason = reason, content = null
    )
}
