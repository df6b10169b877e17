/*
 * Shows a bottom sheet offering three upload sources: camera, gallery and document. The camera row
 * can be hidden. Tapping a source passes the matching EFileUpLoad value to the callback set
 * through setConsumer and then closes the sheet. The close icon dismisses without calling it.
 * setConsumer should be called before the sheet is shown, or choices are dropped.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.bottomsheet

import android.view.View

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.enums.roombooking.EFileUpLoad
import com.cyretro.amis.extensions.gone
import kotlinx.android.synthetic.main.dialog_file_upload.view.*

class DialogFileUpload(var title: String? = "", var isHideCamera: Boolean = false) :
    BaseBottomSheetDialogFragment() {
    // Stays null until setConsumer runs; while null, the option rows still dismiss the sheet but
    // report nothing.
    private var consumer: ((EFileUpLoad) -> Unit)? = null

    override fun initView(rootView: View) {
            requireView().tvTitle.text = title

        if (isHideCamera) {
            requireView().lnAddCamera.gone()
        }

        requireView().ivClose.setOnClickListener {
            // Each handler first passes the tapped view to disableView, then acts and dismisses.
            MISACommon.disableView(it)
            dismissAllowingStateLoss()
        }
        requireView().lnAddCamera.setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(EFileUpLoad.CAMERA)
            dismissAllowingStateLoss()
        }
        requireView().lnAddGallery.setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(EFileUpLoad.GALLERY)
            dismissAllowingStateLoss()
        }
        requireView().lnAddDocument.setOnClickListener {
            MISACommon.disableView(it)
            consumer?.invoke(EFileUpLoad.DOCUMENT)
            dismissAllowingStateLoss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_file_upload
    }

    // Returns this so the callback can be chained onto construction before showing the sheet.
    fun setConsumer(consumer: ((EFileUpLoad) -> Unit)?): DialogFileUpload {
        this.consumer = consumer
        return this
    }
}
