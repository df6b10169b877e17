/*
 * Gson model of one row in the HR notification list, carrying employee, post, notification-type
 * and text fields under the JSON keys named by @SerializedName. It nests: listHRNotifyBusiness
 * holds further HRNotifyItem rows, listOriginEmployee holds IncidentDisciplineNotify entries, and
 * listTagUsers holds TagUser. hRNotifyType is a raw Int, and EHRNotifyType.enumOf maps it to a
 * kind, or to null for an unknown code. Two fields are for the screen rather than the server:
 * isSelected and bitmap.
 */
package com.cyretro.amis.data.entities.newsfeed.notification

import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.google.gson.annotations.SerializedName

class HRNotifyItem(
    @SerializedName("EmployeeID") var employeeID: String? = null,
    @SerializedName("Email") var email: String? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("Gender") var gender: Int? = null,
    @SerializedName("Mobile") var mobile: String? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("AuthorID") var authorID: String? = null,
    @SerializedName("BirthDate") var birthDate: String? = null,
    @SerializedName("BodyImage") var bodyImage: String? = null,
    @SerializedName("HRNotifyType") var hRNotifyType: Int? = null,
    @SerializedName("IncidentTypeName") var incidentTypeName: String? = null,
    @SerializedName("IsCheckState") var isCheckState: Boolean? = null,
    var isSelected: Boolean? = null,
    @SerializedName("JobPositionName") var jobPositionName: String? = null,
    @SerializedName("ListTagUsers") var listTagUsers: ArrayList<TagUser>? = null,
    @SerializedName("OrganizationUnitFullPath") var organizationUnitFullPath: String? = null,
    @SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
    @SerializedName("PostID") var postID: Int? = null,
    @SerializedName("Reason") var reason: String? = null,
    @SerializedName("TextContent") var textContent: String? = null,
    @SerializedName("TimeStamp") var timeStamp: String? = null,
    @SerializedName("Type") var type: Int? = null,
    @SerializedName("HRNotifyID") var hRNotifyID: String? = null,
    @SerializedName("CreateDate") var createDate: String? = null,
    @SerializedName("NotificationContent") var notificationContent: String? = null,
    @SerializedName("IconID") var iconID: Int? = null,
    @SerializedName("ListOriginEmployee") var listOriginEmployee: ArrayList<IncidentDisciplineNotify>? = null,
    @SerializedName("ListHRNotifyBusiness") var listHRNotifyBusiness: ArrayList<HRNotifyItem>? = null,
    @SerializedName("ListOrganizationUnitNameAccomplishment") var listOrganizationUnitNameAccomplishment: String? = null,
    @SerializedName("UserCommentInNotify") var userCommentInNotify: String? = null,
    @Transient var bitmap: android.graphics.Bitmap? = null
) {
    /** The row's time (a birthday's dd/MM, a header's day) is its timeStamp under a second name. */
    var time: String?
        get() = timeStamp
        set(value) { timeStamp = value }
}
