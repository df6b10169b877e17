/*
 * Gson model that carries one nullable IsFollowWorking flag.
 */
package com.cyretro.amis.data.entities

import com.google.gson.annotations.SerializedName

class FollowWorking(
    @SerializedName("IsFollowWorking") var isFollowWorking: Boolean? = null
)
