package com.cyretro.amis.listener

import com.cyretro.amis.data.response.base.DataLimit
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.data.response.base.WarningLeaveDay
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse

/**
 * Kết quả một lần gọi API qua BaseModel.async: onStart, rồi onSuccess (Success = true) hoặc onFail
 * (Success = false, kèm onHandleSubCode/onFailSystemMessage), onError khi lỗi mạng/HTTP,
 * onErrorNetwork khi không có mạng; onFinish luôn chạy cuối.
 * Các hàm có thân rỗng là tuỳ chọn cho từng màn hình.
 */
interface ICallbackResponse<T> {
    fun onStart() {}

    fun onSuccess(response: T?)

    fun onFail(error: String?)

    fun onFail(publicErrorType: Int) {}

    fun onError(throwable: Throwable) {}

    fun onErrorNetwork() {}

    fun onFinish() {}

    fun onHandleSubCode(subCode: Int) {}

    fun onFailSystemMessage(systemMessage: String?) {}

    fun onOverLimitSend(limit: Any?) {}

    fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>) {}

    fun onInvalidApproverRequest() {}

    fun onNotExistApprovalName(name: String) {}

    fun onDuplicateApplication(application: DuplicateApplication?) {}

    fun onWarningDuplicateAttendace(message: String?) {}

    fun onWarningLeaveDayAttendance(data: ArrayList<WarningLeaveDay>?) {}

    fun outOfAttendanceLeaveDay(message: String?) {}

    fun onHandleAdditionInfo(additionInfo: Int?) {}

    fun onInvalidWorkingshift(listValidateInfo: ArrayList<ValidateInfoReponse>?) {}

    fun onApproverNotMatchWhenEdit() {}

    fun onApproverNotPermissionApprove(message: String?) {}

    fun onApproverNotMatchWhenForwardMisa(message: String?) {}

    fun onBirthdayPlaceError() {}

    fun invalidSameApprover(type: Int) {}

    fun overdueApproval(overdue: OverdueResponse) {}
}
