package com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare

import com.google.gson.annotations.SerializedName

/**
 * A relative of the employee who goes with him in a welfare programme (BenefitID). isSelect is the row's
 * selection in the relatives list and is not sent.
 */
class AccompanyingRelativesWelfareEntity(
    @SerializedName("RelationshipID") var relationshipID: Int? = null,
    @SerializedName("FullName") var fullName: String? = null,
    @SerializedName("RelationshipName") var relationshipName: String? = null,
    @SerializedName("BenefitID") var benefitID: Int? = null,
    @SerializedName("EmployeeID") var employeeID: Int? = null
) {
    @Transient
    var isSelect: Boolean = false
}
