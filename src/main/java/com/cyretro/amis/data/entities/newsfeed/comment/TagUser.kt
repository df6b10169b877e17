/*
 * A tagged user as Gson reads it; being Serializable, it can also go through Java serialization.
 */
package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TagUser(
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("FullName") var fullName: String? = null
) : Serializable
