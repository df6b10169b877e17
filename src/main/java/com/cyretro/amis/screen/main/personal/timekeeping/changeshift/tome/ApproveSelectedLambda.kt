package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome

/**
 * [ApproveSelectedLambda] - Lambda phê duyệt các ca đã chọn
 *
 * Gọi presenter để phê duyệt danh sách ca đã chọn
 *
 */
internal class ApproveSelectedLambda(private val fragment: ToMeChangeShiftFragment) : () -> Unit {
    override fun invoke() = approveSelected()

    /**
     * Approves with checkInvalidWorkingShift = false. The result is ignored, and only a failure reloads the
     * list.
     */
    private fun approveSelected() {
        fragment.mPresenter.approve(
            checkInvalidWorkingShift = false,
            listChangeShift = fragment.getSelectedList(),
            onInvalidWorkingShift = EmptyApproveResultHandler.instance,
            successConsumer = ReloadAfterApproveFailure(fragment)
        )
    }
}
