package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

import com.cyretro.amis.data.response.base.ValidateInfoReponse

import java.util.ArrayList

/**
 * [EmptyApproveResultHandler] - Handler rỗng xử lý kết quả phê duyệt
 * 
 * Nhận danh sách thông tin kiểm tra nhưng không xử lý gì thêm
 * 
 */
internal class EmptyApproveResultHandler : (ArrayList<ValidateInfoReponse>?) -> Unit {
    override fun invoke(result: ArrayList<ValidateInfoReponse>?) {
        onEmptyApproveResult(result)
    }

    private fun onEmptyApproveResult(result: ArrayList<ValidateInfoReponse>?) {}

    companion object {
        /**
         * Stateless, so one shared instance serves every approve call whose validation result is
         * ignored, including a null list.
         */
        val instance = EmptyApproveResultHandler()
    }
}
