package com.cyretro.amis.screen.main.personal.payslip

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.FieldNameAndValue
import com.cyretro.amis.data.entities.salary.PaySlipConFirmParam
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultConfig
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultDescription
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.amis.screen.main.personal.payslip.holder.child.SalaryChildViewBinder
import java.util.Calendar

// Previous/next period navigation, payslip confirmation, enabling the detail view and
// loading salary detail.
// Members declared elsewhere in this class and used here:
//   private fun bindDetailInfo()
//   private fun bindPaymentDetail()
//   private fun bindSummaryInfo(defaultDisplay: ArrayList<HashMap<String, Any>>)
//   private fun getSalaryDetailDefault(month: Int?, year: Int?)
//   private fun hideShowNextAndPrevious()
//   private fun isSiteMisa(): Boolean
//   private fun mapTextTitleSalary()
//   fun getFirstTimeToFeedback(): Boolean
//   fun getMPaymentDetail(): SalaryPaymentDetail?
//   fun getMSalaryDetail(): SalaryDetail?
//   fun getToFeedback(): Boolean?
//   fun setFirstTimeToFeedback(firstTimeToFeedback: Boolean)
//   fun setMPaymentDetail(mPaymentDetail: SalaryPaymentDetail?)
//   fun setMSalaryDetail(mSalaryDetail: SalaryDetail?)
//   fun setMSalaryDetails(mSalaryDetails: ArrayList<SalaryDetail>?)
//   fun setMSummaryDefaultConfig(mSummaryDefaultConfig: SalaryCompositionDefaultConfig?)
//   fun setMSummaryDescription(mSummaryDescription: SalaryCompositionDefaultDescription?)
class PaySlipFragment : BaseFragment<PayslipPresenter>() {
    private var adapter: MultiTypeAdapter? = null
    private var salaryChildViewBinder: SalaryChildViewBinder? = null

    private var mYear: Int? = null
    private var mMonth: Int? = null
    private var mSalaryDetail: SalaryDetail? = null

    private var mMonthDefault: Int? = null
    private var mYearDefault: Int? = null
    private var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null
    private var currentIndex = 0

    private var salaryPeriod: SalaryPeriodEntity? = null

