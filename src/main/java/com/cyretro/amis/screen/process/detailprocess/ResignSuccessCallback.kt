package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R
import com.cyretro.amis.events.ERequestExecutionProposeSuccess
import org.greenrobot.eventbus.EventBus

/**
 * Class: ResignSuccessCallback
 * Chỗ sử dụng: Dùng trong hành động phân công lại (Re-assign).
 * Ngữ cảnh để gọi: Callback khi yêu cầu đã gửi thành công.
 */
class ResignSuccessCallback(
    private val fragment: ProcessDetailFragment
) : () -> Unit {

    override fun invoke() {
        onResignSuccess()
    }

    fun onResignSuccess() {
        fragment.showMessage(fragment.getString(R.string.resign_process_success))
        fragment.callBack?.invoke()
        EventBus.getDefault().post(ERequestExecutionProposeSuccess())
        // Runs last, so the message, the caller callback and the event are all issued before the
        // screen is popped.
        fragment.mActivity.onBackPressed()
    }
}
