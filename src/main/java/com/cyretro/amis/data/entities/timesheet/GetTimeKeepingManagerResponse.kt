/*
 * Wraps one nested CustomDataTimeKeepingResponse under the CustomData key.
 */
package com.cyretro.amis.data.entities.timesheet

import com.google.gson.annotations.SerializedName

class GetTimeKeepingManagerResponse(
    @SerializedName("CustomData") var customData: CustomDataTimeKeepingResponse? = null
)
