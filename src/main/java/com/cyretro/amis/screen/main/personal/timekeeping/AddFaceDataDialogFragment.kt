/*
 * Dialog offering two ways to add face data, capture or gallery, plus a close button. Each option
 * runs its constructor callback and then dismisses, while close only dismisses.
 */
package com.cyretro.amis.screen.main.personal.timekeeping

import android.view.View

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.add_fragment_face_data_dialog.*

class AddFaceDataDialogFragment(
    val captureConsumer: () -> Unit,
    val chooseImageConsumer: () -> Unit
) : BaseDialogFragment() {

    override fun initView(view: View) {
        try {
            icClose.setOnClickListener {
                // Each handler passes the tapped view to MISACommon.disableView before acting.
                MISACommon.disableView(it)
                dismiss()
            }
            lnCapture.setOnClickListener {
                MISACommon.disableView(it)
                captureConsumer()
                dismiss()
            }
            lnGallery.setOnClickListener {
                MISACommon.disableView(it)
                chooseImageConsumer()
                dismiss()
            }
        } catch (exx: Exception) {
            MISACommon.handleException(exx)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.add_fragment_face_data_dialog
    }

    override fun getLayoutWidth(): Int {
        // Width is the screen width minus the _50sdp dimension. For example, a 1080 px screen with
        // _50sdp at 150 px gives 930 px.
        return MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }
}
