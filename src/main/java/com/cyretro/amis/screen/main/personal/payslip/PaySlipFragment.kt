/*
 * Shows one employee's pay slip as a fragment: a summary card with actual amount, advance, total
 * deduction and total income, and a RecyclerView of grouped rows kept in listData. Data comes back
 * through PayslipPresenter callbacks. Each load stores the results in fields, clears listData when
 * it goes through getSalaryDetailDefault, then appends rows through bindPaymentDetail,
 * bindSummaryInfo and bindDetailInfo, in that order. isSiteMisa picks one of two navigation modes:
 * stepping month by month through mMonth and mYear, or walking listSalaryPeriod by currentIndex.
 * initView wires the clicks and builds the adapter, then starts the loads. The user can also
 * confirm or cancel the slip, open breakdowns per work location and open the feedback screen.
 */
package com.cyretro.amis.screen.main.personal.payslip

import android.annotation.SuppressLint
import androidx.core.content.ContextCompat
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R.color.black
import com.cyretro.amis.R.color.gray_dark
import com.cyretro.amis.R.color.transParent
import com.cyretro.amis.R.color.white
import com.cyretro.amis.R.drawable
import com.cyretro.amis.R.string
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon.cacheLanguage
import com.cyretro.amis.common.MISACommon.convertJsonToList
import com.cyretro.amis.common.MISACommon.convertJsonToObject
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.common.MISACommon.isMisa
import com.cyretro.amis.data.entities.salary.CompositionJson
import com.cyretro.amis.data.entities.salary.ConfigNumber
import com.cyretro.amis.data.entities.salary.EBlockType
import com.cyretro.amis.data.entities.salary.ECompositionNature
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultConfig
import com.cyretro.amis.data.entities.salary.SalaryCompositionDefaultDescription
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.salary.SalaryPaymentDetail
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.payslip.holder.child.SalaryChildObject
import com.cyretro.amis.screen.main.personal.payslip.holder.child.SalaryChildViewBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject
import com.cyretro.amis.screen.main.personal.payslip.holder.header.SalaryHeaderViewBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderObject
import com.cyretro.amis.screen.main.personal.payslip.holder.totalchild.SalaryTotalChild
import java.util.Date
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import android.text.Html
import com.cyretro.amis.screen.main.personal.payslip.holder.actualAmount.ChildActualAmount
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.data.entities.salary.ReadAllFeedbackParam
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import org.joda.time.DateTime
import java.util.Calendar
import java.util.HashMap
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.data.entities.salary.FieldNameAndValue
import com.cyretro.amis.data.entities.salary.PaySlipConFirmParam
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.screen.main.personal.bonus.dialog.DescriptionBonusDialog
import kotlinx.android.synthetic.main.fragment_pay_slip.*
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.screen.main.personal.payslip.holder.actualAmount.ChildActualAmountBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.divider.BigLineDividerViewBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.divider.LineDividerObject
import com.cyretro.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderViewBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.totalchild.SalaryTotalChildViewBinder
import com.cyretro.amis.screen.main.personal.payslip.response.PaySlipResponseFragment
import com.cyretro.amis.services.ServiceRetrofit
import me.didik.component.StickyNestedScrollView
import android.os.Bundle
import android.text.Spanned
import com.cyretro.amis.data.enums.payroll.EValueType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.payslip.dialogandpopup.DialogPaySlipSelectionDate
import com.cyretro.amis.screen.main.personal.payslip.dialogandpopup.SelectDateBottomSheet
import com.cyretro.amis.screen.main.personal.payslip.dialogandpopup.WorkLocationDetailDialog
import com.cyretro.amis.screen.main.personal.payslip.holder.worklocation.WorkLocateEntity
import java.text.DecimalFormat
import io.reactivex.disposables.CompositeDisposable

/**
 * Screen fragment driven by PayslipPresenter. Its row list, navigation fields and loaded salary
 * data are plain mutable fields that the presenter callbacks and click handlers all read and write
 * on the same instance.
 */
@SuppressLint("SetTextI18n", "NotifyDataSetChanged", "CheckResult")
class PaySlipFragment : BaseFragment<PayslipPresenter>() {
    /**
     * Factory methods. Both leave the arguments bundle empty; any notification target is stored
     * directly in instance fields.
     */
    companion object {
        /**
         * Opens the screen with no preset month. initView then sees null notification fields and
         * loads the latest slip through getSalaryDetail.
         */
        fun newInstance(): PaySlipFragment {
            val fragment = PaySlipFragment()
            fragment.arguments = Bundle()
            return fragment
        }

        /**
         * Opens the screen on a month, year, record and period, each passed as a numeric string.
         * toFeedback asks the screen to open the feedback view once after the first load.
         */
        fun newInstance(month: String?, year: String?, mRecordID: String?, mPeriod: String?,toFeedback:Boolean? = false) =
            PaySlipFragment().apply {
                // String.toInt throws NumberFormatException on non-numeric text, so each non-null
                // argument must hold digits only. A null argument leaves its field null.
                mMonthNotification = month?.toInt()
                mYearNotification = year?.toInt()
                mRecordIDNotification = mRecordID?.toInt()
                mPeriodNotification = mPeriod?.toInt()
                this.toFeedback = toFeedback
                // The bundle stays empty. The notification values live only in the fields set just
                // above.
                arguments = Bundle().apply { }
            }
    }

    /**
     * Assigned in initRcv. Its callback expands and collapses the block under a tapped header row.
     */
    lateinit var salaryHeaderViewBinder: SalaryHeaderViewBinder

    /**
     * Filled by the getSalaryPeriod callback in initView, and only when isSiteMisa is false.
     * Navigation by currentIndex and mapTextTitleSalary both index into it.
     */
    private var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null

    /**
     * Position of salaryPeriod inside listSalaryPeriod. initView sets it to the notified record or
     * the last entry; the previous and next buttons move it by one, and the bottom sheet sets it
     * with indexOf.
     */
    private var currentIndex: Int = 0

    /**
     * All salary detail records returned for the shown month, each with a workLocationName. When
     * there is more than one and isMisa() is false, rows and summary values become clickable for a
     * per-location breakdown.
     */
    private var mSalaryDetails: ArrayList<SalaryDetail>? = ArrayList()

    //region Total Variable
    private var mMonth: Int? = null

    /**
     * Together with mMonth, the month and year currently shown. They feed getSalaryDetailDefault,
     * swipe refresh and the date picker. Months are 1-based here, so 12 means December.
     */
    private var mYear: Int? = null

    /**
     * Salary detail currently displayed. Null switches bindSummaryInfo to the no-data layout;
     * non-null supplies the totals, the salaryData JSON, the confirm deadline and the IDs for
     * confirm and feedback calls.
     */
    private var mSalaryDetail: SalaryDetail? = null

    /**
     * Together with mYearDefault, the month of the newest slip, set by the first load or by the
     * notification. On the isSiteMisa path, llNext is hidden while mMonth and mYear equal these
     * values, so the user cannot step past the newest month.
     */
    private var mMonthDefault: Int? = null

    private var mYearDefault: Int? = null

    /**
     * Notification target from the second newInstance. When both month and year are null, initView
     * loads the latest slip instead of a given month.
     */
    private var mMonthNotification: Int? = null

    private var mYearNotification: Int? = null

    /**
     * Record ID from the notification. initView uses it to build salaryPeriod and to find
     * currentIndex in the period list.
     */
    private var mRecordIDNotification: Int? = null

    /**
     * Period number from the notification. A salaryPeriod is built only when this and the record
     * ID are both present.
     */
    private var mPeriodNotification: Int? = null

    /**
     * Recreated on every initRcv call. Its items refer to listData, so every change to listData
     * must be followed by a notify call on it.
     */
    private var adapter: MultiTypeAdapter? = null

    /**
     * Flat row list shown by the RecyclerView. It mixes headers, sub-headers, child rows, totals
     * and payment rows. Row order is the binding order, and the header collapse logic depends on
     * it.
     */
    private var listData = arrayListOf<Any>()

    /**
     * Read only when salaryChildViewBinder is built in initRcv. Later changes go through
     * enableClickDetail, which sets canClick on the binder.
     */
    private var canClickDetail = true

    /**
     * Per summary field setting; its negativeNumberDisplay decides whether a negative value is
     * shown in parentheses by setTextMoney.
     */
    private var mSummaryDefaultConfig: SalaryCompositionDefaultConfig? = null

    /**
     * Note text per summary field. A blank note hides the matching info icon in bindSummaryInfo,
     * and a tap on that icon shows the note in a DescriptionBonusDialog.
     */
    private var mSummaryDescription: SalaryCompositionDefaultDescription? = null

