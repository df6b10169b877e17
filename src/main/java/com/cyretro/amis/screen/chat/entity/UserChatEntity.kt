package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's chat account: his chat user id, his company's code and the chat access token.
 */
class UserChatEntity(
    @SerializedName("StringeeUserID") var stringeeUserID: String? = null,
    @SerializedName("TenantCode") var tenantCode: String? = null,
    @SerializedName("MessengerToken") var messengerToken: String? = null
)
