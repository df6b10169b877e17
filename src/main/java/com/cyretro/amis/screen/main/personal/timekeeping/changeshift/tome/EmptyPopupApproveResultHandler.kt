package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.data.response.base.ValidateInfoReponse

import java.util.ArrayList

/**
 * [EmptyPopupApproveResultHandler] - Handler rỗng xử lý kết quả từ popup phê duyệt
 *
 * Nhận danh sách thông tin kiểm tra nhưng không xử lý gì thêm
 *
 */
internal class EmptyPopupApproveResultHandler : (ArrayList<ValidateInfoReponse>?) -> Unit {
    override fun invoke(result: ArrayList<ValidateInfoReponse>?) {
        onEmptyApproveResult(result)
    }

    private fun onEmptyApproveResult(result: ArrayList<ValidateInfoReponse>?) {}

    companion object {
        /**
         * Stateless, so one shared instance serves every popup approve. The validation list it
         * receives is dropped, null included.
         */
        val instance = EmptyPopupApproveResultHandler()
    }
}