    /**
     * kiểm tra ẩn next
     */
    private fun checkVisibleButtonNext() {
        try {
            // The shimmer is shown and the content hidden before the detail for the new period is
            // requested.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip)?.setVisibility(
                View.VISIBLE
            )
            requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                View.GONE
            if (isSiteMisa()) {
                if (mMonth == mMonthDefault && mYear == mYearDefault) requireView().findViewById<LinearLayout>(
                    R.id.llNext
                ).visibility =
                    View.GONE
                else {
                    requireView().findViewById<LinearLayout>(R.id.llNext).visibility = View.VISIBLE
                    val stringBuilder = StringBuilder("")
                    // December wraps to January of the next year. Month 12 is set to 0 so that the
                    // +1 below gives 1, and year Y becomes Y+1.
                    if (mMonth != null && mMonth == 12) {
                        mMonth = 0
                        mYear = mYear?.plus(1)
                    }
                    mMonth = mMonth?.plus(1)
                    requireView().findViewById<TextView>(R.id.tvMonthOfYear)
                        .setText(stringBuilder.append(getString(R.string.month)).append(" ")
                            .append(mMonth)
                            .append(", ").append(mYear))
                }
            } else {
                // Outside site mode, navigation walks listSalaryPeriod by index. A failing lookup
                // is caught by the handler below, and the fields keep their old values.
                currentIndex = currentIndex.plus(1)
                salaryPeriod = listSalaryPeriod?.get(currentIndex)
                hideShowNextAndPrevious()
                mMonth = salaryPeriod?.month
                mYear = salaryPeriod?.year
                mapTextTitleSalary()
            }
            // This runs in both modes, after mMonth and mYear point at the target period.
            getSalaryDetailDefault(mMonth, mYear)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * kiểm tra ẩn previous
     */
    private fun checkVisibleButtonPrevious() {
        try {
            // Moving back always leaves a later period to return to, so next is shown
            // unconditionally.
            requireView().findViewById<LinearLayout>(R.id.llNext).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip)?.setVisibility(
                View.VISIBLE
            )
            requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                View.GONE
            if (isSiteMisa()) {
                val stringBuilder = StringBuilder("")
                // January wraps to December of the previous year. Month 1 is set to 13 so that the
                // -1 below gives 12, and year Y becomes Y-1.
                if (mMonth == 1) {
                    mMonth = 13
                    mYear = mYear?.minus(1)
                }
                mMonth = mMonth?.minus(1)
                requireView().findViewById<TextView>(R.id.tvMonthOfYear)
                    .setText(stringBuilder.append(getString(R.string.month))
                        .append(" ").append(mMonth).append(", ").append(mYear))
            } else {
                currentIndex = currentIndex.minus(1)
                salaryPeriod = listSalaryPeriod?.get(currentIndex)
                mMonth = salaryPeriod?.month
                mYear = salaryPeriod?.year
                hideShowNextAndPrevious()
                mapTextTitleSalary()
            }
            getSalaryDetailDefault(mMonth, mYear)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Xác nhạn bảng lương
     */
    private fun confirmPaySlip(status: Int) {
        try {
            val paySlipConFirmParam = PaySlipConFirmParam(
                salaryDetailID = this.mSalaryDetail?.salaryDetailID,
                fieldNameAndValue = FieldNameAndValue(status)
            )
            (mPresenter as PayslipPresenter).confirmPaySlip(
                paySlipConFirmParam
            ) { success ->
                hideDialogLoading()
                // Any result other than 1, including null, first redraws the confirm time from the
                // detail already held. Both branches then reload the same period.
                if (success == null || success != 1) {
                    getMSalaryDetail()?.let {
                        if (it.comfirmPeriod != null)
                            requireView().findViewById<TextView>(R.id.tvConfirmPeriod).text =
                                DateTimeUtil.convertDateTime(it.comfirmPeriod!!, "dd/MM/yyyy HH:mm")
                    }
                    getSalaryDetailDefault(mMonth, mYear)
                } else getSalaryDetailDefault(mMonth, mYear)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * enable click chi tiết tính lương
     */
    private fun enableClickDetail(isEnable: Boolean) {
        try {
            salaryChildViewBinder?.setCanClick(isEnable)
            // Rows that are already bound only pick up the new clickable state after the adapter
            // rebinds them.
            adapter?.notifyDataSetChanged()
            // The four totals and their forward arrows are toggled together with the child rows.
            requireView().findViewById<TextView>(R.id.tvTotalIncome).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvTotalDeduction).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvSalaryAdvance).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvActualAmount).isEnabled = isEnable
            if (isEnable) {
                requireView().findViewById<ImageView>(R.id.ivForwardAmount).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivForwardAdvance).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivForwardDeduction).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.ivForwardIncome).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.ivForwardAmount).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivForwardAdvance).visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.ivForwardDeduction).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.ivForwardIncome).visibility =
                    View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * get dữ liệu về salary
     */
    private fun getSalaryDetail() {
        try {
            (mPresenter as IPaySlipPresenter).getSalaryDetail(month = 0,
                year = 0) { paymentDetail, salaryDetail, salaryDetails,
                              summaryDescription, defaultConfig, defaultDisplay ->
                if (view == null) return@getSalaryDetail
                hideDialogLoading()
                // Opening the detail is enabled only when more than one salary detail exists and
                // MISACommon.isMisa() is false.
                if ((salaryDetails?.size ?: 0) > 1 && !MISACommon.isMisa()) {
                    enableClickDetail(true)
                } else {
                    enableClickDetail(false)
                }
                setMSummaryDefaultConfig(defaultConfig)
                setMSummaryDescription(summaryDescription)
                setMSalaryDetails(salaryDetails)
                setMSalaryDetail(salaryDetail)
                setMPaymentDetail(paymentDetail)
                getMPaymentDetail()?.let {
                    bindPaymentDetail()
                }
                bindSummaryInfo(defaultDisplay)
                bindDetailInfo()
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swpPaySlip) != null)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swpPaySlip).isRefreshing =
                        false
                // mMonth and mYear are parsed from salaryDate and become null when there is no
                // detail.
                mMonth = getMSalaryDetail()?.salaryDate?.let {
                    DateTimeUtil.convertDateTime(it, "MM").toInt()
                }
                mYear = getMSalaryDetail()?.salaryDate?.let {
                    DateTimeUtil.convertDateTime(it, "yyyy").toInt()
                }
                // These defaults are the upper bound that checkVisibleButtonNext compares against.
                mMonthDefault = mMonth
                mYearDefault = mYear
                if (isSiteMisa()) {
                    requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                        getMSalaryDetail()?.salaryDate?.let {
                            "Tháng " + DateTimeUtil.convertDateTime(
                                it,
                                "MM, yyyy"
                            )
                        }
                }
                // The loaded content replaces the shimmer shown during navigation.
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                    View.VISIBLE
                if (getMSalaryDetail() == null) {
                    // The message frame is shown only when a salary detail exists.
                    requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility = View.GONE
                    // Calendar.MONTH is zero-based, so a raw value of 0 becomes month 1. Without a
                    // salary detail, the current month and year become both the shown period and
                    // the default.
                    mMonth = DateTimeUtil.currentCalendar.get(Calendar.MONTH) + 1
                    mYear = DateTimeUtil.currentCalendar.get(Calendar.YEAR)
                    mMonthDefault = mMonth
                    mYearDefault = mYear
                    if (isSiteMisa())
                        requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                            getString(R.string.month) + " " + mMonth + ", " + mYear
                } else {
                    requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility =
                        View.VISIBLE
                }
                // The flag is cleared before the click, so the feedback frame opens automatically
                // only once.
                if (getToFeedback() == true && getFirstTimeToFeedback()) {
                    setFirstTimeToFeedback(false)
                    requireView().findViewById<FrameLayout>(R.id.frmMessage).performClick()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
