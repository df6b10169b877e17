package com.cyretro.amis.data.entities.review.addreview

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.review.detailapproval.ResultReviewEntity
import java.io.Serializable

/**
 * Data thanh vien thuc hien danh gia
 */
data class EmployeeReviewsEntity(

		@SerializedName("EmployeeName") var employeeName: String? = null,

		@SerializedName("EmployeeID") var employeeID: Int? = null,

		@SerializedName("Email") var email: String? = null,

		@SerializedName("ReviewPeriodEmployeeID") var reviewPeriodEmployeeID: Int? = null,

		@SerializedName("EmployeeCode") var employeeCode: String? = null,

		@SerializedName("OrganizationUnitID") var organizationUnitID: Int? = null,

		@SerializedName("OrganizationUnitName") var organizationUnitName: String? = null,

		@SerializedName("JobPositionID") var jobPositionID: Int? = null,

		@SerializedName("JobPositionName") var jobPositionName: String? = null,

		@SerializedName("FullName") var fullName: String? = null,

		@SerializedName("FirstName") var firstName: String? = null,

		@SerializedName("LastName") var lastName: String? = null,

		@SerializedName("TenantID") var tenantID: String? = null,

		@SerializedName("ModifiedDate") var modifiedDate: String? = null,

		@SerializedName("Status") var status: Int? = null,

		@SerializedName("IsPeer") var isPeer: Int? = null,

		@SerializedName("DataReview") var dataReview: JsonObject? = null,

		@SerializedName("Result") var result: Any? = null,
		// local
		@Transient
		var isSelected : Boolean = false,

		@SerializedName("IsRemove") var isRemove: Boolean? = null,
		@SerializedName("UserID") var userID: String? = null,
		@SerializedName("ContactEmail") var contactEmail: String? = null,
		@SerializedName("OfficeEmail") var officeEmail: String? = null,
		@SerializedName("ApproveID") var approveID: Int? = null,
		@SerializedName("ApproveName") var approveName: String? = null,
		@SerializedName("ReportToIDs") var reportToIDs: String? = null,
		@SerializedName("ReportToNames") var reportToNames: String? = null,
		var PeerIDs: String? = null,
		var PeerNames: String? = null,
		@SerializedName("ResultDatas") var resultDatas : ArrayList<ResultReviewEntity>? = null,

		@Transient
		var isSentReview: Boolean = false

		):Serializable
