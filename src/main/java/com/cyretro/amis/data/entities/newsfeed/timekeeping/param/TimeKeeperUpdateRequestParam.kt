/*
 * Request body that moves timekeeping-update requests to a new status. It carries id lists, the
 * current and next status, a reason and the common body fields.
 */
package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

/**
 * The secondary constructor sets only listID, status and reason (which defaults to null). It names
 * customParam = null so that the delegation targets the primary constructor; the three named
 * arguments alone would match the secondary constructor itself. ListID, ListRequestID and
 * ListUpdateTimeKeeperID are single strings, so several ids must be joined into one value before
 * they are set.
 */
class TimeKeeperUpdateRequestParam(
    @SerializedName("CustomParam") var customParam: CustomParam? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("ListID") var listID: String? = null,
    @SerializedName("ListRequestID") var listRequestID: String? = null,
    @SerializedName("ListUpdateTimeKeeperID") var listUpdateTimeKeeperID: String? = null,
    @SerializedName("NextStatus") var nextStatus: Int? = null,
    @SerializedName("Param") var param: String? = null,
    @SerializedName("Status") var status: Int? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null,
    @SerializedName("Reason") var reason: String? = null
) {
    /** The approval lists' form: the ";"-joined request ids, the new status and, for a rejection, the reason. */
    constructor(listID: String?, status: Int?, reason: String? = null) : this(
        listID = listID, status = status, reason = reason, customParam = null
    )
}