    /**
     * Payment data for the shown slip. When it is null, bindPaymentDetail is skipped and no
     * payment block is added.
     */
    private var mPaymentDetail: SalaryPaymentDetail? = null

    /**
     * Created in initRcv and registered for SalaryChildObject rows. enableClickDetail flips its
     * canClick flag.
     */
    private var salaryChildViewBinder: SalaryChildViewBinder? = null

    /**
     * Selected salary period. It is passed to the presenter with month and year, and
     * mapTextTitleSalary builds the title from it.
     */
    private var salaryPeriod: SalaryPeriodEntity? = null

    /**
     * Set only inside checkDateConfirm from the parsed confirm deadline. Reading it before that
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var dateConfirm: Date

    /**
     * When true, the first completed load clicks frmMessage once to open the feedback screen.
     */
    private var toFeedback: Boolean? = false

    /**
     * Cleared on the first automatic feedback opening, so later reloads do not reopen the feedback
     * screen.
     */
    private var firstTimeToFeedback = true

    /**
     * hành động khi scroll recyclerView xuống
     */
    private fun actionScrollDown() {
        // Solid header style, used once the scroll view has moved down: dark title and arrow,
        // hidden background image, grey circular buttons and a white header bar.
        try {
            tvMonthOfYear.setTextColor(requireContext().getColor(black))
            tvMonthOfYear.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), drawable.ic_drop_down_black),
                null
            )
            // viewBackground is hidden here and shown again in actionScrollUp. These two methods
            // are the only places in this class that toggle it.
            viewBackground.gone()
            llPrevious.setBackgroundResource(drawable.circle_gray_selector_salary_v2)
            llNext.setBackgroundResource(drawable.circle_gray_selector_salary_v2)
            ivPaySlipPrevious.setColorFilter(
                ContextCompat.getColor(
                    requireContext(),
                    gray_dark
                )
            )
            ivPaySlipNext.setColorFilter(ContextCompat.getColor(requireContext(), gray_dark))
            layoutHeader.setBackgroundColor(ContextCompat.getColor(requireContext(), white))
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * hành động khi scroll recyclerView lên
     */
    private fun actionScrollUp() {
        // Transparent header style for the resting position: white title, arrow and icons over the
        // visible background view. initEvents calls this only when the scroll position is exactly
        // 0, 0.
        try {
            tvMonthOfYear.setTextColor(requireContext().getColor(white))
            // Shown again so the white text stays readable over the background image.
            viewBackground.visible()
            layoutHeader.setBackgroundColor(
                ContextCompat.getColor(
                    requireContext(),
                    transParent
                )
            )
            tvMonthOfYear.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), drawable.ic_drop_down),
                null
            )
            llPrevious.setBackgroundResource(drawable.bg_transparent)
            llNext.setBackgroundResource(drawable.bg_transparent)
            ivPaySlipPrevious.setColorFilter(ContextCompat.getColor(requireContext(), white))
            ivPaySlipNext.setColorFilter(ContextCompat.getColor(requireContext(), white))
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Appends the composition blocks parsed from mSalaryDetail.salaryData after any payment rows
     * already in listData, then refreshes the whole adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun bindDetailInfo() {
        // A missing salaryData is parsed as an empty string. Any parse or binding exception is
        // passed to handleException, and the rows added before it stay in listData.
        try {
            //add header "Thông tin lương"
            val listComposition = convertJsonToList<CompositionJson>(
                mSalaryDetail?.salaryData ?: "",
                object : TypeToken<ArrayList<CompositionJson>>() {}.type
            )
            // The JSON order is not trusted: rows follow displayOrder, so income, deduction and
            // other items all appear in configured order.
            listComposition?.sortBy { it.displayOrder }
            // The salary info header appears only when at least one composition is not OTHER. A
            // slip holding only OTHER items shows just the addition block.
            if (!listComposition.isNullOrEmpty() &&
                listComposition.any { it.compositionNature != ECompositionNature.OTHER } == true
            ) {
                // The header row carries its block type. The header binder uses it to decide which
                // range of rows to collapse.
                listData.add(
                    SalaryHeaderObject(
                        true,
                        getString(string.salary_info),
                        EBlockType.SALARY_INFO
                    )
                )
                // Income rows must come before deduction rows. Both sit between the SALARY_INFO
                // header and the ADDITION_INFO header, which the collapse logic uses as the end of
                // the block.
                bindIncomeBlock(listComposition)

                bindDeductionBlock(listComposition)
            }
            // Evaluated on its own, not as an else branch, so a slip can show both the salary info
            // and the addition info blocks.
            if (listComposition?.any { it.compositionNature == ECompositionNature.OTHER } == true) {
                listData.add(
                    SalaryHeaderObject(
                        true,
                        getString(string.salary_addition_info),
                        EBlockType.ADDITION_INFO
                    )
                )

                // Added last, so every row after the ADDITION_INFO header belongs to it.
                // Collapsing that header removes everything up to the end of the list.
                bindOtherBlock(listComposition)
            }
            // A full refresh, because rows were appended across several blocks without notifying
            // each insert.
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Adds the income block: a sub-header with a count, one row per visible income item and a
     * total row. Nothing is added when no income item is flagged isShowPaycheck.
     */
    private fun bindIncomeBlock(listComposition: ArrayList<CompositionJson>) {
        //add các khoản thu nhập(Tên khoản thu nhập: value)
        listComposition
            .filter { it.compositionNature == ECompositionNature.INCOME && it.isShowPaycheck == true }
            .takeIf { it.isNotEmpty() }?.let { listIncome ->
                //thêm sub header vào list data
                listIncome
                    .filter {
                        // The count in the sub-header skips items whose value prints as "0.0" and
                        // items whose value is the boolean false. For example, values 1500.0, 0.0
                        // and 200.0 give a count of 2.
                        it.value.toString() != "0.0"
                    }
                    .filter {
                        // value is typed loosely in the JSON, so the count check also drops a
                        // boolean false.
                        it.value != false
                    }.size.let { size ->
                        listData.add(
                            SalarySubHeaderObject(
                                size,
                                getString(string.income)
                            )
                        )
                    }
                //tạo list item thu nhập
                listIncome.map {
                    // The English name is used only when the cached language is "en" and isMisa()
                    // is false, falling back to the local name and then to an empty string. A
                    // value that is not a Double becomes 0.0.
                    SalaryChildObject(
                        name = if (cacheLanguage != "en" || isMisa()) it.salaryCompositionName ?: "" else it.salaryCompositionName_EN ?: it.salaryCompositionName ?: "",
                        value = it.value as? Double ?: 0.0,
                        compositionNature = 2,
                        id = it.salaryCompositionID,
                        description = it.compositionDescription,
                        configNumber = try {
                            // configNumber is a nested JSON string. A failed parse is reported and
                            // the row keeps a null config instead of dropping the row.
                            convertJsonToObject(it.configNumber ?: "", ConfigNumber::class.java)
                        } catch (ex: Exception) {
                            handleException(ex)
                            null
                        }
                    )
                }.filter {
                    // When isMisa() is true, only positive amounts stay; otherwise every non-zero
                    // amount stays. For example, -50.0 is shown in the second case and dropped in
                    // the first.
                    if (isMisa()) {
                        (it.value as Double) > 0
                    } else {
                        (it.value as Double) != 0.0
                    }
                }.let { listComposition ->
                    listData.addAll(listComposition)
                }
                //thêm tổng tiền thu nhập
                listData.add(
                    SalaryTotalChild(
                        getString(string.total_income),
                        mSalaryDetail?.totalInCome ?: 0.0,
                        null
                    )
                )
            }

    }

    /**
     * Deduction block, built the same way as the income block: a sub-header with a count, the
     * visible rows, then a total row taken from mSalaryDetail.totalDeduction.
     */
    private fun bindDeductionBlock(listComposition: ArrayList<CompositionJson>) {
        //add các khoản khấu trừ
        listComposition
            .filter {
                it.compositionNature == ECompositionNature.DEDUCTION &&
                    it.isShowPaycheck == true
            }.takeIf { it.isNotEmpty() }?.let { listDeduction ->
                //thêm sub header vào list data
                listDeduction
                    .filter {
                        // Same counting rule as the income block: items printing as "0.0" or
                        // holding false are left out of the sub-header count.
                        it.value.toString() != "0.0"
                    }
                    .filter {
                        it.value != false
                    }.size.let { size ->
                        listData.add(
                            SalarySubHeaderObject(
                                size,
                                getString(string.deduction)
                            )
                        )
                    }
                //tạo list item khấu trừ
                listDeduction.map {
                    // Same name language rule and Double fallback as the income rows, so a
                    // non-numeric deduction value shows as 0.0 and is then filtered out below.
                    SalaryChildObject(
                        name = if (cacheLanguage != "en" || isMisa()) it.salaryCompositionName ?: "" else it.salaryCompositionName_EN
                            ?: it.salaryCompositionName ?: "",
                        value = it.value as? Double ?: 0.0,
                        compositionNature = 2,
                        id = it.salaryCompositionID,
                        description = it.compositionDescription,
                        configNumber = try {
                            convertJsonToObject(it.configNumber ?: "", ConfigNumber::class.java)
                        } catch (ex: Exception) {
                            handleException(ex)
                            null
                        }
                    )
                }.filter {
                    // Positive-only under isMisa(), otherwise any non-zero amount. The total row
                    // below comes from mSalaryDetail, not from summing these rows.
                    if (isMisa()) {
                        (it.value as Double) > 0
                    } else {
                        (it.value as Double) != 0.0
                    }
                }.let { listComposition ->
                    listData.addAll(listComposition)
                }

                // The total row closes the block. It is added even when every deduction row was
                // filtered out.
                listData.add(
                    SalaryTotalChild(
                        getString(string.total_deduction),
                        mSalaryDetail?.totalDeduction ?: 0.0,
                        null
                    )
                )
            }
    }

    /**
     * Adds every OTHER composition, without the isShowPaycheck filter used by the income and
     * deduction blocks, under a single sub-header. Rows are dropped only when their value is
     * exactly 0.0, so negatives stay whatever isMisa() returns.
     */
    private fun bindOtherBlock(listComposition: ArrayList<CompositionJson>?) {
        //add các khoản khác
        listComposition
            ?.filter {
                // A null list, or one with no OTHER item, ends here with nothing added.
                it.compositionNature == ECompositionNature.OTHER
            }.orEmpty().takeIf { it.isNotEmpty() }?.let { listOther ->
                //thêm sub header vào list data
                listOther
                    .filter {
                        // Same counting rule as the other blocks for the sub-header number.
                        it.value.toString() != "0.0"
                    }
                    .filter {
                        it.value != false
                    }.size.let { size ->
                        listData.add(
                            SalarySubHeaderObject(
                                size,
                                getString(string.other_addition)
                            )
                        )
                    }
                //tạo list item khác
                listOther.map {
                    // The row keeps ECompositionNature.OTHER as its nature, where the income and
                    // deduction rows pass 2.
                    SalaryChildObject(
                        name = if (cacheLanguage != "en" || isMisa()) it.salaryCompositionName ?: "" else it.salaryCompositionName_EN
                            ?: it.salaryCompositionName ?: "",
                        value = it.value as? Double ?: 0.0,
                        compositionNature = ECompositionNature.OTHER,
                        id = it.salaryCompositionID,
                        description = it.compositionDescription,
                        configNumber = try {
                            convertJsonToObject(it.configNumber ?: "", ConfigNumber::class.java)
                        } catch (ex: Exception) {
                            handleException(ex)
                            null
                        }
                    )
                }.filter { it.value != 0.0 }.let { listComposition ->
                    listData.addAll(listComposition)
                }

            }
    }


    // Groups the "other" compositions shown on the paycheck by composition type and adds,
    // for each non-empty group, a sub-header row followed by its child rows to listData.
    @JvmName("bindOtherBlockByType")
    private fun bindOtherBlock(list: ArrayList<CompositionJson>) {
        // Only OTHER items flagged isShowPaycheck are grouped. Items whose compositionType is null
        // or outside 1 to 9 produce no row.
        val arrData = list.filter { it.compositionNature == ECompositionNature.OTHER && it.isShowPaycheck == true }

        //1. thông tin nhân viên
        val listCompositionTypeOne = arrData.filter { it.compositionType == 1}
        // Each group is added only when it has members. A sub-header with count 0 is followed by
        // every member, with no zero filtering in any group.
        if(listCompositionTypeOne.isNotEmpty()){
            // Group 1 rows keep a String value as it is, so text such as a name or code shows
            // unchanged. Groups 2 to 8 turn every non-Double value into 0.0.
            listData.add(SalarySubHeaderObject(0, getString(R.string.emloyee_information)))
            listData.addAll(listCompositionTypeOne.map {
                // English title only when the cached language is "en" and isMisa() is false,
                // otherwise the local name, falling back to an empty string.
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(it.value){
                        is Double ->    it.value as Double
                        is String ->    it.value as String
                        else -> 0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                configNumber = try {
                    // Same parse-and-report handling of configNumber as in the other blocks: a
                    // failure gives a null config, not a lost row.
                    MISACommon.convertJsonToObject(
                        it.configNumber ?: "",
                        ConfigNumber::class.java
                    )
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                    null
                }
                )
            })
        }

//        2. chấm công
        val listCompositionTypeTwo = arrData.filter { it.compositionType == 2 }
        if(listCompositionTypeTwo.isNotEmpty()){
            // Groups 2 to 8 follow the same shape and differ only in compositionType and
            // sub-header label.
            listData.add(SalarySubHeaderObject(0, getString(R.string.timeKeeping)))
            listData.addAll(listCompositionTypeTwo.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }
//        3. Doanh thu
        val listCompositionTypeThree = arrData.filter { it.compositionType == 3 }
        if(listCompositionTypeThree.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.revenue)))
            listData.addAll(listCompositionTypeThree.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        4. KPI
        val listCompositionTypeFour = arrData.filter { it.compositionType == 4 }
        if(listCompositionTypeFour.isNotEmpty()){
            // The KPI label is a fixed literal, unlike the other groups, which read string
            // resources.
            listData.add(SalarySubHeaderObject(0, "KPI"))
            listData.addAll(listCompositionTypeFour.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        5. SẢn phẩm
        val listCompositionTypeFive = arrData.filter { it.compositionType == 5 }
        if(listCompositionTypeFive.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.product)))
            listData.addAll(listCompositionTypeFive.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        6. Lương
        val listCompositionTypeSix = arrData.filter { it.compositionType == 6 }
        if(listCompositionTypeSix.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.salary)))
            listData.addAll(listCompositionTypeSix.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        7. THuế thu nhập cá nhân
        val listCompositionTypeSeven = arrData.filter { it.compositionType == 7 }
        if(listCompositionTypeSeven.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.personal_income_tax)))
            listData.addAll(listCompositionTypeSeven.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }

//        8. Bảo hiểm
        val listCompositionTypeEight = arrData.filter { it.compositionType == 8 }
        if(listCompositionTypeEight.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.insurrance)))
            listData.addAll(listCompositionTypeEight.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(val value = it.value){
                        is Double ->    value
                        else ->         0.0
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription,
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    }
                )
            })
        }


