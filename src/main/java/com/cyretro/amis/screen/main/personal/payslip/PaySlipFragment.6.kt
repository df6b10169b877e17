package com.cyretro.amis.screen.main.personal.payslip

import android.view.View
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultDescription
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.bonus.dialog.DescriptionBonusDialog
import kotlinx.android.synthetic.main.fragment_pay_slip.*

// This excerpt shows part of the PaySlipFragment class: loading the salary data,
// the previous/next period controls, and the click and scroll handlers of the pay slip screen.
// Members used here, declared in other parts:
//   private fun actionScrollDown()
//   private fun actionScrollUp()
//   private fun bindDetailInfo()
//   private fun bindPaymentDetail()
//   private fun bindSummaryInfo(defaultDisplay: ArrayList<HashMap<String, Any?>>)
//   private fun checkVisibleButtonNext()
//   private fun checkVisibleButtonPrevious()
//   private fun enableClickDetail(isEnable: Boolean)
//   private fun initRcv()
//   private fun isSiteMisa(): Boolean
//   private fun onMessageClick(fragment: PaySlipFragment, view: View)
//   private fun processCancelConfirmPaySlip()
//   private fun processConfirmPaySlip()
//   private fun showBottomSheetDialog()
//   private fun showDialogActualAmount()
//   private fun showDialogChooseDate()
//   private fun showDialogDetailTotalIncome()
//   private fun showDialogSalaryAdvance()
//   private fun showDialogTotalDeduction()
//   var firstTimeToFeedback: Boolean
//   var mPaymentDetail: SalaryPaymentDetail?
//   var mSalaryDetail: SalaryDetail?
//   var mSalaryDetails: ArrayList<SalaryDetail>?
//   var mSummaryDefaultConfig: SalaryCompositionDefaultConfig?
//   val toFeedback: Boolean?
class PaySlipFragment : BaseFragment<PayslipPresenter>() {

    var mSummaryDescription: SalaryCompositionDefaultDescription? = null

    private var mMonth: Int? = null

    private var mYear: Int? = null

    private var mMonthDefault: Int? = null

    private var mYearDefault: Int? = null

    private var salaryPeriod: SalaryPeriodEntity? = null

    private var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null

    private fun getSalaryDetailDefault(month: Int?, year: Int?) {
        mPresenter.getSalaryDetail(month, year, salaryPeriod) { paymentDetail, salaryDetail, salaryDetails, summaryDescription, summaryConfig, defaultDisplay ->
            if (view != null) {
                hideDialogLoading()
                // không đuợc click chi tiết bảng luog
                if ((salaryDetails?.size ?: 0) > 1 && !MISACommon.isMisa()) {
                    enableClickDetail(true)
                } else {
                    enableClickDetail(false)
                }
                mSummaryDefaultConfig = summaryConfig
                mSummaryDescription = summaryDescription
                mSalaryDetails = salaryDetails
                mSalaryDetail = salaryDetail
                mPaymentDetail = paymentDetail
                // Old rows are cleared and the adapter notified before binding, so rows from the
                // previous period never mix with the new ones.
                listData.clear()
                adapter?.notifyDataSetChanged()
                if (mPaymentDetail != null) {
                    bindPaymentDetail()
                }
                bindSummaryInfo(defaultDisplay)
                bindDetailInfo()
                swpPaySlip?.isRefreshing = false
                sflShimmerPaySlip.visibility = View.GONE
                llContentPaySlip.visibility = View.VISIBLE
                if (isSiteMisa()) {
                    // On isSiteMisa, the next control is hidden only while the shown month and
                    // year equal the default period.
                    if (mMonth == mMonthDefault && mYear == mYearDefault) {
                        llNext.visibility = View.GONE
                    } else {
                        llNext.visibility = View.VISIBLE
                    }
                }
                // The flag is cleared before the click so that later reloads, like a refresh or a
                // period change, don't open the feedback again.
                if (toFeedback == true && firstTimeToFeedback) {
                    firstTimeToFeedback = false
                    // open the feedback once, on the first load
                    frmMessage.performClick()
                }
            }
        }
    }

