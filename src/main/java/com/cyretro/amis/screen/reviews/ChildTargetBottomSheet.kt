/*
 * A bottom sheet that hosts a stack of ChildTargetFragment pages inside frRootChildTarget,
 * starting with the Target given to newInstance. initView commits the first page through
 * childFragmentManager with addToBackStack, and each page then pushes deeper pages onto that same
 * stack. After the first layout pass, the sheet's peek height is set to the height of its own
 * content.
 */
package com.cyretro.amis.screen.reviews

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.detailapproval.Target

class ChildTargetBottomSheet : BaseBottomSheetDialogFragment() {
    companion object {
        fun newInstance(target: Target?): ChildTargetBottomSheet {
            val args = Bundle()
            val fragment = ChildTargetBottomSheet()
            fragment.arguments = args
            // The arguments Bundle stays empty; the Target reaches initView only through this
            // field.
            fragment.target = target
            return fragment
        }
    }

    /**
     * This is read again on each access and casts context to Activity, so it needs a host
     * Activity.
     */
    private val windowHeight: Int
        get() {
            val displayMetrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet: FrameLayout? = bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
        // The !! throws when the dialog has no design_bottom_sheet view.
        val behavior: BottomSheetBehavior<FrameLayout> = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams: ViewGroup.LayoutParams? = bottomSheet.layoutParams
        layoutParams?.height = windowHeight
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun initView(rootView: View) {
        try {
            // Because the first page is also added to the back stack, it counts as entry 1, and
            // ChildTargetFragment hides its back icon at that count.
            childFragmentManager.beginTransaction().replace(
                R.id.frRootChildTarget,
                ChildTargetFragment.newInstance(target),
                ChildTargetFragment.javaClass.simpleName,
            ).addToBackStack(null).commit()

            rootView.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The parent of the fragment view is the sheet container; setting the peek
                    // height to the content height lets the collapsed sheet show everything.
                    val behavior = BottomSheetBehavior.from(view!!.parent as View)
                    behavior.peekHeight = view!!.height

                    // The listener is removed after its first call, so the peek height is set once
                    // and is not reset on later layouts.
                    this@ChildTargetBottomSheet.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
        }
        return dialog
    }




    var target: Target? = null

    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_child_target
    }


}
