/*
 * Request body that deletes one page comment, identified by its PageCommentID together with its
 * DocumentPageID, beside the common body fields.
 */
package com.cyretro.amis.data.entities.notesmodule

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * Both ids are nullable Int, and this class does not check that they are set.
 */
class CommentRemoveParam(
    @SerializedName("PageCommentID") var pageCommentID: Int? = null,
    @SerializedName("DocumentPageID") var documentPageID: Int? = null,
    @SerializedName("CustomParam") var customParam: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)
