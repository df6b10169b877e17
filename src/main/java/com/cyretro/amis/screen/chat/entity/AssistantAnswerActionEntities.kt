package com.cyretro.amis.screen.chat.entity

import com.google.gson.annotations.SerializedName

/**
 * The assistant's answer to one request: the text it says, the action it asks the app to run
 * (call, SMS, find a colleague, birthdays) and the colleagues the action is about.
 */
class AssistantAnswerActionEntities(
    @SerializedName("Text") @JvmField var text: String? = null,
    @SerializedName("Action") @JvmField var action: String? = null,
    @SerializedName("Employees") @JvmField var employees: ArrayList<ActionEmployeeEntity>? = null
) {
    /** A colleague named in an answer, with the fields the assistant rows show and act on. */
    class ActionEmployeeEntity(
        @JvmField var EmployeeID: String? = null,
        @JvmField var UserID: String? = null,
        @JvmField var FullName: String? = null,
        @JvmField var JobPositionName: String? = null,
        @JvmField var OrganizationUnitName: String? = null,
        @JvmField var Mobile: String? = null,
        @JvmField var BirthDate: String? = null,
        @JvmField var Gender: Any? = null,
        @JvmField var AvatarUrl: String? = null
    )
}
