/*
 * Amounts of one salary payment, read from JSON by Gson through the SerializedName keys; each is a
 * nullable Double and stays null when its key is missing.
 */
package com.cyretro.amis.data.entities.salary

import com.google.gson.annotations.SerializedName

class SalaryPaymentDetail(
    @SerializedName("ActualAmount") var actualAmount: Double? = null,
    @SerializedName("DebtAmount") var debtAmount: Double? = null,
    @SerializedName("DebtPayAmount") var debtPayAmount: Double? = null,
    @SerializedName("PaymentMoney") var paymentMoney: Double? = null,
    @SerializedName("TotalPayAmount") var totalPayAmount: Double? = null
)
