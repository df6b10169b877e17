/*
 * A bottom-sheet dialog that opens at full window height and hosts AddReviewEmployeeFragment,
 * handing it the review type, period, employee and employee list from the constructor. It
 * registers on the default EventBus in onCreate and unregisters in onDestroy, and any EventBack
 * posted in between dismisses it. The height is set from the dialog's show listener, because the
 * sheet view exists only once the dialog is shown. The constructor values are not put in a Bundle,
 * so an instance rebuilt by the system closes itself.
 */
package com.cyretro.amis.screen.reviews.ireview.bottomsheet

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.EventBack
import com.cyretro.amis.screen.reviews.ireview.addreview.AddReviewEmployeeFragment
import com.cyretro.amis.screen.reviews.ireview.enum_.PersonReviewEnum
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Because every parameter has a default, Kotlin also generates the no-argument constructor that
 * the fragment framework uses to re-create fragments.
 */
class AddReviewBottomSheet(
    val personReviewEnum: PersonReviewEnum = PersonReviewEnum.MANAGER_REVIEW,
    val employeeReviewsEntity: EmployeeReviewsEntity = EmployeeReviewsEntity(),
    val listEmployee: ArrayList<EmployeeReviewsEntity>? = null,
    val reviewPeriod: ReviewPeriod? = null
) : BottomSheetDialogFragment() {

    /**
     * The cast requires the fragment to be attached to an Activity context. The result is the
     * display height in pixels.
     */
    private fun getWindowHeight(): Int {
        // Calculate window height for fullscreen use
        val displayMetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    /**
     * design_bottom_sheet is the frame Material wraps around the content. Setting its height to
     * the window height and its state to EXPANDED makes it open fully instead of at peek height.
     * If layoutParams is null, the height stays unchanged but the sheet is still expanded.
     */
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams: ViewGroup.LayoutParams? = bottomSheet.layoutParams
        val windowHeight: Int = getWindowHeight()
        if (layoutParams != null) {
            layoutParams.height = windowHeight
        }
        bottomSheet.layoutParams = layoutParams
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This pairs with the unregister in onDestroy. EventBus requires the class to have at
        // least one @Subscribe method, which here is onEventBack.
        EventBus.getDefault().register(this)

        // setStyle has to run before onCreateDialog builds the dialog, which is why it is called
        // here.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // Rebuilt by the system (a rotation, a process restore), the sheet lacks the employee and
        // period that its opener hands in, so it closes instead of showing an empty form.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // The lambda parameter shadows the outer dialog and refers to the same dialog.
        dialog.setOnShowListener { dialog -> setupFullHeight(dialog as BottomSheetDialog) }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val localInflater = LayoutInflater.from(context)

        return localInflater.inflate(
            R.layout.bottom_sheet_add_review,
            container,
            false
        )
    }

    @Subscribe
    fun onEventBack(event: EventBack) {
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The child fragment manager ties the form fragment's lifetime to this sheet. The
        // transaction reuses the sheet's own tag.
        val transaction = childFragmentManager.beginTransaction()
        transaction.add(
            R.id.frmContainer,
            AddReviewEmployeeFragment.newInstance(
                personReviewEnum, reviewPeriod, employeeReviewsEntity, listEmployee
            ), tag
        )
        transaction.commit()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
