/*
 * Holds one bonus feedback record that Gson fills from JSON, using the key named in each
 * annotation. Records can form a tree: each one keeps its children in a list and has a parent ID
 * field. Several flags and the detail ID are typed Any?, so Gson stores whatever generic value the
 * JSON holds, such as a Double for a number.
 */
package com.cyretro.amis.data.entities.bonus

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor.
 * UserIDs has no annotation, so its JSON key is the property name.
 */
data class BonusFeedBack(
		@SerializedName("BonusDetailID") var bonusDetailID: Any? = null,
		@SerializedName("BonusFeedbackID") var bonusFeedbackID: Int? = null,
		@SerializedName("BonusID") var bonusID: Int? = null,
		@SerializedName("ContentFeedback") var contentFeedback: String? = null,
		@SerializedName("CreatedBy") var createdBy: String? = null,
		@SerializedName("CreatedDate") var createdDate: String? = null,
		@SerializedName("EditVersion") var editVersion: String? = null,
		@SerializedName("EmployeeCode") var employeeCode: String? = null,
		@SerializedName("EmployeeID") var employeeID: Int? = null,
		@SerializedName("FeedBackParentID") var feedBackParentID: Int? = null,
		@SerializedName("FullName") var fullName: String? = null,
		@SerializedName("IsFeedback") var isFeedback: Any? = null,
		@SerializedName("IsParent") var isParent: Any? = null,
		@SerializedName("IsRead") var isRead: Any? = null,
		@SerializedName("JobPositionID") var jobPositionID: Int? = null,
		@SerializedName("JobPositionName") var jobPositionName: String? = null,
		@SerializedName("ModifiedBy") var modifiedBy: String? = null,
		@SerializedName("ModifiedDate") var modifiedDate: String? = null,
		@SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,
		@SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,
		@SerializedName("TenantID") var tenantID: String? = null,
		var UserIDs: Any? = null


) {
    /**
     * Declared in the body, so the generated equals, hashCode, toString and copy ignore it, while
     * Gson still maps it under the key listChildFeedBack.
     */
    var listChildFeedBack: ArrayList<BonusFeedBack> = ArrayList()
}
