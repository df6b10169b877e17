/*
 * Bottom sheet built from bottomsheet_copy_action with one copy row. Tapping that row closes the
 * sheet and then runs the copyConsumer given at construction.
 */
package com.cyretro.amis.screen.main.applist.profile

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.bottomsheet_copy_action.*

class CopyBottomSheet(
    private val copyConsumer:()->Unit
) : BaseBottomSheetDialogFragment() {

    override fun initView(rootView: View) {
        try {
            lnCopy.setOnClickListener {
                MISACommon.disableView(it)
                // The sheet starts closing before the callback runs.
                dismiss()
                copyConsumer()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.bottomsheet_copy_action
    }
}
