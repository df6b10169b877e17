package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType

class AddEditAbsentFragment :
    BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    var state: Int = EntityState.ADD

    /*-- Layout Form -*/
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    var isWarningDuplicateAttendace = false

    override fun initView(view: View) {
        try {
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            // Setup image adapter
            initRvNoteImage()
            if (MISACommon.isMisa()) {
                requireView().findViewById<LinearLayout?>(R.id.lnNoteAttact)?.visibility = View.GONE
                requireView().findViewById<View?>(R.id.viewMarginStart)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout?>(R.id.lnNoteAttact)?.visibility = View.VISIBLE
                requireView().findViewById<View?>(R.id.viewMarginStart)?.visibility = View.GONE
            }
            // Show keyboard
            Handler().postDelayed({
                // Runs 300 ms after setup, so the keyboard, loaded result and status UI appear
                // after the initial view work below has already run.
                requireActivity().showSoftKeyboard(
                    requireView().findViewById(R.id.etReason)
                )
                objectAttendanceProcess?.let {
                    loadDataResult(objectAttendanceProcess!!.first)
                }
                (objectAttendanceProcess?.first
                    ?: leaveApplicationModel)?.let {
                    // A null holidays flag counts as false; a holiday shows the warning in place
                    // of the status UI.
                    if (it.holidays == true) {
                        requireActivity().validateInformation(
                            requireView().findViewById(R.id.nvAbsentInformation),
                            getString(R.string.leave_holidays_mess), R.drawable.ic_holidays
                        )
                    } else {
                        setupStatusUI()
                    }
                }
            }, 300L)
            // Reason field is single-line only while adding or editing
            if (state == EntityState.ADD || state == EntityState.EDIT) {
                requireView().findViewById<EditText>(R.id.etReason).maxLines = 1
                requireView().findViewById<EditText>(R.id.etReason).isSingleLine = true
            } else {
                requireView().findViewById<EditText>(R.id.etReason).maxLines = 100
                requireView().findViewById<EditText>(R.id.etReason).isSingleLine = false
            }

            // layout form for reason, relater and replacer fields
            if (!MISACommon.isMisa()) {
                // The layout form arrives in a callback; a null or empty list keeps the HTML
                // reason title used for the required case.
                CnBCommon.getLayoutForm(EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode) {
                    listLayoutForm = it
                    if (listLayoutForm.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvReasonTitle)
                            .text = Html.fromHtml(getString(R.string.reason_attendance))
                    } else {
                        // A field absent from the form list counts as not required.
                        val isReasonRequired =
                            (listLayoutForm?.firstOrNull { form -> form.fieldName == "Reason" })?.isRequired == true
                        val isRelaterRequired =
                            (listLayoutForm?.firstOrNull { form -> form.fieldName == "RelationShipNames" })?.isRequired == true
                        val isReplacerRequired =
                            (listLayoutForm?.firstOrNull { form -> form.fieldName == "SubstituteName" })?.isRequired == true

                        requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                            .showRedStar(isRelaterRequired)

                        requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer)
                            .showRedStar(isReplacerRequired)

                        requireView().findViewById<TextView>(R.id.tvReasonTitle)
                            .text = if (isReasonRequired) {
                            // The required case uses the HTML-formatted string, while the optional
                            // case uses plain text.
                            Html.fromHtml(getString(R.string.reason_attendance))
                        } else {
                            getString(R.string.absent_reason)
                        }
                        // The send button is revalidated once the required flags are known.
                        validateButtonSendNewAttendance()
                    }
                }

                // View states clear every red star and use the plain reason title. This runs right
                // after the form request, not inside its callback.
                if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).showRedStar(false)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer).showRedStar(false)
                    requireView().findViewById<TextView>(R.id.tvReasonTitle)
                        .text = getString(R.string.absent_reason)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType).showRedStar(false)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvTime).showRedStar(false)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).showRedStar(false)
                }
            }
        } catch (ex: Exception) {
            // Any failure during setup goes to the shared handler, and the remaining steps are
            // skipped.
            MISACommon.handleException(ex)
        }
    }
}
