/*
 * Holds a state code and a total price kept as a string.
 */
package com.cyretro.amis.data.entities.recommededwork

import com.google.gson.annotations.SerializedName

class PaymentAdvanceEntity(
    @SerializedName("State") var state: Int? = null,
    @SerializedName("TotalPrice") var totalPrice: String? = null
)