//        9. Khác
        val listCompositionTypeNine = arrData.filter { it.compositionType == 9 }
        // Group 9, like group 1, keeps String values and maps every other non-Double value to 0.0.
        if(listCompositionTypeNine.isNotEmpty()){
            listData.add(SalarySubHeaderObject(0, getString(R.string.other)))
            listData.addAll(listCompositionTypeNine.map {
                SalaryChildObject(
                    title = if(MISACommon.getCacheLanguage() == "en" && !MISACommon.isMisa()) it.salaryCompositionName_EN ?:  it.salaryCompositionName ?: "" else it.salaryCompositionName ?: "",
                    value = when(it.value){
                        is Double ->    it.value as Double
                        is String ->    it.value as String
                        else ->         0.0
                    },
                    configNumber = try {
                        MISACommon.convertJsonToObject(
                            it.configNumber ?: "",
                            ConfigNumber::class.java
                        )
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        null
                    },
                    valueType = it.valueType,
                    compositionId = it.salaryCompositionID,
                    compositionDescription = it.compositionDescription
                )
            })
        }
    }

    /**
     * màn hình phiếu lương
     */

    private fun bindPaymentDetail() {
        // Adds the payment block under a SALARY_PAYMENT header. The layout depends on isMisa(): a
        // computed paid amount with optional per-payment rows, or five fields read directly from
        // mPaymentDetail.
        try {
            //nếu isMisa true là check data luồng mới ngược lại là data cũ
            if (MISACommon.isMisa()) {
                // Payment list from the presenter. Only entries with status 2 count towards the
                // paid amount and the per-payment rows.
                val listSalaryPaymentDetails = mPresenter.ListSalaryPaymentDetails

                //Thanh toán
                listData.add(
                    SalaryHeaderObject(
                        true,
                        getString(R.string.salary_payment_detail),
                        EBlockType.SALARY_PAYMENT
                    )
                )

                //Phải thanh toán
                val actualAmount =
                    if (mPaymentDetail?.actualAmount != null) mSalaryDetail?.actualAmount ?: 0.0
                    else 0.0
                // The amount due row uses mSalaryDetail.actualAmount, and only when
                // mPaymentDetail.actualAmount is non-null. Otherwise it shows 0.0.
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_actual_amount2)),
                        actualAmount, 2, null, null, false
                    )
                )


                //Thanh toán
                var payAmount = 0.0
                // Sums paymentMoney over status-2 entries, counting a null amount as 0. For
                // example, payments of 3,000,000 and 2,000,000 with status 2 give 5,000,000.
                if (listSalaryPaymentDetails != null) {
                    for (detail in listSalaryPaymentDetails) {
                        // Entries with any other status are skipped both here and in the
                        // per-payment rows.
                        if (detail.status == 2) {
                            payAmount += detail.paymentMoney ?: 0.0
                        }
                    }
                }
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_payment_money2)),
                        payAmount, 2, null, null, false
                    )
                )

                // Counts status-2 payments, and only when the list has more than one entry. A
                // single entry leaves countPay at 0.
                var countPay = 0
                if (!listSalaryPaymentDetails.isNullOrEmpty() && listSalaryPaymentDetails.size > 1) {
                    for (detail in listSalaryPaymentDetails) {
                        if (detail.status == 2) {
                            countPay++
                        }
                    }
                }
                // Per-payment rows appear only when more than one payment has status 2. Each label
                // number is the entry's position in the whole list plus one, so with statuses 2,
                // 1, 2 the rows are numbered 1 and 3.
                if (!listSalaryPaymentDetails.isNullOrEmpty() && listSalaryPaymentDetails.size > 1 && countPay > 1) {
                    for ((index, value) in listSalaryPaymentDetails.withIndex()) {
                        if (value.status == 2) {
                            // Each installment row shows that payment's own paymentMoney, which
                            // may be null.
                            listData.add(
                                ChildActualAmount(
                                    value.paymentMoney,
                                    String.format("%s %s", getString(R.string.pay_count), index + 1)
                                )
                            )
                        }
                    }
                }

                //Còn phải thanh toán
                listData.add(
                    SalaryTotalChild(
                        getString(R.string.salary_total_need_pay),
                        actualAmount - payAmount,
                        "(3) = (1) - (2)"
                    )
                )
            } else {

                //Thanh toán
                listData.add(
                    SalaryHeaderObject(
                        true,
                        getString(R.string.salary_payment_detail),
                        EBlockType.SALARY_PAYMENT
                    )
                )

                //Phải thanh toán
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_actual_amount)),
                        mPaymentDetail?.actualAmount ?: 0.0, 2, null, null, false
                    )
                )

                //Đã thanh toán trong kỳ
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_payment_money)),
                        mPaymentDetail?.paymentMoney ?: 0.0, 2, null, null, false
                    )
                )

                //Còn phải thanh toán
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_debt_amount)),
                        mPaymentDetail?.debtAmount ?: 0.0, 2, "(3) = (1) - (2)", null, false
                    )
                )

                //Thực tế trả theo chỉ định
                listData.add(
                    SalaryChildObject(
                        Html.fromHtml(getString(R.string.salary_debt_pay_amount)),
                        mPaymentDetail?.debtPayAmount ?: 0.0, 2, null, null, false
                    )
                )

                //Tổng nhận theo phiếu
                listData.add(
                    SalaryTotalChild(
                        getString(R.string.salary_total_pay_amount),
                        mPaymentDetail?.totalPayAmount ?: 0.0,
                        "(5) = (2) + (4)"
                    )
                )
            }

        } catch (ex: java.lang.Exception) {
            // Any failure leaves the block partly built. The rows already added stay in listData.
            MISACommon.handleException(ex)
        }
    }


    /**
     * Fills the summary card, switches between the data and no-data layouts, and, when isMisa() is
     * false, replaces the four summary titles with names from the display config.
     */
    private fun bindSummaryInfo(
        summaryDefaultDisplay: ArrayList<HashMap<String, Any>>?,
    ) {
        // Each info icon shows only when its description text is not blank. The same descriptions
        // open in initEvents when the icons are tapped.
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

            // With a slip, the content views show and the confirm buttons and feedback dot are
            // refreshed. Without one, every slip-specific view is hidden and the header becomes
            // INVISIBLE, so it keeps its layout space.
            if (mSalaryDetail != null) {
                requireView().findViewById<LinearLayout>(R.id.lnNoDataPaySlip).visibility =
                    View.GONE
                requireView().findViewById<RelativeLayout>(R.id.rlOverViewPaySlip).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.layoutHeader).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility = View.VISIBLE

                // Runs only for a loaded slip, because it reads mSalaryDetail's confirm deadline
                // and status.
                checkConfirmPeroidVisible()
                // Starts a presenter request whose callback sets the feedback dot later.
                checkPaySlipFeedback()
            } else {
                // The no-data branch also hides the confirm and cancel controls and the feedback
                // dot, because checkConfirmPeroidVisible and checkPaySlipFeedback are not called
                // here.
                requireView().findViewById<LinearLayout>(R.id.lnNoDataPaySlip).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rlOverViewPaySlip).visibility =
                    View.GONE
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

            // Custom titles are used only when isMisa() is false and the display list has entries.
            // Each title is set only when its Field key is present, so an absent key keeps the
            // layout's default text.
            if (!MISACommon.isMisa() && !summaryDefaultDisplay.isNullOrEmpty()) {
                // custom_salary_summary takes the display name and the number shown in the summary
                // formulas. Income is 1, deduction is 2 and advance is 3.
                if (summaryDefaultDisplay.any { it["Field"] == "TONG_THU_NHAP" }) {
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

                // The actual amount title uses the plain display name, without the numbered
                // format.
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

    /**
     * Shows the confirm deadline, then picks which control is visible: confirm, cancel, or
     * neither.
     */
    private fun checkConfirmPeroidVisible() {
        try {
            // Formatted for display as day/month/year and hours:minutes. Nothing is set when the
            // deadline is null.
            mSalaryDetail?.comfirmPeriod?.let {
                requireView().findViewById<TextView>(R.id.tvConfirmPeriod).text =
                    DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")
            }

            // Confirmation is possible only while the deadline is in the future. After it, both
            // controls are hidden.
            if (checkDateConfirm()) {
                // status 1 is the value sent by processConfirmPaySlip, so a slip with status 1
                // shows the cancel control and any other status shows confirm.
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
                // A past, missing or unparsable deadline all reach this branch, because
                // checkDateConfirm returns false for each of them.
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
     * Returns true only when the confirm deadline parses and lies after the current time. Any
     * failure returns false, so the confirm controls are hidden.
     */
    private fun checkDateConfirm(): Boolean {
        return try {
            // The calendar is built and set to its own current fields, and its result is not read
            // afterwards.
            val calendar = Calendar.getInstance()
            calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE)
            )
            // Expects an ISO-style timestamp with milliseconds and a zone offset. A null result
            // makes the non-null assertion throw, which the catch turns into false.
            dateConfirm =
                DateTimeUtil.getDateFromString(
                    mSalaryDetail?.comfirmPeriod,
                    "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
                )!!
            // Joda DateTime.isAfterNow compares the instant against the current system time.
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
        // Asks the presenter about feedback for this salary and employee, and sets the
        // vCircleResponseExists dot from the answer.
        try {
            // Both IDs may be null when no slip is loaded. bindSummaryInfo calls this method only
            // when mSalaryDetail is non-null.
            mPresenter.checkPaySlipResponseExists(
                ReadAllFeedbackParam(
                    mSalaryDetail?.salaryID,
                    mSalaryDetail?.employeeID
                )
            ) { isResponseExists ->
                if (isResponseExists == true) {
                    // A true answer hides the dot. False or null shows it.
                    requireView().findViewById<View>(R.id.vCircleResponseExists).visibility =
                        View.GONE
                } else requireView().findViewById<View>(R.id.vCircleResponseExists).visibility =
                    View.VISIBLE
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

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

    /**
     * kiểm tra ẩn next
     */
    private fun checkVisibleButtonNext() {
        // Moves one step forward and reloads. While the request runs, the content is swapped for
        // the shimmer.
        try {
            // Content is hidden before the request, and getSalaryDetailDefault's callback shows it
            // again.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip)?.setVisibility(
                View.VISIBLE
            )
            requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                View.GONE
            // Month stepping, used when isSiteMisa is true: at the newest month the button is
            // hidden and the same month is reloaded.
            if (isSiteMisa()) {
                // mMonthDefault and mYearDefault mark the newest slip, so being equal means there
                // is no later month to step to.
                if (mMonth == mMonthDefault && mYear == mYearDefault) requireView().findViewById<LinearLayout>(
                    R.id.llNext
                ).visibility =
                    View.GONE
                else {
                    requireView().findViewById<LinearLayout>(R.id.llNext).visibility = View.VISIBLE
                    val stringBuilder = StringBuilder("")
                    // Rolls the year: month 12 of year Y becomes 0 of Y+1, and the increment below
                    // turns it into 1. A null month skips the roll and stays null.
                    if (mMonth != null && mMonth == 12) {
                        mMonth = 0
                        mYear = mYear?.plus(1)
                    }
                    // The title is rebuilt from the new month and year, for example month 5 of
                    // year Y shows the month label followed by "5, Y".
                    mMonth = mMonth?.plus(1)
                    requireView().findViewById<TextView>(R.id.tvMonthOfYear)
                        .setText(stringBuilder.append(getString(R.string.month)).append(" ")
                            .append(mMonth)
                            .append(", ").append(mYear))
                }
            } else {
                // Period stepping. hideShowNextAndPrevious hides llNext at the last index. A get
                // past the end would throw, and the catch below handles it.
                currentIndex = currentIndex.plus(1)
                salaryPeriod = listSalaryPeriod?.get(currentIndex)
                hideShowNextAndPrevious()
                mMonth = salaryPeriod?.month
                mYear = salaryPeriod?.year
                mapTextTitleSalary()
            }
            // Runs in both modes with the updated month and year. The period mode also sends the
            // new salaryPeriod.
            getSalaryDetailDefault(mMonth, mYear)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * kiểm tra ẩn previous
     */
    private fun checkVisibleButtonPrevious() {
        // Moves one step back and reloads. llNext is shown first, because after a step back a
        // newer entry always exists.
        try {
            // Re-shown unconditionally. In period mode, hideShowNextAndPrevious below may change
            // it again.
            requireView().findViewById<LinearLayout>(R.id.llNext).visibility = View.VISIBLE
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip)?.setVisibility(
                View.VISIBLE
            )
            requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                View.GONE
            if (isSiteMisa()) {
                val stringBuilder = StringBuilder("")
                // Rolls the year back: month 1 of year Y becomes 13 of Y-1, and the decrement
                // below turns it into 12.
                if (mMonth == 1) {
                    mMonth = 13
                    mYear = mYear?.minus(1)
                }
                // The month-mode title is written directly. Period mode uses mapTextTitleSalary
                // instead.
                mMonth = mMonth?.minus(1)
                requireView().findViewById<TextView>(R.id.tvMonthOfYear)
                    .setText(stringBuilder.append(getString(R.string.month))
                        .append(" ").append(mMonth).append(", ").append(mYear))
            } else {
                // Period stepping backwards. llPrevious is hidden at index 0, which keeps get in
                // range.
                currentIndex = currentIndex.minus(1)
                salaryPeriod = listSalaryPeriod?.get(currentIndex)
                mMonth = salaryPeriod?.month
                mYear = salaryPeriod?.year
                hideShowNextAndPrevious()
                mapTextTitleSalary()
            }
            // Same reload as the forward step, with the month and year just computed.
            getSalaryDetailDefault(mMonth, mYear)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Xác nhạn bảng lương
     */
    private fun confirmPaySlip(status: Int) {
        // Sends confirm (1) or cancel (2) for the loaded salary detail, then reloads the month so
        // the status and buttons match the server.
        try {
            // The salaryDetailID may be null when no slip is loaded. The request is sent all the
            // same.
            val paySlipConFirmParam = PaySlipConFirmParam(
                salaryDetailID = this.mSalaryDetail?.salaryDetailID,
                fieldNameAndValue = FieldNameAndValue(status)
            )
            // The callback receives 1 on success. Every other result, including null, takes the
            // first branch.
            mPresenter.confirmPaySlip(
                paySlipConFirmParam
            ) { success ->
                hideDialogLoading()
                // On a result other than 1, the deadline text is redrawn from the current detail
                // before reloading. Both branches then reload the same month and year.
                if (success == null || success != 1) {
                    mSalaryDetail?.let {
                        if (it.comfirmPeriod != null)
                            requireView().findViewById<TextView>(R.id.tvConfirmPeriod).text =
                                DateTimeUtil.convertDateTime(it.comfirmPeriod!!, "dd/MM/yyyy HH:mm")
                    }
                    // The reload refreshes mSalaryDetail, which in turn updates the confirm and
                    // cancel visibility through bindSummaryInfo.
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
        // Switches whether per-location breakdowns can be opened, both for composition rows and
        // for the four summary amounts.
        try {
            // salaryChildViewBinder is null until initRcv runs, and the safe call then leaves only
            // the summary views changed.
            salaryChildViewBinder?.canClick = isEnable
            // Every row is rebound so the child rows pick up the new canClick value.
            adapter?.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvTotalIncome).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvTotalDeduction).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvSalaryAdvance).isEnabled = isEnable
            requireView().findViewById<TextView>(R.id.tvActualAmount).isEnabled = isEnable
            // The forward arrows show only when the summary amounts are clickable, so the hint
            // matches the state.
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
        // Loads the latest slip (month and year sent as 0), binds it, and takes the month and year
        // shown from the slip's salaryDate as the defaults for navigation.
        try {
            (mPresenter as IPaySlipPresenter).getSalaryDetail(month = 0,
                year = 0) { paymentDetail, salaryDetail, salaryDetails,
                              summaryDescription, defaultConfig, defaultDisplay ->
                if (view == null) return@getSalaryDetail
                // The callback returns early when the fragment's view is already gone, because
                // every step below calls requireView.
                hideDialogLoading()
                // Breakdown clicks are allowed only with more than one salary detail record and
                // when isMisa() is false.
                if ((salaryDetails?.size ?: 0) > 1 && !MISACommon.isMisa()) {
                    enableClickDetail(true)
                } else {
                    enableClickDetail(false)
                }
                // All fields are stored before binding, because the bind methods read them and not
                // the callback parameters.
                mSummaryDefaultConfig = defaultConfig
                mSummaryDescription = summaryDescription
                mSalaryDetails = salaryDetails
                mSalaryDetail = salaryDetail
                mPaymentDetail = paymentDetail
                // The payment block is added first, so its SALARY_PAYMENT header sits at index 0.
                // The collapse logic in initRcv removes its rows starting from index 1.
                mPaymentDetail?.let {
                    bindPaymentDetail()
                }
                // listData is not cleared here, unlike in getSalaryDetailDefault. This path runs
                // on the first load.
                bindSummaryInfo(defaultDisplay)
                bindDetailInfo()
                if (requireView().findViewById<SwipeRefreshLayout>(R.id.swpPaySlip) != null)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swpPaySlip).isRefreshing =
                        false
                // The month and year come from formatting salaryDate as "MM" and "yyyy". For
                // example, "07" becomes 7.
                mMonth = mSalaryDetail?.salaryDate?.let {
                    DateTimeUtil.convertDateTime(it, "MM").toInt()
                }
                mYear = mSalaryDetail?.salaryDate?.let {
                    DateTimeUtil.convertDateTime(it, "yyyy").toInt()
                }
                // The first loaded slip becomes the newest month, which hides llNext on the
                // month-stepping path.
                mMonthDefault = mMonth
                mYearDefault = mYear
                // Month mode writes its own title. Period mode sets the title in
                // mapTextTitleSalary.
                if (isSiteMisa()) {
                    requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                        mSalaryDetail?.salaryDate?.let {
                            "Tháng " + DateTimeUtil.convertDateTime(
                                it,
                                "MM, yyyy"
                            )
                        }
                }
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                    View.VISIBLE
                // With no slip, the current month becomes the default. Calendar.MONTH is
                // zero-based, so January is read as 0 and stored as 1.
                if (mSalaryDetail == null) {
                    requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility = View.GONE
                    // getCurrentCalendar is read twice, once for the month and once for the year.
                    mMonth = DateTimeUtil.getCurrentCalendar().get(Calendar.MONTH) + 1
                    mYear = DateTimeUtil.getCurrentCalendar().get(Calendar.YEAR)
                    mMonthDefault = mMonth
                    mYearDefault = mYear
                    if (isSiteMisa())
                        requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                            getString(R.string.month) + " " + mMonth + ", " + mYear
                } else {
                    requireView().findViewById<FrameLayout>(R.id.frmMessage).visibility =
                        View.VISIBLE
                }
                // The feedback screen opens automatically on the first load only. The flag is
                // cleared before the click so the click cannot repeat it.
                if (toFeedback == true && firstTimeToFeedback) {
                    firstTimeToFeedback = false
                    requireView().findViewById<FrameLayout>(R.id.frmMessage).performClick()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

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

    private fun getSalaryDetailDefault(month: Int?, year: Int?) {
        // Loads a chosen month, year and salaryPeriod, replaces the rows, and rebinds. Navigation,
        // pickers, confirm, swipe refresh and the feedback screen's callback all use it.
        mPresenter.getSalaryDetail(month, year, salaryPeriod) { paymentDetail, salaryDetail, salaryDetails, summaryDescription, summaryConfig, defaultDisplay ->
            if (view != null) {
                hideDialogLoading()
                // không đuợc click chi tiết bảng luog
                if ((salaryDetails?.size ?: 0) > 1 && !MISACommon.isMisa()) {
                    enableClickDetail(true)
                } else {
                    enableClickDetail(false)
                }
                // Same field updates as getSalaryDetail, but mMonth, mYear and their defaults are
                // left as the caller set them.
                mSummaryDefaultConfig = summaryConfig
                mSummaryDescription = summaryDescription
                mSalaryDetails = salaryDetails
                mSalaryDetail = salaryDetail
                mPaymentDetail = paymentDetail
                // The old rows are removed and the adapter told before rebinding, so the adapter
                // never holds stale positions while new rows are appended.
                listData.clear()
                adapter?.notifyDataSetChanged()
                // The payment block goes first, at index 0, which the SALARY_PAYMENT collapse
                // logic relies on.
                if (mPaymentDetail != null) {
                    bindPaymentDetail()
                }
                // The summary fills the card and sets the no-data state. The detail rows are
                // appended after the payment block.
                bindSummaryInfo(defaultDisplay)
                bindDetailInfo()
                // Synthetic view access. The view != null check above keeps these lookups from
                // failing once the fragment's view is destroyed.
                swpPaySlip?.isRefreshing = false
                sflShimmerPaySlip.visibility = View.GONE
                llContentPaySlip.visibility = View.VISIBLE
                // Month mode only: the next button hides again once the user is back at the newest
                // month.
                if (isSiteMisa()) {
                    if (mMonth == mMonthDefault && mYear == mYearDefault) {
                        llNext.visibility = View.GONE
                    } else {
                        llNext.visibility = View.VISIBLE
                    }
                }
                if (toFeedback == true && firstTimeToFeedback) {
                    firstTimeToFeedback = false
                    // open the feedback once, on the first load
                    frmMessage.performClick()
                }
            }
        }
    }

    /**
     * Returns the localized display name for one summary field from the display config, or an
     * empty string when the field is missing or a lookup fails.
     */
    private fun getTextFromDefaultDisplay(
        defaultDisplay: ArrayList<HashMap<String, Any>>,
        fieldName: String
    ): String {
        return try {
            // first throws NoSuchElementException when no entry has this Field. The catch turns
            // that into an empty string.
            val itemDisplay = defaultDisplay.first {
                it["Field"] == fieldName
            }
            // Only the cached language "en" selects DisplayName_EN. This check does not use
            // isMisa().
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

    /**
     * Sets the previous and next buttons from currentIndex. For a list of 3: index 0 hides
     * previous, index 1 shows both, index 2 hides next.
     */
    private fun hideShowNextAndPrevious() {
        // At the first index, previous is hidden. Next is shown here and may be hidden again by
        // the last-index check below.
        if (currentIndex == 0) {
            llPrevious.hide()
            llNext.visible()
        } else {
            llPrevious.visible()
        }
        // With a single period, index 0 is both first and last, so both buttons end hidden.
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

    /**
     * Wires every click and scroll handler once, from initView. Each handler reads the fields at
     * the time of the click, so it always sees the latest loaded data.
     */
    private fun initEvents() {
        try {
            // Each info icon opens its own summary note, from the texts stored by the latest load.
            icDesSalaryAdvance.setOnClickListener {
                DescriptionBonusDialog.newInstance(mSummaryDescription?.TAM_UNG)
                    .show(parentFragmentManager)
            }

            icDesActualAmount.setOnClickListener {
                DescriptionBonusDialog.newInstance(mSummaryDescription?.THUC_LINH)
                    .show(parentFragmentManager)
            }

            icDesTotalDeduction.setOnClickListener {
                DescriptionBonusDialog.newInstance(mSummaryDescription?.TONG_KHAU_TRU)
                    .show(parentFragmentManager)
            }

            icDesTotalIncome.setOnClickListener {
                DescriptionBonusDialog.newInstance(mSummaryDescription?.TONG_THU_NHAP)
                    .show(parentFragmentManager)
            }

            // The back button closes the hosting activity, not just this fragment.
            ivBackPaySlip.setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }

            // Opens the feedback screen. getSalaryDetail and getSalaryDetailDefault also click
            // this view to open it automatically.
            frmMessage.setOnClickListener {
                onDetailClicked(this, it)
            }

            tvPaySlipConfirm.setOnClickListener {
                MISACommon.disableView(it)
                processConfirmPaySlip()
            }

            tvPaySlipCancel.setOnClickListener {
                MISACommon.disableView(it)
                processCancelConfirmPaySlip()
            }

            // The old rows are cleared and a new adapter built before the step, so no rows from
            // the previous month stay on screen.
            llPrevious.setOnClickListener {
                MISACommon.disableView(it)
                listData.clear()
                initRcv()
                checkVisibleButtonPrevious()
            }

            // Same reset as previous, then the forward step and reload.
            llNext.setOnClickListener {
                MISACommon.disableView(it)
                listData.clear()
                initRcv()
                checkVisibleButtonNext()
            }

            // Month mode opens a month/year picker. Period mode opens a bottom sheet listing the
            // periods.
            tvMonthOfYear.setOnClickListener {
                MISACommon.disableView(it)
                if (isSiteMisa()) {
                    showDialogChooseDate()
                } else {
                    showBottomSheetDialog()
                }
            }

            // Any downward offset applies the solid header. The transparent style returns only at
            // exactly 0, 0, so positions in between keep the last style.
            nestedScrollView.setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
                if (scrollY > 0) {
                    actionScrollDown()
                } else if (scrollX == 0 && scrollY == 0) {
                    actionScrollUp()
                }
            }

            // k cho phép click vào chi tiết bảng lương
            if (MISACommon.isMisa()) {
                // This call runs before initRcv, so salaryChildViewBinder is still null and only
                // the summary views change. Each load later resets the state from the number of
                // detail records.
                enableClickDetail(false)
            } else {
                enableClickDetail(true)
            }

            // The four summary amounts each open a per-location breakdown. They react only while
            // enableClickDetail has enabled them.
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

    /**
     * Builds a new adapter over listData, registers a binder for each row type, and wires swipe
     * refresh. It runs on start and before every previous or next step.
     */
    private fun initRcv() {
        try {
            // A new adapter per call. The saved collapsed rows below are locals captured by this
            // call's header callback, so a rebuild drops them.
            adapter = MultiTypeAdapter()
            adapter?.items = listData


            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

            // Rows taken out when the payment, salary info or addition header is collapsed. Each
            // list is kept for its header so that expanding puts the same rows back.
            val listSalaryFullInfor: ArrayList<Any> = arrayListOf()
            val listSalaryInfoRemove: ArrayList<Any> = arrayListOf()
            val listSalaryAdditionLeaveInfoRemove: ArrayList<Any> = arrayListOf()

            // Called with the header's position and block type. Expanded headers remove the rows
            // of their block; collapsed ones reinsert them.
            salaryHeaderViewBinder = SalaryHeaderViewBinder { position, viewType ->
                val salaryHeaderItem = listData[position] as SalaryHeaderObject
                when (salaryHeaderItem.isExpanded) {
                    true -> {
                        //Remove list sub from listdata
                        if (viewType == EBlockType.SALARY_PAYMENT) {
                            // The payment header is expected at index 0, so its block runs from
                            // index 1 to the next header. For example, with the next header at 6,
                            // rows 1 to 5 are removed and notifyItemRangeRemoved(1, 5) is sent.
                            listSalaryFullInfor.clear()
                            // indexOf finds each header's own position, so this finds the first
                            // header after the tapped one.
                            val indexEnd = listData.indexOfFirst {
                                it is SalaryHeaderObject && listData.indexOf(it) > position
                            }
                            // The rows are copied before the range is cleared, because clearing
                            // the subList removes them from listData itself.
                            listSalaryFullInfor.addAll(listData.subList(1, indexEnd))
                            listData.subList(1, indexEnd).clear()
                            // The count is indexEnd - 1, because the range starts at 1.
                            adapter?.notifyItemRangeRemoved(1, indexEnd - 1)
                        } else if (viewType == EBlockType.SALARY_INFO) {

                            // The rows under this header run up to the ADDITION_INFO header, or to
                            // the end of the list if that header is absent.
                            val indexEndOfAdditionExcess =
                                listData.indexOfFirst { it is SalaryHeaderObject && it.blockType == EBlockType.ADDITION_INFO }
                                    .takeIf { it >= 0 } ?: listData.size

                            // Saves the rows from just below the header up to the end index. For
                            // example, header 7 and addition header 20 save rows 8 to 19.
                            listSalaryInfoRemove.clear()
                            listSalaryInfoRemove.addAll(
                                listData.subList(
                                    position + 1,
                                    indexEndOfAdditionExcess
                                )
                            )

                            // Clearing the subList view deletes that range from listData in place.
                            listData.subList(
                                position + 1,
                                indexEndOfAdditionExcess
                            ).clear()

                            // Count = end - position - 1. With the numbers above this is 12,
                            // matching the saved rows.
                            adapter?.notifyItemRangeRemoved(
                                position + 1,
                                indexEndOfAdditionExcess - position - 1
                            )
                        } else if (viewType == EBlockType.ADDITION_INFO) {

                            // The addition block runs to the end of the list, so everything after
                            // the header is saved.
                            listSalaryAdditionLeaveInfoRemove.clear()
                            listSalaryAdditionLeaveInfoRemove.addAll(
                                listData.subList(
                                    position + 1,
                                    listData.size
                                )
                            )
                            // Removes that tail. The notify call below uses the saved size as the
                            // count.
                            listData.subList(position + 1, listData.size).clear()

                            adapter?.notifyItemRangeRemoved(
                                position + 1,
                                listSalaryAdditionLeaveInfoRemove.size
                            )
                        }
                        (listData[position] as SalaryHeaderObject).isExpanded = false
                    }

                    false -> {
                        // Expanding puts the saved rows back at their old positions, then clears
                        // the saved list so a second expand inserts nothing.
                        if (viewType == EBlockType.SALARY_PAYMENT) {
                            // Index 1 matches where the payment rows were removed.
                            listData.addAll(1, listSalaryFullInfor)
                            adapter?.notifyItemRangeInserted(1, listSalaryFullInfor.size)
                            listSalaryFullInfor.clear()
                        } else if (viewType == EBlockType.SALARY_INFO) {
                            // Reinserted directly under the SALARY_INFO header, before the
                            // addition block.
                            listData.addAll(position + 1, listSalaryInfoRemove)
                            adapter?.notifyItemRangeInserted(
                                position + 1,
                                listSalaryInfoRemove.size
                            )
                            listSalaryInfoRemove.clear()
                        } else if (viewType == EBlockType.ADDITION_INFO) {
                            // Put back at the end of the list, where they were removed from.
                            listData.addAll(
                                position + 1,
                                listSalaryAdditionLeaveInfoRemove
                            )
                            adapter?.notifyItemRangeInserted(
                                position + 1,
                                listSalaryAdditionLeaveInfoRemove.size
                            )

                            listSalaryAdditionLeaveInfoRemove.clear()

                            // Posted so the scroll runs after the inserted rows are laid out,
                            // showing the reopened block at the bottom.
                            requireView().findViewById<StickyNestedScrollView>(R.id.nestedScrollView).post {
                                requireView().findViewById<StickyNestedScrollView>(R.id.nestedScrollView)
                                    .fullScroll(View.FOCUS_DOWN)
                            }
                        }
                        (listData[position] as SalaryHeaderObject).isExpanded = true
                    }
                }

                // Redraws the header so its expanded indicator matches the new state.
                adapter?.notifyItemChanged(position)
            }

            // The first callback shows a row's description. The second opens the per-location
            // breakdown, only with several detail records, when isMisa() is false and the row
            // allows it.
            salaryChildViewBinder = SalaryChildViewBinder({
                val descriptionBonusDialog = DescriptionBonusDialog.newInstance(it)
                descriptionBonusDialog.show(parentFragmentManager)
            }, listData, {
                // The row's own canClickDetail adds a per-row check on top of the binder's
                // canClick.
                if ((mSalaryDetails?.size ?: 0) > 1 && !MISACommon.isMisa() && it.canClickDetail) {
                    showDialogDetail(it)
                }
            }, canClickDetail)

            // Each row class must be registered before the adapter binds a row of that type.
            adapter?.register(SalaryHeaderObject::class.java, salaryHeaderViewBinder)
            salaryChildViewBinder?.let {
                adapter?.register(SalaryChildObject::class.java, it)
            }
            adapter?.register(LineDividerObject::class.java, BigLineDividerViewBinder())
            adapter?.register(SalarySubHeaderObject::class.java, SalarySubHeaderViewBinder(listData))
            adapter?.register(SalaryTotalChild::class.java, SalaryTotalChildViewBinder(listData))
            adapter?.register(ChildActualAmount::class.java, ChildActualAmountBinder(listData))

            // A pull reloads the current month and year. Null values are sent as 0.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpPaySlip).setOnRefreshListener {
                getSalaryDetailDefault(mMonth ?: 0, mYear ?: 0)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * True when the configured base URL contains the checked substring. It chooses month stepping
     * with a date picker, or period-list navigation with a bottom sheet.
     */
    private fun isSiteMisa() = ServiceRetrofit.baseUrl.contains("misajsc")

    /**
     * Opens the feedback screen in the flPaySlip container with the current slip. Its callback
     * reloads the shown month, for example so the feedback dot updates after feedback is sent.
     */
    private fun onDetailClicked(paySlipFragment: PaySlipFragment, view: View) {
        MISACommon.disableView(view)
        // The passed fragment is used throughout, so the callback reloads that instance even when
        // it runs later.
        paySlipFragment.navigator.addFragment(
            R.id.flPaySlip,
            PaySlipResponseFragment.newInstance(
                paySlipFragment.mSalaryDetail?.salaryID,
                paySlipFragment.mSalaryDetail
            ) { paySlipFragment.getSalaryDetailDefault(paySlipFragment.mMonth, paySlipFragment.mYear) })
    }

    /**
     * Sets the header title from salaryPeriod. An empty or missing period list hides the header
     * and leaves the title unchanged.
     */
    private fun mapTextTitleSalary() {
        if (listSalaryPeriod.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.layoutHeader).visibility = View.GONE
            return
        }
        // Counts periods with the same month and year as the selected one. Several payroll runs in
        // one month need the period number to tell them apart.
        val countElementDuplicate = listSalaryPeriod?.count {
            it.month == salaryPeriod?.month && it.year == salaryPeriod?.year
        } ?: 0
        // With 2 or more matches, the title includes the period number. A single match shows only
        // month and year.
        if (countElementDuplicate >= 2) {
            requireView().findViewById<TextView>(R.id.tvMonthOfYear).text = getString(
                R.string.salary_period_month,
                salaryPeriod?.period,
                salaryPeriod?.month,
                salaryPeriod?.year
            )
        } else {
            requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                getString(R.string.salary_month, salaryPeriod?.month, salaryPeriod?.year)
        }
    }

    /**
     * Status 1 is the confirm value sent by confirmPaySlip.
     */
    private fun processConfirmPaySlip() {
        try {
            confirmPaySlip(1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Status 2 is the cancel value sent by confirmPaySlip.
     */
    private fun processCancelConfirmPaySlip() {
        try {
            confirmPaySlip(2)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Chức năng cho phép kế toán thay đổi Loại hiển thị dữ liệu âm
     * */
    private fun setTextMoney(value: Double?, negativeNumberDisplayForOne: Int?): Spanned {

        // Formats an amount as bold HTML with the currency unit in small superscript. When
        // negative display is on, a negative amount is shown in parentheses without its minus
        // sign.
        val listEnable = arrayListOf("1", "true")
        // Payroll-wide setting from cached preferences. Only the strings "1" or "true" turn it on.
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

        // Groups thousands and keeps up to two decimals using the default locale's symbols. In a
        // comma-grouping locale, -1234567.5 prints as "-1,234,567.5", and with negative display on
        // it becomes "(1,234,567.5)".
        val decimalFormatter = DecimalFormat("#,###,###.##")
        // A minus in the formatted text marks a negative amount. Every caller here passes a
        // non-null value, because DecimalFormat cannot format null.
        val format = if (isHasNegativeNumber
            && decimalFormatter.format(value).contains("-")
        ) "<b>(%s)</b> <sup><small>%s</small></sup>"
        else "<b>%s</b> <sup><small>%s</small></sup>"

        // Only the minus sign is stripped; the parentheses in the format show the sign instead.
        var money = if (isHasNegativeNumber
            && decimalFormatter.format(value).contains("-")
        ) decimalFormatter.format(value).replace("-", "")
        else decimalFormatter.format(value)
        var unit = "đ"

        // The output is a Spanned, so callers assign it straight to a TextView to keep the bold
        // and superscript.
        return Html.fromHtml(
            String.format(format, money, unit)
        )
    }

    // bottom sheet khoản tháng,năm trong năm
    private fun showBottomSheetDialog() {
        // Shows the period list with the current one preselected. Choosing a period loads it and
        // resyncs the title, currentIndex and the navigation buttons.
        try {
            // The callback receives the chosen SalaryPeriodEntity, which becomes salaryPeriod
            // before the load so the presenter gets it.
            val bottomSheetDialog = SelectDateBottomSheet(
                salaryPeriod, listSalaryPeriod
            ) {
                // The shimmer replaces the content until getSalaryDetailDefault's callback shows
                // the content again.
                salaryPeriod = it
                requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                    View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility =
                    View.VISIBLE
                // mMonth and mYear are updated after the request starts. Later navigation and
                // refresh use the new values.
                getSalaryDetailDefault(salaryPeriod?.month, salaryPeriod?.year)
                mMonth = salaryPeriod?.month
                mYear = salaryPeriod?.year
                mapTextTitleSalary()
                // indexOf matches by equality and returns -1 when the chosen period is not in the
                // list. hideShowNextAndPrevious then treats it as neither first nor last.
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
        // One breakdown row per salary detail record: its work location and actual amount, shown
        // as money. The dialog title shows the amount currently on the card.
        val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
        // The items are read with safe calls, so a null entry gives a row with a null name and
        // amount.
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
        // The card text is passed as shown, keeping the negative formatting from setTextMoney.
        WorkLocationDetailDialog.newInstance(
            requireView().findViewById<TextView>(R.id.tvActualAmount).text, title, ArrayList(listWorkLocate)
        )
            .show(childFragmentManager)
    }

    /**
     * Opens a month/year picker preset to the shown month. The chosen month is loaded and written
     * into the title.
     */
    private fun showDialogChooseDate() {
        try {
            // Starts from today and overrides only the parts that are set, so a null month keeps
            // the current month.
            val calendar = Calendar.getInstance()
            mYear?.let {
                calendar.set(Calendar.YEAR, it)
            }
            mMonth?.let {
                // Calendar months are zero-based, so a stored 5 is set as 4.
                calendar.set(Calendar.MONTH, it - 1)
            }
            // The picker's calendar is formatted as "MM/yyyy" and split. For example, "03/Y" gives
            // month 3 and year Y.
            DialogPaySlipSelectionDate.newInstance(calendar, true) {
                val strMonthYear: String? =
                    DateTimeUtil.convertDateToString(it.time, "MM/yyyy")
                // A null formatted string leaves both parts null, and null month and year are sent
                // to the presenter.
                val listMonthYear: List<String>? = strMonthYear?.split("/")
                requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility =
                    View.GONE
                requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip).visibility =
                    View.VISIBLE
                // toInt accepts the leading zero, so "03" becomes 3.
                val monthChoose: Int? = listMonthYear?.get(0)?.toInt()
                val yearChoose: Int? = listMonthYear?.get(1)?.toInt()
                // The request starts before mMonth and mYear change. The title below uses the new
                // values.
                getSalaryDetailDefault(monthChoose, yearChoose)
                mMonth = monthChoose
                mYear = yearChoose
                requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                    "" + getString(R.string.month) + " " + "$mMonth, $mYear"
            }.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //show dialog detail dane he luong
    private fun showDialogDetail(data: SalaryChildObject) {
        // Collects, from each detail record's salaryData, the compositions with the same ID as the
        // tapped row, and shows them per work location.
        try {
            val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
            // Each record is parsed separately. Records without salaryData parse from an empty
            // string.
            mSalaryDetails?.forEach {
                val jsonDetail = it?.salaryData ?: ""
                val type = object : TypeToken<ArrayList<CompositionJson>>() {}.type
                // A record can add several rows if its JSON repeats the ID, and none if the ID is
                // absent.
                MISACommon.convertJsonToList<CompositionJson>(jsonDetail, type)?.forEach { composition ->
                    if (composition.salaryCompositionID == data.SalaryCompositionID) {
                        listWorkLocate.add(
                            WorkLocateEntity(
                                it?.workLocationName,
                                composition.value,
                                data.valueType
                            )
                        )
                    }
                }
            }
            // Shows the row's value, its name and the collected rows. The value type falls back to
            // 4 when the row has none.
            WorkLocationDetailDialog.newInstance(
                data.value, data.name.toString(), ArrayList(listWorkLocate), data.valueType ?: 4
            ).show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //show dialog detail tổng thu nhập
    private fun showDialogDetailTotalIncome() {
        // Same breakdown as the actual amount dialog, using each record's totalInCome. This one is
        // shown with the parent fragment manager.
        val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
        mSalaryDetails?.forEach {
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
        // Per-location breakdown of salaryAdvance, titled with the advance label and the amount on
        // the card.
        val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
        mSalaryDetails?.forEach {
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
        // Per-location breakdown of totalDeduction, titled with the deduction label.
        val listWorkLocate: ArrayList<WorkLocateEntity> = ArrayList()
        mSalaryDetails?.forEach {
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

    /**
     * Loading state for the first load: the content is hidden and the shimmer shown and animated.
     * The load callbacks hide the shimmer again.
     */
    private fun showShimmer() {
        requireView().findViewById<LinearLayout>(R.id.llContentPaySlip).visibility = View.GONE
        val sflShimmerPaySlip = requireView().findViewById<ShimmerFrameLayout>(R.id.sflShimmerPaySlip)
        sflShimmerPaySlip.visibility = View.VISIBLE
        // The shimmer animation runs until the layout is hidden by the load callbacks.
        sflShimmerPaySlip.startShimmer()
    }

    /**
     * Start-up order: wire the events, ask for payroll user info, build the adapter, show the
     * shimmer and, in period mode, fetch the period list.
     */
    override fun initView(view: View) {
        // The listeners are set before the adapter exists; the handlers read fields and views only
        // when fired.
        initEvents()
        // The slip is loaded only after the payroll info callback returns. The rest of initView
        // runs without waiting for it.
        mPresenter.getUserInfoPayroll {
            // Without a notification target, the newest slip is loaded and sets the defaults
            // itself.
            if (mMonthNotification == null && mYearNotification == null) {
                getSalaryDetail()
            } else {
                mMonth = mMonthNotification
                mYear = mYearNotification
                mMonthDefault = mMonthNotification
                mYearDefault = mYearNotification
                // A period entity is built only when both the period number and the record ID came
                // with the notification. Otherwise salaryPeriod stays null for this load.
                if (mPeriodNotification != null && mRecordIDNotification != null) {
                    salaryPeriod = SalaryPeriodEntity(
                        month = mMonth,
                        period = mPeriodNotification,
                        year = mYear,
                        salaryID = mRecordIDNotification
                    )
                }

                // The notified month becomes the default, so llNext stays hidden on it in month
                // mode.
                getSalaryDetailDefault(mMonthNotification, mYearNotification)
                // Month mode writes the title here. Period mode sets the title when the period
                // list arrives.
                if (isSiteMisa()){
                    val titleMonth = "${getString(R.string.month)} $mMonth, $mYear"
                    requireView().findViewById<TextView>(R.id.tvMonthOfYear).text=titleMonth
                }
            }
        }
        // The shimmer shows until the slip's details answer, whichever of the two answers comes
        // first. On this site no period list is fetched, and the title is set in the payroll
        // callback instead.
        initRcv()
        showShimmer()
        if (!isSiteMisa()){
            // Period mode only. The callback fills listSalaryPeriod and picks the starting period,
            // the title and the button state.
            mPresenter.getSalaryPeriod { list ->
                // Index of the notified record, otherwise the last period (-1 when there is none)
                currentIndex = if (mRecordIDNotification!= null) list?.indexOfFirst { it.salaryID == mRecordIDNotification }?.takeIf { it >= 0 }
                    ?: ((list?.size ?: 0) - 1) else (list?.size ?: 0) - 1

                listSalaryPeriod = list
                // Skips selection when the index is -1, which happens when the list is empty.
                if (currentIndex>=0){
                    salaryPeriod = listSalaryPeriod?.get(currentIndex)
                }
                // The month, year and defaults come from the last period in the list, even when
                // the notified record was selected. A null or empty list leaves them null.
                mMonth = list?.lastOrNull()?.month
                mMonthDefault = list?.lastOrNull()?.month
                mYear = list?.lastOrNull()?.year
                mYearDefault = list?.lastOrNull()?.year
                // The title and the buttons both depend on salaryPeriod and currentIndex, which
                // are set just above.
                mapTextTitleSalary()
                hideShowNextAndPrevious()
            }
        }
        // Forces the no-data container to lay out again after the setup above.
        requireView().findViewById<LinearLayout>(R.id.lnNoDataPaySlip).requestLayout()
    }

    /**
     * Layout inflated for this fragment. The synthetic view properties used above refer to its
     * IDs.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_pay_slip
    }

    /**
     * A new presenter with a new CompositeDisposable is built on each call.
     */
    override fun getPresenter(): PayslipPresenter {
        return PayslipPresenter(this, CompositeDisposable())
    }
}
