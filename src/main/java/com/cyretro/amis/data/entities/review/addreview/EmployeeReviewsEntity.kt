package com.cyretro.amis.data.entities.review.addreview

import com.google.gson.JsonObject
import com.cyretro.amis.data.entities.review.detailapproval.ResultReviewEntity
import java.io.Serializable

/**
 * Data thanh vien thuc hien danh gia
 */
data class EmployeeReviewsEntity(

		var EmployeeName: String? = null,

		var EmployeeID: Int? = null,

		var Email: String? = null,

		var ReviewPeriodEmployeeID: Int? = null,

		var EmployeeCode: String? = null,

		var OrganizationUnitID: Int? = null,

		var OrganizationUnitName: String? = null,

		var JobPositionID: Int? = null,

		var JobPositionName: String? = null,

		var FullName: String? = null,

		var FirstName: String? = null,

		var LastName: String? = null,

		var TenantID: String? = null,

		var ModifiedDate: String? = null,

		var Status: Int? = null,

		var IsPeer: Int? = null,

		var DataReview: JsonObject? = null,

		var Result: Any? = null,
		// local
		@Transient
		var isSelected : Boolean = false,

		var IsRemove: Boolean? = null,
		var UserID: String? = null,
		var ContactEmail: String? = null,
		var OfficeEmail: String? = null,
		var ApproveID: Int? = null,
		var ApproveName: String? = null,
		var ReportToIDs: String? = null,
		var ReportToNames: String? = null,
		var PeerIDs: String? = null,
		var PeerNames: String? = null,
		var ResultDatas : ArrayList<ResultReviewEntity>? = null,

		@Transient
		var isSentReview: Boolean = false

		):Serializable
