package com.cyretro.amis.screen.main.personal.payslip

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.CompositionJson
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultConfig
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultDescription
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.amis.data.enums.payroll.EValueType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.payslip.dialogandpopup.DialogPaySlipSelectionDate
import com.cyretro.amis.screen.main.personal.payslip.dialogandpopup.SelectDateBottomSheet
import com.cyretro.amis.screen.main.personal.payslip.dialogandpopup.WorkLocationDetailDialog
import com.cyretro.amis.screen.main.personal.payslip.holder.child.SalaryChildObject
import com.cyretro.amis.screen.main.personal.payslip.holder.worklocation.WorkLocateEntity
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

@SuppressLint("SetTextI18n", "NotifyDataSetChanged", "CheckResult")
class PaySlipFragment : BaseFragment<PayslipPresenter>() {

    companion object {
        fun newInstance(): PaySlipFragment {
            val fragment = PaySlipFragment()
            // An empty Bundle keeps arguments non-null for callers that read them.
            fragment.arguments = Bundle()
            return fragment
        }
    }

    //region Total Variable
    private var mMonth: Int? = null
    private var mYear: Int? = null
    private var salaryPeriod: SalaryPeriodEntity? = null
    private var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null
    var mSummaryDescription: SalaryCompositionDefaultDescription? = null
        private set
    var mSummaryDefaultConfig: SalaryCompositionDefaultConfig? = null
        private set
    var mPaymentDetail: SalaryPaymentDetail? = null
        private set
    private var currentIndex = 0
    /**
     * This starts as an empty list, so the detail dialogs open with no rows before data arrives.
     */
    var mSalaryDetails: ArrayList<SalaryDetail>? = ArrayList()
        private set
    var mSalaryDetail: SalaryDetail? = null
        private set
    var listData: ArrayList<Any> = ArrayList()
        private set
    var canClickDetail = true
        private set
    var firstTimeToFeedback = true
        private set
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var dateConfirm: Date

    /**
     * Month and year may be null and are passed through to the presenter unchanged.
     */
    private fun getSalaryDetailDefault(month: Int?, year: Int?) = mPresenter.getData(month, year)

