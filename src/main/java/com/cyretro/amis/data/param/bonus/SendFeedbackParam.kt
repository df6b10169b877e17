package com.cyretro.amis.data.param.bonus

/**
 * All fields default to null, so callers fill only what they need; BonusDetailID and
 * FeedBackParentID accept any value type.
 */
data class SendFeedbackParam(
      var Avatar: String? = null,
      var BonusDetailID: Any? = null,
      var BonusID: Int? = null,
      var ContentFeedback: String? = null,
      var CreatedDate: String? = null,
      var EmployeeCode: String? = null,
      var EmployeeID: Int? = null,
      var FeedBackParentID: Any? = null,
      var FullName: String? = null,
      var IsEmployee: Boolean? = null,
      var IsParent: Boolean? = null,
      var JobPositionID: Int? = null,
      var JobPositionName: String? = null,
      var OrganizationUnitID: Int? = null,
      var OrganizationUnitName: String? = null,
      var State: Int? = null
)
