/*
 * Holds one advance-request record that Gson fills from JSON keys such as "TotalAmount"; every
 * field is a nullable String that defaults to null, so dates and amounts stay text.
 */
package com.cyretro.amis.data.entities.process.detailprocess

import com.google.gson.annotations.SerializedName
data class RequestsForAdvancesEntity(
    @SerializedName("CreatedDate") var createdDate: String? = null,
    var ConnectedSyncID: String? = null,
    @SerializedName("JournalMemo") var journalMemo: String? = null,
    @SerializedName("ModifiedDate") var modifiedDate: String? = null,
    @SerializedName("PaymentTermDate") var paymentTermDate: String? = null,
    @SerializedName("ProcessExecutionID") var processExecutionID: String? = null,
    @SerializedName("Status") var status: String? = null,
    var SuggestPaymentDate: String? = null,
    @SerializedName("TenantID") var tenantID: String? = null,
    @SerializedName("TotalAmount") var totalAmount: String? = null,
    @Transient
    @SerializedName("IsSelect") var isSelect:Boolean?=null
)