    /**
     * Hide or show the next and previous buttons
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun hideShowNextAndPrevious() {
        // requireView throws IllegalStateException when no view exists, so this may run only while
        // the fragment's view is alive.
        val imageRightMonth = requireView().findViewById<View>(R.id.imageRightMonth)
        val imageLeftMonth = requireView().findViewById<View>(R.id.imageLeftMonth)
        imageRightMonth.visibility = View.VISIBLE
        imageLeftMonth.visibility = View.VISIBLE
        // Periods are read by index. The right arrow is enabled only when currentIndex > 0, and
        // the left one only when it is below the last index. A null or empty list disables both.
        imageRightMonth.isEnabled = currentIndex > 0
        imageLeftMonth.isEnabled = currentIndex < (listSalaryPeriod?.size?.minus(1) ?: 0)
    }

    private fun mapTextTitleSalary() {
        val view = requireView()
        val tvTitleActualAmount = view.findViewById<TextView>(R.id.tvTitleActualAmount)
        val tvTitleActualAmountPrivate = view.findViewById<TextView>(R.id.tvTitleActualAmountPrivate)
        val tvTitleTotalIncome = view.findViewById<TextView>(R.id.tvTitleTotalIncome)
        val tvTitleTotalIncomePrivate = view.findViewById<TextView>(R.id.tvTitleTotalIncomePrivate)
        val tvTitleTotalDeduction = view.findViewById<TextView>(R.id.tvTitleTotalDeduction)
        val tvTitleActualPrivate = view.findViewById<TextView>(R.id.tvTitleActualPrivate)
        val tvTitleTaxableIncome = view.findViewById<TextView>(R.id.tvTitleTaxableIncome)
        val tvTitleTaxableIncomePrivate = view.findViewById<TextView>(R.id.tvTitleTaxableIncomePrivate)
        val tvTitleSalaryAdvance = view.findViewById<TextView>(R.id.tvTitleSalaryAdvance)
        val tvTitleSalaryAdvancePrivate = view.findViewById<TextView>(R.id.tvTitleSalaryAdvancePrivate)
        val tvTitleTaxBalance = view.findViewById<TextView>(R.id.tvTitleTaxBalance)
        val tvTitleTaxBalancePrivate = view.findViewById<TextView>(R.id.tvTitleTaxBalancePrivate)
        val tvTitleIncomeTaxes = view.findViewById<TextView>(R.id.tvTitleIncomeTaxes)
        val tvTitleIncomeTaxesPrivate = view.findViewById<TextView>(R.id.tvTitleIncomeTaxesPrivate)
        val tvTitleSWRetiredEfectiveDate = view.findViewById<TextView>(R.id.tvTitleSWRetiredEfectiveDate)
        val tvTitleSWRetiredEfectiveDatePrivate =
            view.findViewById<TextView>(R.id.tvTitleSWRetiredEfectiveDatePrivate)
        // The server description is used when it is non-empty, otherwise the string resource. The
        // Private view below always copies the same text.
        tvTitleActualAmount.text =
            if (mSummaryDescription?.returnResultSalaryPaymentDetailDescription().isNullOrEmpty()
            )
                getString(R.string.title_actual_amount)
            else
                mSummaryDescription?.returnResultSalaryPaymentDetailDescription()
                    ?: getString(R.string.title_actual_amount)
        tvTitleActualAmountPrivate.text = tvTitleActualAmount.text
        tvTitleTotalIncome.text =
            if (mSummaryDescription?.returnResultSalaryPaymentDetailTotalInCome().isNullOrEmpty()
            )
                getString(R.string.title_total_income)
            else
                mSummaryDescription?.returnResultSalaryPaymentDetailTotalInCome()
                    ?: getString(R.string.title_total_income)
        tvTitleTotalIncomePrivate.text = tvTitleTotalIncome.text
        tvTitleTotalDeduction.text =
            if (mSummaryDescription?.returnResultSalaryPaymentDetailTotalDeduction()
                    .isNullOrEmpty()
            )
                getString(R.string.title_total_deduction)
            else
                mSummaryDescription?.returnResultSalaryPaymentDetailTotalDeduction()
                    ?: getString(
                        R.string.title_total_deduction
                    )
        tvTitleActualPrivate.text = tvTitleTotalDeduction.text
        // When no description is set, a fixed literal is used in place of a string resource.
        tvTitleTaxableIncome.text =
            if (mSummaryDescription?.returnResultSalaryPaymentDetailTaxableInCome()
                    .isNullOrEmpty()
            )
                "Thu nhập tính thuế"
            else
                mSummaryDescription?.returnResultSalaryPaymentDetailTaxableInCome() ?: "Thu nhập tính thuế"
        tvTitleTaxableIncomePrivate.text = tvTitleTaxableIncome.text
        tvTitleSalaryAdvance.text =
            if (mSummaryDescription?.returnResultSalaryPaymentDetailSalaryAdvance()
                    .isNullOrEmpty()
            ) {
                "Tạm ứng lương"
            } else {
                mSummaryDescription?.returnResultSalaryPaymentDetailTaxableInCome()
                    ?: "Tạm ứng lương"
            }
        tvTitleSalaryAdvancePrivate.text = tvTitleSalaryAdvance.text

        tvTitleTaxBalance.text =
            if (mSummaryDescription?.returnResultSalaryPaymentDetailTaxBalance()
                    .isNullOrEmpty()
            ) {
                "Thuế thu nhập/(truy thu/truy lĩnh)"
            } else {
                mSummaryDescription?.returnResultSalaryPaymentDetailTaxBalance()
                    ?: "Thuế thu nhập/(truy thu/truy lĩnh)"
            }
        tvTitleTaxBalancePrivate.text = tvTitleTaxBalance.text

        tvTitleIncomeTaxes.text =
            if (mSummaryDescription?.returnResultSalaryPaymentDetailIncomeTaxes()
                    .isNullOrEmpty()
            ) {
                "Thuế thu nhập"
            } else {
                mSummaryDescription?.returnResultSalaryPaymentDetailIncomeTaxes()
                    ?: "Thuế thu nhập"
            }
        tvTitleIncomeTaxesPrivate.text = tvTitleIncomeTaxes.text

        tvTitleSWRetiredEfectiveDate.text =
            if (mSummaryDescription?.returnResultSalaryPaymentDetailSWRetiredEfectiveDate()
                    .isNullOrEmpty()
            ) {
                "Cập nhật phụ cấp"
            } else {
                val tempData =
                    mSummaryDescription?.returnResultSalaryPaymentDetailSWRetiredEfectiveDate()
                        ?: "Cập nhật phụ cấp"
                tempData
            }
        tvTitleSWRetiredEfectiveDatePrivate.text = tvTitleSWRetiredEfectiveDate.text

    }

    /**
     * Chức năng cho phép kế toán thay đổi Loại hiển thị dữ liệu âm
     * */
    private fun setTextMoney(value: Double?, negativeNumberDisplayForOne: Int?): Spanned {

        // The cached config value is compared as a string. Only "1" or "true" turns negative
        // display on, and a missing key or an empty cache leaves it off.
        val listEnable = arrayListOf("1", "true")
        val isNegativeDisplayValue =
            AppPreferences.cacheUserCAndBPayroll?.payrollConfig?.firstOrNull {
                it.configKey == "OptionNumberFormat_NegativeNumberDisplay"
            }?.configValue

        // the per-call setting, when given, overrides the cached payroll config
        val isHasNegativeNumber = if (negativeNumberDisplayForOne != null) {
            (negativeNumberDisplayForOne == 1)
        } else {
            listEnable.contains(isNegativeDisplayValue)
        }

        // This pattern groups digits in threes, keeps at most two decimals and drops trailing
        // zeros, so 1234.50 prints as "1,234.5". DecimalFormat rounds half-even by default, and
        // format(null) throws IllegalArgumentException.
        val decimalFormatter = DecimalFormat("#,###,###.##")
        // Parentheses replace the minus sign only when negative display is on and the formatted
        // text actually has a "-". For example, -1500000.5 becomes "(1,500,000.5) đ" with the
        // amount bold and the unit superscripted. With the option off it stays "-1,500,000.5 đ".
        val format = if (isHasNegativeNumber
            && decimalFormatter.format(value).contains("-")
        ) "<b>(%s)</b> <sup><small>%s</small></sup>"
        else "<b>%s</b> <sup><small>%s</small></sup>"

        var money = if (isHasNegativeNumber
            && decimalFormatter.format(value).contains("-")
        ) decimalFormatter.format(value).replace("-", "")
        else decimalFormatter.format(value)
        var unit = "đ"

        return Html.fromHtml(
            String.format(format, money, unit)
        )
    }

