package com.cyretro.amis.screen.chat.bottomsheet

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.bottomsheet_more_member.*

/**
 * Actions on one member of a group chat: removing them from the group closes the sheet and runs
 * [deleteConsumer].
 */
class MoreMemberBottomSheet(
    private val deleteConsumer: () -> Unit
) : BaseBottomSheetDialogFragment() {

    override fun initView(rootView: View) {
        try {
            lnDeleteMember.setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
                deleteConsumer()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottomsheet_more_member
    }
}
