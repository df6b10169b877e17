package com.cyretro.amis.data.entities.process.detailprocess

/**
 * Every field defaults to null; IsSelect's field is transient, so field-based serializers skip it.
 */
data class RequestsForAdvancesEntity(
    var CreatedDate: String? = null,
    var ConnectedSyncID: String? = null,
    var JournalMemo: String? = null,
    var ModifiedDate: String? = null,
    var PaymentTermDate: String? = null,
    var ProcessExecutionID: String? = null,
    var Status: String? = null,
    var SuggestPaymentDate: String? = null,
    var TenantID: String? = null,
    var TotalAmount: String? = null,
    @Transient
    var IsSelect:Boolean?=null
)
