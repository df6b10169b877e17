package com.cyretro.amis.screen.main.personal.payslip

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultConfig
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultDescription
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.amis.screen.main.personal.payslip.holder.header.SalaryHeaderViewBinder
import io.reactivex.disposables.CompositeDisposable
import java.util.Date

class PaySlipFragment : BaseFragment<PayslipPresenter>() {
    private var salaryPeriod: SalaryPeriodEntity? = null
    private var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null
    lateinit var salaryHeaderViewBinder: SalaryHeaderViewBinder
    lateinit var dateConfirm: Date
    var listData = arrayListOf<Any>()
    var mSalaryDetails: ArrayList<SalaryDetail>? = arrayListOf()
    var mSalaryDetail: SalaryDetail? = null
    var mPaymentDetail: SalaryPaymentDetail? = null
    var mSummaryDefaultConfig: SalaryCompositionDefaultConfig? = null
    var mSummaryDescription: SalaryCompositionDefaultDescription? = null
    private var mMonthNotification: Int? = null
    private var mMonth: Int? = null
    private var mMonthDefault: Int? = null
    private var mYearNotification: Int? = null
    private var mYear: Int? = null
    private var mYearDefault: Int? = null
    private var mRecordIDNotification: Int? = null
    private var mPeriodNotification: Int? = null
    var canClickDetail = true
    private var currentIndex = 0
    var toFeedback: Boolean? = false
    var firstTimeToFeedback = true
    override fun initView(view: View) {
        initEvents()
        mPresenter.getUserInfoPayroll {
            // The default detail loads only when both notification month and year are absent. If
            // just one is given, this branch runs with the other still null.
            if (mMonthNotification == null && mYearNotification == null) {
                getSalaryDetail()
            } else {
                mMonth = mMonthNotification
                mYear = mYearNotification
                mMonthDefault = mMonthNotification
                mYearDefault = mYearNotification
                // A period entity is built only when both period and record ID came with the
                // notification.
                if (mPeriodNotification != null && mRecordIDNotification != null) {
                    salaryPeriod = SalaryPeriodEntity(
                        month = mMonth,
                        period = mPeriodNotification,
                        year = mYear,
                        salaryID = mRecordIDNotification
                    )
                }

                getSalaryDetailDefault(mMonthNotification, mYearNotification)
                if (isSiteMisa()){
                    val titleMonth = "${getString(R.string.month)} $mMonth, $mYear"
                    requireView().findViewById<TextView>(R.id.tvMonthOfYear).text=titleMonth
                }
            }
        }
        // On this site no period list is fetched, and the title is set in the payroll callback
        // instead.
        if (isSiteMisa()){
            initRcv()
            showShimmer()
        }else{
            mPresenter.getSalaryPeriod { list ->
                // Index of the notified record, otherwise the last period (-1 when there is none)
                currentIndex = if (mRecordIDNotification!= null) list?.indexOfFirst { it.salaryID == mRecordIDNotification }
                    ?: ((list?.size ?: 0) - 1) else (list?.size ?: 0) - 1

                listSalaryPeriod = list
                // Skips selection when the index is -1, either from an empty list or an unmatched
                // record.
                if (currentIndex>=0){
                    salaryPeriod = listSalaryPeriod?.get(currentIndex)
                }
                // Month and year always come from the last period, even when currentIndex points
                // elsewhere.
                mMonth = list?.lastOrNull()?.month
                mMonthDefault = list?.lastOrNull()?.month
                mYear = list?.lastOrNull()?.year
                mYearDefault = list?.lastOrNull()?.year
                mapTextTitleSalary()
                hideShowNextAndPrevious()
                initRcv()
                showShimmer()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.lnNoDataPaySlip).requestLayout()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_pay_slip
    }

    override fun getPresenter(): PayslipPresenter {
        return PayslipPresenter(this, CompositeDisposable())
    }

    companion object {
        fun newInstance(month: String?, year: String?, mRecordID: String?, mPeriod: String?,toFeedback:Boolean? = false) =
            PaySlipFragment().apply {
                // A null argument leaves its field null, and a non-numeric string makes toInt()
                // throw NumberFormatException. The values live only in fields, because the bundle
                // is empty.
                mMonthNotification = month?.toInt()
                mYearNotification = year?.toInt()
                mRecordIDNotification = mRecordID?.toInt()
                mPeriodNotification = mPeriod?.toInt()
                this.toFeedback = toFeedback
                arguments = Bundle().apply { }
            }
    }

}
