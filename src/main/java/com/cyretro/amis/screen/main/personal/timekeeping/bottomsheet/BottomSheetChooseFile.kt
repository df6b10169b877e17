/*
 * Shows three source rows. A tap closes the sheet first and then hands the chosen EChooseFile to
 * the callback given to newInstance.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import kotlinx.android.synthetic.main.bottom_sheet_choose_file.view.*

/** Asks where an attachment comes from: camera, gallery or a file. */
class BottomSheetChooseFile : BaseBottomSheetDialogFragment() {
    // Stays a no-op until newInstance sets it, and only newInstance sets it. A sheet built any
    // other way, including one the system recreates, keeps the no-op.
    private var onChoose: (EChooseFile) -> Unit = {}

    override fun getLayoutId(): Int = R.layout.bottom_sheet_choose_file

    override fun initView(rootView: View) {
        rootView.tvCamera.setOnClickListener { choose(EChooseFile.CAMERA) }
        rootView.tvGallery.setOnClickListener { choose(EChooseFile.GALLERY) }
        rootView.tvAttachment.setOnClickListener { choose(EChooseFile.ATTACHMENT) }
    }

    private fun choose(source: EChooseFile) {
        dismiss()
        onChoose(source)
    }

    companion object {
        fun newInstance(onChoose: (EChooseFile) -> Unit): BottomSheetChooseFile {
            val sheet = BottomSheetChooseFile()
            sheet.onChoose = onChoose
            return sheet
        }
    }
}
