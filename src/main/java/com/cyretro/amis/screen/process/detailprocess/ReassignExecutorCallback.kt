package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution

/**
 * Class: ReassignExecutorCallback
 * Chỗ sử dụng: Dùng trong hành động phân công lại (Re-assign).
 * Ngữ cảnh để gọi: Khi cập nhật thông tin người thực hiện mới cho bước xử lý.
 */
class ReassignExecutorCallback(
    private val stepData: NextStepData,
    private val fragment: ProcessDetailFragment,
    private val previousData: NextStepData,
    private val execution: StepExecution
) : (NextStepData?) -> Unit {

    override fun invoke(data: NextStepData?) {
        onExecutorReassigned(data)
    }

    fun onExecutorReassigned(data: NextStepData?) {
        // Only the executor detail is copied into stepData; if stepData has no executor, the
        // chosen detail is dropped, yet the dialog still shows.
        stepData.executor?.executorDetail = data?.executor?.executorDetail
        fragment.showDialogReassigned(previousData, execution)
    }
}
