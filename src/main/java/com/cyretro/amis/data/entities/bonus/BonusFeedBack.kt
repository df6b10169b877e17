package com.cyretro.amis.data.entities.bonus

import java.util.ArrayList

/**
 * Every field defaults to null, so an instance can be built empty; equals, hashCode and copy use
 * only these constructor fields.
 */
data class BonusFeedBack(
		var BonusDetailID: Any? = null,
		var BonusFeedbackID: Int? = null,
		var BonusID: Int? = null,
		var ContentFeedback: String? = null,
		var CreatedBy: String? = null,
		var CreatedDate: String? = null,
		var EditVersion: String? = null,
		var EmployeeCode: String? = null,
		var EmployeeID: Int? = null,
		var FeedBackParentID: Int? = null,
		var FullName: String? = null,
		var IsFeedback: Any? = null,
		var IsParent: Any? = null,
		var IsRead: Any? = null,
		var JobPositionID: Int? = null,
		var JobPositionName: String? = null,
		var ModifiedBy: String? = null,
		var ModifiedDate: String? = null,
		var OrganizationUnitID: Int? = null,
		var OrganizationUnitName: String? = null,
		var TenantID: String? = null,
		var UserIDs: Any? = null


) {
    /**
     * Declared outside the constructor, so equality ignores children, and copy() starts with a new
     * empty list.
     */
    var listChildFeedBack: ArrayList<BonusFeedBack> = ArrayList()
}
