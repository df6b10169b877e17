/*
 * Wraps a nullable expiry time string read from the JSON key ExpiredTime.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
class expiredTime {
    @SerializedName("ExpiredTime") var expiredTime:String?=null
}
