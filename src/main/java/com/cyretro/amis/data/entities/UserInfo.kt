/*
 * Wraps the role list that Gson reads from the ListRole JSON key.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("ListRole") var listRole:ArrayList<Role>
)
