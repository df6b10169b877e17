package com.cyretro.amis.data.entities.newsfeed.comment

import com.google.gson.annotations.SerializedName

/**
 * A colleague mentioned in a comment, with where the mention stands in the text (startPosition, lenght).
 * The fields are public and also read through Java-style getters.
 */
class MentionUser(
    @JvmField @SerializedName("Email") var email: String? = null,
    @JvmField @SerializedName("FullName") var fullName: String? = null,
    @JvmField @SerializedName("UserEmail") var userEmail: String? = null,
    @JvmField @SerializedName("UserID") var userID: String? = null,
    @JvmField @SerializedName("UserName") var userName: String? = null,
    @JvmField @SerializedName("StartPosition") var startPosition: Int = 0,
    @JvmField @SerializedName("Lenght") var lenght: Int = 0,
    @JvmField @SerializedName("EndPosition") var endPosition: Int = 0
) {
    fun getEmail() = email

    fun getFullName() = fullName

    fun getUserID() = userID

    fun getStartPosition() = startPosition

    fun getLenght() = lenght
}
