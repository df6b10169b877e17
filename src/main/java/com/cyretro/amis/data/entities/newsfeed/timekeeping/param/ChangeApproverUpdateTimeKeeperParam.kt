/*
 * Request body that hands timekeeping-update requests to another approver. It carries the
 * approver's id and name, a note and the next step, beside the common body fields.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * The secondary constructor fills only the five forwarding fields and passes customParam = null
 * explicitly. That extra named argument makes the delegation resolve to the primary constructor.
 * With only the five shared parameter names, the call would match the secondary constructor itself
 * and form a delegation cycle.
 */
class ChangeApproverUpdateTimeKeeperParam(
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null,
    @SerializedName("IdRefList") var idRefList: String? = null,
    @SerializedName("ApprovalToID") var approvalToID: Int? = null,
    @SerializedName("ApproverName") var approverName: String? = null,
    @SerializedName("ApprovalNote") var approvalNote: String? = null,
    @SerializedName("NextStep") var nextStep: Int? = null
) {
    /** The forward dialog's form: requests, new approver, the message and the step to continue from. */
    constructor(idRefList: String?, approvalToID: Int?, approverName: String?, approvalNote: String?, nextStep: Int?) : this(
        customParam = null, idRefList = idRefList, approvalToID = approvalToID, approverName = approverName,
        approvalNote = approvalNote, nextStep = nextStep
    )
}
