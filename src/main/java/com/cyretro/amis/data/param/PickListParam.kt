/*
 * Wraps the pick list selector for the pick list request.
 */
package com.cyretro.amis.data.param

import com.google.gson.annotations.SerializedName

class PickListParam(
    @SerializedName("PickListConfigParam") var pickListConfigParam: PickListConfigParam? = null
)
