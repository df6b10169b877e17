package com.cyretro.amis.screen.process.needprocess

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum
import android.os.Bundle
import android.view.View

/**
 * mProcessStatus only sets the initially highlighted row. The choice is returned through
 * onClickListener.
 */
class NeedProcessFilterBottomSheet(
    var mProcessStatus: ProcessFilterTypeEnum = ProcessFilterTypeEnum.DEFAULT,
    val onClickListener: (ProcessFilterTypeEnum) -> Unit = {}
) :
    BaseBottomSheetDialogFragment() {
    override fun getLayoutId(): Int = R.layout.bottom_sheet_filter_process

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the status and
        // the listener its list hands in, so it closes instead of filtering nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun initView(rootView: View) {
        // Any exception during setup goes to MISACommon.handleException instead of propagating out
        // of initView.
        try {
            // nút X
            requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
                dismiss()
            }

            // cấu hình recycler view
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter =
                NeedProcessFilterAdapter(mProcessStatus, {
                    // The selection is forwarded before dismiss, so the caller receives it even
                    // though the sheet closes right after.
                    onClickListener(it)
                    dismiss()
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
