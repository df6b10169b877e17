package com.cyretro.amis.screen.main.personal.payslip

import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.ReadAllFeedbackParam
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultConfig
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultDescription
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import org.joda.time.DateTime
import java.util.Calendar
import java.util.HashMap

/**
 * Shows one payslip summary. mSalaryDetail being null selects the empty state.
 */
class PaySlipFragment : BaseFragment<PayslipPresenter>() {

    private var mSalaryDetail: SalaryDetail? = null

    private var mSummaryDefaultConfig: SalaryCompositionDefaultConfig? = null
    private var mSummaryDescription: SalaryCompositionDefaultDescription? = null

    private fun bindSummaryInfo(
        summaryDefaultDisplay: ArrayList<HashMap<String, Any?>>?,
    ) {
        // Any exception goes to handleException and skips every later step, so the view can be
        // left partly updated.
        try {
            // Define description (Note)
            requireView().findViewById<ImageView>(R.id.icDesActualAmount).visibility =
                if (mSummaryDescription?.THUC_LINH.isNullOrEmptyOrBlankValue()) View.GONE else {
                    View.VISIBLE
                }
            requireView().findViewById<ImageView>(R.id.icDesSalaryAdvance).visibility =
                if (mSummaryDescription?.TAM_UNG.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.icDesTotalDeduction).visibility =
                if (mSummaryDescription?.TONG_KHAU_TRU.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.icDesTotalIncome).visibility =
                if (mSummaryDescription?.TONG_THU_NHAP.isNullOrEmptyOrBlankValue()) View.GONE else View.VISIBLE

            // Actual amount
            requireView().findViewById<TextView>(R.id.tvActualAmount).text =
                setTextMoney(
                    mSalaryDetail?.actualAmount ?: 0.0,
                    mSummaryDefaultConfig?.THUC_LINH?.negativeNumberDisplay
                )

            // Salary advance
            requireView().findViewById<TextView>(R.id.tvSalaryAdvance).text =
                setTextMoney(
                    mSalaryDetail?.salaryAdvance ?: 0.0,
                    mSummaryDefaultConfig?.TAM_UNG?.negativeNumberDisplay
                )

            // Total deduction
            requireView().findViewById<TextView>(R.id.tvTotalDeduction).text =
                setTextMoney(
                    mSalaryDetail?.totalDeduction ?: 0.0,
                    mSummaryDefaultConfig?.TONG_KHAU_TRU?.negativeNumberDisplay
                )

            // Total income
            requireView().findViewById<TextView>(R.id.tvTotalIncome).text =
                setTextMoney(
                    mSalaryDetail?.totalInCome ?: 0.0,
                    mSummaryDefaultConfig?.TONG_THU_NHAP?.negativeNumberDisplay
                )

            // The amounts above are written even when mSalaryDetail is null (as 0.0); this block
            // then decides whether the overview or the empty state is seen.
            if (mSalaryDetail != null) {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataPaySlip).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlOverViewPaySlip).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.layoutHeader).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility = View.VISIBLE

