package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * [ApproveSelectedWithReloadLambda] - Lambda phê duyệt các ca đã chọn và tải lại dữ liệu
 *
 * Gọi presenter để phê duyệt các ca đã chọn và sau đó tải lại dữ liệu
 *
 */
internal class ApproveSelectedWithReloadLambda(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    override fun invoke() = approveSelected()

    /**
     * Unlike ApproveSelectedLambda, both success and failure reload the list, so the screen
     * refreshes however the call ends.
     */
    private fun approveSelected(){
        fragment.mPresenter.approve(
            checkInvalidWorkingShift = false,
            listChangeShift = fragment.getSelectedList(),
            onInvalidWorkingShift = ReloadAfterApproveResult(fragment),
            successConsumer = ReloadAfterApproveFailureLambda(fragment)
        )
    }
}
