package com.cyretro.amis.data.entities.salary

import com.cyretro.amis.data.param.uniform.Uniform
import com.google.gson.annotations.SerializedName

class SalaryFeedback(
    var AddEditPickListParam: String? = null,
    var ApprovalProcessParam: String? = null,
    var AttendanceInfoParam: String? = null,
    var AttendanceTypeParam: String? = null,
    var BaseParamCAB: String? = null,
    var CalculateParam: String? = null,
    var ChangeApproverUpdateTimeKeeperParam: String? = null,
    var CustomDetailWelfareParam: String? = null,
    @SerializedName("CustomParam") var customParam: String? = null,
    var CustomParamCAB: String? = null,
    var CustomParamWelfare: String? = null,
    var EmployeeByShiftParam: String? = null,
    var EmployeePagingParam: String? = null,
    var GetChangeShiftParam: String? = null,
    var GetRegisterShiftPagingParam: String? = null,
    var NoteInsertUpdateParam: String? = null,
    var NoteParam: String? = null,
    @SerializedName("PageData") var pageData: ArrayList<Any>? = null,
    var ParamDetailApproval: String? = null,
    var PickListParam: String? = null,
    var ProfileParam: String? = null,
    var ReasonCategoryParam: String? = null,
    var TimeKeeperUpdateRequestParam: String? = null,
    var UpdateApproverTimeKeepingParam: String? = null,
    var UpdateTimeKeeperInsertParam: String? = null,
    var WorkingShiftParam: String? = null,
    @SerializedName("Approval") var approval: String? = null,
    @SerializedName("Bonus") var bonus: String? = null,
    @SerializedName("Detailwelfare") var detailwelfare: String? = null,
    @SerializedName("Lateinearlyoutparam") var lateinearlyoutparam: String? = null,
    @SerializedName("Uniform") var uniform: Uniform? = null
)