    // bottom sheet khoản tháng,năm trong năm
    private fun showBottomSheetDialog() {
        // Any failure while building or showing the sheet goes to MISACommon.handleException
        // instead of propagating.
        try {
            val bottomSheetDialog = SelectDateBottomSheet(
                salaryPeriod, listSalaryPeriod
            ) {
                // This callback receives the period picked in the bottom sheet, which becomes the
                // current one before the reload.
                salaryPeriod = it
                // Content is hidden and the shimmer shown before the fetch starts, so the previous
                // period's figures never sit under the new selection.
                requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                    View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility =
                    View.VISIBLE
                getSalaryDetailDefault(salaryPeriod?.month, salaryPeriod?.year)
                // mMonth and mYear track the period last requested, and showDialogChooseDate seeds
                // its calendar from them.
                mMonth = salaryPeriod?.month
                mYear = salaryPeriod?.year
                mapTextTitleSalary()
                // indexOf gives -1 when the chosen period is not in the list. The right arrow is
                // then disabled, and the left one stays enabled whenever the list is non-empty.
                listSalaryPeriod?.let { list -> currentIndex = list.indexOf(it) }
                hideShowNextAndPrevious()
            }
            bottomSheetDialog.show(parentFragmentManager, bottomSheetDialog.tag)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //show dialog detail thực lĩnh
    private fun showDialogActualAmount() {
        val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
        // Each salary detail gives one row, even when its actualAmount is null. A null or empty
        // mSalaryDetails opens the dialog with no rows.
        mSalaryDetails?.forEach {
            val amount: Double? = it?.actualAmount
            listWorkLocate.add(
                WorkLocateEntity(
                    it?.workLocationName,
                    amount,
                    EValueType.MONEY.valueType
                )
            )
        }
        val title = getString(R.string.salary_actual)
        WorkLocationDetailDialog.newInstance(
            requireView().findViewById<TextView>(R.id.tvActualAmount).text, title, ArrayList(listWorkLocate)
        )
            .show(childFragmentManager)
    }

    private fun showDialogChooseDate() {
        // Errors from building the calendar or showing the picker are routed to
        // MISACommon.handleException.
        try {
            val calendar = Calendar.getInstance()
            mYear?.let {
                calendar.set(Calendar.YEAR, it)
            }
            mMonth?.let {
                // Calendar.MONTH is zero-based while mMonth holds 1 to 12, so month 3 is stored as
                // 2.
                calendar.set(Calendar.MONTH, it - 1)
            }
            DialogPaySlipSelectionDate.newInstance(calendar, true) {
                // The picked date is formatted as "MM/yyyy" and split on "/". Index 0 is the month
                // and index 1 the year, and toInt drops the leading zero, so "07" parses to 7.
                val strMonthYear: String? =
                    DateTimeUtil.convertDateToString(it.time, "MM/yyyy")
                val listMonthYear: List<String>? = strMonthYear?.split("/")
                requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                    View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility =
                    View.VISIBLE
                val monthChoose: Int? = listMonthYear?.get(0)?.toInt()
                val yearChoose: Int? = listMonthYear?.get(1)?.toInt()
                getSalaryDetailDefault(monthChoose, yearChoose)
                mMonth = monthChoose
                mYear = yearChoose
                // The label is built after mMonth and mYear are reassigned, so it shows the newly
                // chosen period.
                requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                    "" + getString(R.string.month) + " " + "$mMonth, $mYear"
            }.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //show dialog detail dane he luong
    private fun showDialogDetail(data: SalaryChildObject) {
        // Parsing errors in salaryData for any work location are caught here and abort the whole
        // dialog.
        try {
            val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
            mSalaryDetails?.forEach {
                // A null salaryData is passed on as an empty string. Only compositions whose ID
                // matches the tapped row are collected, one entry per matching work location.
                val jsonDetail = it?.salaryData ?: ""
                // The TypeToken keeps the generic element type so Gson can build a typed ArrayList
                // of CompositionJson.
                val type = object : TypeToken<ArrayList<CompositionJson>>() {}.type
                MISACommon.convertJsonToList<CompositionJson>(jsonDetail, type)?.forEach { it1 ->
                    if (it1.salaryCompositionID == data.salaryCompositionID) {
                        listWorkLocate.add(
                            WorkLocateEntity(
                                it?.workLocationName,
                                it1.value,
                                data.valueType
                            )
                        )
                    }
                }
            }
            WorkLocationDetailDialog.newInstance(
                data.value, data.name.toString(), ArrayList(listWorkLocate), data.valueType ?: 4
            ).show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //show dialog detail tổng thu nhập
    private fun showDialogDetailTotalIncome() {
        val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
        mSalaryDetails?.forEach {
            // Each row takes its work location's totalInCome and is shown as money.
            val amount: Double? = it?.totalInCome
            listWorkLocate.add(
                WorkLocateEntity(
                    it?.workLocationName,
                    amount,
                    EValueType.MONEY.valueType
                )
            )
        }
        val title = getString(R.string.total_income)
        WorkLocationDetailDialog.newInstance(
            requireView().findViewById<TextView>(R.id.tvTotalIncome).text, title, ArrayList(listWorkLocate)
        )
            .show(parentFragmentManager)
    }

    //show dialog detail tạm ứng lương
    private fun showDialogSalaryAdvance() {
        val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
        mSalaryDetails?.forEach {
            // Each row takes its work location's salaryAdvance and is shown as money.
            val amount: Double? = it?.salaryAdvance
            listWorkLocate.add(
                WorkLocateEntity(
                    it?.workLocationName,
                    amount,
                    EValueType.MONEY.valueType
                )
            )
        }
        val title = getString(R.string.advance)
        WorkLocationDetailDialog.newInstance(
            requireView().findViewById<TextView>(R.id.tvSalaryAdvance).text, title, ArrayList(listWorkLocate)
        )
            .show(childFragmentManager)
    }

    //show dialog detail tổng khấu trừ
    private fun showDialogTotalDeduction() {
        val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
        mSalaryDetails?.forEach {
            // Each row takes its work location's totalDeduction and is shown as money.
            val amount: Double? = it?.totalDeduction
            listWorkLocate.add(
                WorkLocateEntity(
                    it?.workLocationName,
                    amount,
                    EValueType.MONEY.valueType
                )
            )
        }
        val title = getString(R.string.deduction)
        WorkLocationDetailDialog.newInstance(
            requireView().findViewById<TextView>(R.id.tvTotalDeduction).text, title, ArrayList(listWorkLocate)
        )
            .show(parentFragmentManager)
    }

    private fun showShimmer() {
        requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility = View.GONE
        val sflShimmerPaySlip = requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip)
        sflShimmerPaySlip.visibility = View.VISIBLE
        // startShimmer animates the placeholder; the other loading paths only switch visibility.
        sflShimmerPaySlip.startShimmer()
    }
}