                checkConfirmPeroidVisible()
                checkPaySlipFeedback()
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataPaySlip).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rlOverViewPaySlip).visibility =
                    View.GONE
                // INVISIBLE keeps the header's space in the layout, unlike the views set to GONE.
                requireView().findViewById<View>(R.id.layoutHeader).visibility =
                    View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.llConfirmPaySlip).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.clCancelPaySlip).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.GONE
                requireView().findViewById<View>(R.id.vCircleResponseExists).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility = View.GONE
            }

            // Titles are replaced only for non-MISA tenants with a non-empty display list. A field
            // missing from the list keeps its layout title.
            if (!MISACommon.isMisa() && !summaryDefaultDisplay.isNullOrEmpty()) {
                if (summaryDefaultDisplay.any { it["Field"] == "TONG_THU_NHAP" }) {
                    // The numbers 1, 2 and 3 fill the second placeholder of custom_salary_summary,
                    // and the result is parsed as HTML.
                    requireView().findViewById<TextView>(R.id.tvTotalIncomeTitle).text =
                        Html.fromHtml(
                            java.lang.String.format(
                                getString(R.string.custom_salary_summary), getTextFromDefaultDisplay(
                                    summaryDefaultDisplay, "TONG_THU_NHAP"
                                ), "1"
                            )
                        )
                }

                if (summaryDefaultDisplay.any { it["Field"] == "TONG_KHAU_TRU" }) {
                    requireView().findViewById<TextView>(R.id.tvDeductionTitle).text =
                        Html.fromHtml(
                            java.lang.String.format(
                                getString(R.string.custom_salary_summary), getTextFromDefaultDisplay(
                                    summaryDefaultDisplay, "TONG_KHAU_TRU"
                                ), "2"
                            )
                        )
                }

                if (summaryDefaultDisplay.any { it["Field"] == "TAM_UNG" }) {
                    requireView().findViewById<TextView>(R.id.tvAdvanceTitle).text =
                        Html.fromHtml(
                            java.lang.String.format(
                                getString(R.string.custom_salary_summary), getTextFromDefaultDisplay(
                                    summaryDefaultDisplay, "TAM_UNG"
                                ), "3"
                            )
                        )
                }

                // The actual-amount title takes the display text as plain text, without the
                // numbered template or HTML parsing.
                if (summaryDefaultDisplay.any { it["Field"] == "THUC_LINH" }) {
                    requireView().findViewById<TextView>(R.id.tvActualTitle).text =
                        getTextFromDefaultDisplay(
                            summaryDefaultDisplay, "THUC_LINH"
                        )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun checkConfirmPeroidVisible() {
        try {
            // The text is set only when comfirmPeriod is non-null; otherwise tvConfirmPeriod keeps
            // whatever it showed before.
            mSalaryDetail?.comfirmPeriod?.let {
                requireView().findViewById<TextView>(R.id.tvConfirmPeriod).text =
                    DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")
            }

            // Confirm or cancel is offered only before the deadline. Status 1 shows cancel in
            // place of confirm; any other status, including null, shows confirm.
            if (checkDateConfirm()) {
                if (mSalaryDetail?.status == 1) {
                    requireView().findViewById<LinearLayout>(R.id.llConfirmPaySlip).visibility =
                        View.GONE
                    requireView().findViewById<ConstraintLayout>(R.id.clCancelPaySlip).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llConfirmPaySlip).visibility =
                        View.VISIBLE
                    requireView().findViewById<ConstraintLayout>(R.id.clCancelPaySlip).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<LinearLayout>(R.id.llConfirmPaySlip).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.clCancelPaySlip).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Returns true only while the confirmation deadline is still in the future. A null or
     * unparsable comfirmPeriod makes the !! throw, which is caught and yields false, so both
     * confirm and cancel stay hidden.
     */
    private fun checkDateConfirm(): Boolean {
        return try {
            val calendar = Calendar.getInstance()
            calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
            )
            // The pattern expects an ISO offset timestamp such as 2024-01-31T17:00:00.000+07:00;
            // any other shape fails to parse and ends in false.
            dateConfirm =
                DateTimeUtil.getDateFromString(
                    mSalaryDetail?.comfirmPeriod,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )!!
            val dateTimeConvertAPI = DateTime(dateConfirm)
            dateTimeConvertAPI.isAfterNow
        } catch (e: Exception) {
            MISACommon.handleException(e)
            false
        }
    }

    /**
     * check PaySlip Feedback
     */
    private fun checkPaySlipFeedback() {
        try {
            mPresenter.checkPaySlipResponseExists(
                ReadAllFeedbackParam(
                    mSalaryDetail?.salaryID,
                    mSalaryDetail?.employeeID
                )
            ) { isResponseExists ->
                if (isResponseExists == true) {
                    requireView().findViewById<View>(R.id.vCircleResponseExists).visibility =
                        View.GONE
                } else requireView().findViewById<View>(R.id.vCircleResponseExists).visibility =
                    View.VISIBLE
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
