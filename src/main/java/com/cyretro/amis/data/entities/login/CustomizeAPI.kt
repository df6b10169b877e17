package com.cyretro.amis.data.entities.login

import com.google.gson.annotations.SerializedName

/**
 * Domain custom cho app
 */
class CustomizeAPI (@SerializedName("AppCode") var appCode: String?, @SerializedName("Domain") var path: String?) {

}