    private var adapter: MultiTypeAdapter? = null
    var listData = arrayListOf<Any>()

    private var currentIndex = 0

    private fun getTextFromDefaultDisplay(
        defaultDisplay: ArrayList<HashMap<String, Any>>,
        fieldName: String
    ): String {
        return try {
            // first throws when no entry matches. The catch then returns an empty string, and a
            // missing display-name key gives the text "null".
            val itemDisplay = defaultDisplay.first {
                it["Field"] == fieldName
            }
            if (MISACommon.cacheLanguage == "en") {
                itemDisplay["DisplayName_EN"].toString()
            } else {
                itemDisplay["DisplayName"].toString()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
            ""
        }
    }

    private fun hideShowNextAndPrevious() {
        // For example, with 3 periods, index 0 hides previous and shows next, and index 2 shows
        // previous and hides next. With 1 period, both are hidden.
        if (currentIndex == 0) {
            llPrevious.hide()
            llNext.visible()
        } else {
            llPrevious.visible()
        }
        if (currentIndex == (listSalaryPeriod?.size?.minus(1) ?: 0)) {
            if (listSalaryPeriod?.size == 1) {
                llPrevious.hide()
            } else {
                llPrevious.visible()
            }
            llNext.hide()
        } else {
            llNext.visible()
        }
    }

    private fun initEvents() {
        try {
            icDesSalaryAdvance.setOnClickListener {
                DescriptionBonusDialog.newInstance(mSummaryDescription?.getTAM_UNG())
                    .show(parentFragmentManager)
            }

            icDesActualAmount.setOnClickListener {
                DescriptionBonusDialog.newInstance(mSummaryDescription?.getTHUC_LINH())
                    .show(parentFragmentManager)
            }

            icDesTotalDeduction.setOnClickListener {
                DescriptionBonusDialog.newInstance(mSummaryDescription?.getTONG_KHAU_TRU())
                    .show(parentFragmentManager)
            }

            icDesTotalIncome.setOnClickListener {
                DescriptionBonusDialog.newInstance(mSummaryDescription?.getTONG_THU_NHAP())
                    .show(parentFragmentManager)
            }

            ivBackPaySlip.setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }

            frmMessage.setOnClickListener {
                onMessageClick(this, it)
            }

            tvPaySlipConfirm.setOnClickListener {
                MISACommon.disableView(it)
                processConfirmPaySlip()
            }

            tvPaySlipCancel.setOnClickListener {
                MISACommon.disableView(it)
                processCancelConfirmPaySlip()
            }

            // The list is emptied and the recycler rebuilt before the period moves, so the old
            // period's rows are not shown with the new header.
            llPrevious.setOnClickListener {
                MISACommon.disableView(it)
                listData.clear()
                initRcv()
                checkVisibleButtonPrevious()
            }

            llNext.setOnClickListener {
                MISACommon.disableView(it)
                listData.clear()
                initRcv()
                checkVisibleButtonNext()
            }

            tvMonthOfYear.setOnClickListener {
                MISACommon.disableView(it)
                if (isSiteMisa()) {
                    showDialogChooseDate()
                } else {
                    showBottomSheetDialog()
                }
            }

            nestedScrollView.setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > 0) {
                    actionScrollDown()
                } else if (scrollX == 0 && scrollY == 0) {
                    actionScrollUp()
                }
            }

            // k cho phép click vào chi tiết bảng lương
            if (MISACommon.isMisa()) {
                enableClickDetail(false)
            } else {
                enableClickDetail(true)
            }

            tvTotalIncome.setOnClickListener {
                showDialogDetailTotalIncome()
            }

            tvTotalDeduction.setOnClickListener {
                showDialogTotalDeduction()

            }
            tvSalaryAdvance.setOnClickListener {
                showDialogSalaryAdvance()

            }
            tvActualAmount.setOnClickListener {
                showDialogActualAmount()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
