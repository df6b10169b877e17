/*
 * Provides a bottom-sheet base that opens fully expanded at the height of the display. When the
 * dialog is shown, a listener finds the sheet's container, sets its height to the display height
 * in pixels and switches its behaviour to STATE_EXPANDED.
 */
package com.cyretro.amis.base

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R

abstract class BaseFullScreenBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also { dialog ->
            dialog.setOnShowListener {
                val bottomSheetDialog = it as BottomSheetDialog
                this.setupFullHeight(bottomSheetDialog)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet =
            bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)
        val layoutParams = bottomSheet.layoutParams

        val windowHeight: Int = getWindowHeight()
        // Setting the height alone would leave the sheet at its peek height, so the state is also
        // forced to expanded below.
        layoutParams?.height = windowHeight
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun getWindowHeight(): Int {
        // Calculate window height for fullScreen
        val displayMetrics = DisplayMetrics()
        // Assumes the fragment's context is an Activity, which holds while it is attached to one;
        // a detached fragment makes the cast fail.
        val activity: Activity? = context as Activity
        activity!!.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }
}
