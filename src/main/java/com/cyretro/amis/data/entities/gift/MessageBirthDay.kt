package com.cyretro.amis.data.entities.gift

import com.google.gson.annotations.SerializedName

/**
 * A greeting card (or the thanks for one). The first four members stand in the order the card
 * preview passes them by position (no id yet, action 1, card type 1, no birthday).
 */
class MessageBirthDay(
    @SerializedName("ID") var id: String? = null,
    @SerializedName("ActionType") var actionType: Int? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("BirthDay") var birthDay: String? = null,
    @SerializedName("Content") var content: String? = null,
    @SerializedName("ContentCardThank") var contentCardThank: String? = null,
    @SerializedName("ContentCardWishes") var contentCardWishes: String? = null,
    @SerializedName("Date") var date: String? = null,
    @SerializedName("EntityState") var entityState: Int? = null,
    @SerializedName("Gender") var gender: Int? = null,
    @SerializedName("GenderName") var genderName: String? = null,
    @SerializedName("GiftNotificationState") var giftNotificationState: Int? = null,
    @SerializedName("GreetingCardType") var greetingCardType: String? = null,
    @SerializedName("ImpactUserEmail") var impactUserEmail: String? = null,
    @SerializedName("ImpactUserID") var impactUserID: String? = null,
    @SerializedName("ImpactUserName") var impactUserName: String? = null,
    @SerializedName("ReceiverName") var receiverName: String? = null,
    @SerializedName("SendUserEmail") var sendUserEmail: String? = null,
    @SerializedName("SendUserID") var sendUserID: String? = null,
    @SerializedName("SendUserName") var sendUserName: String? = null,
    @SerializedName("SenderID") var senderID: String? = null,
    @SerializedName("SenderName") var senderName: String? = null
)
