/*
 * Shows the review-approval detail screen as a full-height bottom sheet. It does this by hosting
 * DetailApprovalReviewFragment in a child container and passing its constructor inputs straight
 * through. onCreate sets the sheet style, and it closes the sheet when the sheet is restored from
 * saved state. onCreateDialog arranges for the sheet to expand to full height once it is shown.
 * onViewCreated adds the child fragment, giving it a callback that dismisses this sheet.
 */
package com.cyretro.amis.screen.reviews.approval.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.screen.reviews.approval.detail.DetailApprovalReviewFragment
import com.cyretro.amis.screen.reviews.model.ReviewPeriod

/**
 * Inputs are held only as constructor properties and are forwarded unchanged to the child detail
 * fragment in onViewCreated.
 */
class DetailApprovalReviewBottomSheet(
    val employeeReviewsEntity: EmployeeReviewsEntity = EmployeeReviewsEntity(),
    val reviewPeriod:ReviewPeriod? = null,
    val isView: Boolean = false,
    val listEmployee: ArrayList<EmployeeReviewsEntity>? = null
) :
    BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
        // Rebuilt by the system (a rotation, a process restore), the sheet lacks the review that
        // its opener hands in, so it closes instead of showing an empty detail.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs after the dialog is shown, when the sheet container exists. The cast
        // relies on the base fragment creating a BottomSheetDialog.
        dialog.setOnShowListener { dialog1 ->
            setupFullHeight(dialog1 as com.google.android.material.bottomsheet.BottomSheetDialog)
        }
        return dialog
    }
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        // design_bottom_sheet is the Material library's sheet container id. The !! throws if that
        // view is not found.
        val bottomSheet: FrameLayout =
            bottomSheetDialog.findViewById(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        val layoutParams = bottomSheet.layoutParams
        // MATCH_PARENT makes the sheet fill the window height. The params are assigned back so the
        // new height takes effect.
        layoutParams?.height =
            ViewGroup.LayoutParams.MATCH_PARENT

        bottomSheet.layoutParams = layoutParams
        // Expanding opens the sheet at full height instead of at its peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.bottom_sheet_detail_approval_review, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val fragmentTransaction = childFragmentManager.beginTransaction()
        // The lambda is the child's close hook. dismissAllowingStateLoss avoids an exception if
        // the child closes the sheet after state was saved. The child is added under this sheet's
        // own tag.
        fragmentTransaction.add(
            R.id.frmContainer, DetailApprovalReviewFragment.newInstance(employeeReviewsEntity, reviewPeriod, isView = isView, listEmployee = listEmployee) { dismissAllowingStateLoss() }, tag
        )
        fragmentTransaction.commit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
