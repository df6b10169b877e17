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
import kotlinx.android.synthetic.main.fragment_payslip.*

class PaySlipFragment : BaseFragment<PayslipPresenter>() {

    companion object

    lateinit var salaryHeaderViewBinder: SalaryHeaderViewBinder

    private var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null


    private var currentIndex: Int = 0

    private var mSalaryDetails: ArrayList<SalaryDetail>? = ArrayList()

    private var mMonth: Int? = null
    private var mYear: Int? = null

    private var mSalaryDetail: SalaryDetail? = null

    private var mMonthDefault: Int? = null
    private var mYearDefault: Int? = null

    private var mMonthNotification: Int? = null
    private var mYearNotification: Int? = null
    private var mRecordIDNotification: Int? = null

    private var mPeriodNotification: Int? = null

    private var adapter: MultiTypeAdapter? = null

    private var listData = arrayListOf<Any>()

    private var canClickDetail = true

    private var mSummaryDefaultConfig: SalaryCompositionDefaultConfig? = null

    private var mSummaryDescription: SalaryCompositionDefaultDescription? = null

    private var mPaymentDetail: SalaryPaymentDetail? = null

    private var salaryChildViewBinder: SalaryChildViewBinder? = null

    private var salaryPeriod: SalaryPeriodEntity? = null

    lateinit var dateConfirm: Date

    private var toFeedback: Boolean? = false

    private var firstTimeToFeedback = true
    /**
     * hành động khi scroll recyclerView xuống
     */
    private fun actionScrollDown() {
        // requireContext() throws when the fragment is not attached. Catching here keeps a late
        // scroll callback from crashing.
        try {
            tvMonthOfYear.setTextColor(requireContext().getColor(black))
            tvMonthOfYear.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), drawable.ic_drop_down_black),
                null
            )
            // Scrolled down: the background view is hidden and the header becomes solid white, so
            // the text and icons switch to dark colours.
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
        try {
            tvMonthOfYear.setTextColor(requireContext().getColor(white))
            // Scrolled up: the background view shows through a transparent header, so the text and
            // icons switch back to white.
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
    @SuppressLint("NotifyDataSetChanged")
    private fun bindDetailInfo() {
        // This only appends to listData and never clears it. Missing or empty salaryData is passed
        // on as "", and any exception is logged rather than thrown.
        try {
            //add header "Thông tin lương"
            val listComposition = convertJsonToList<CompositionJson>(
                mSalaryDetail?.salaryData ?: "",
                object : TypeToken<ArrayList<CompositionJson>>() {}.type
            )
            // Sort by displayOrder before the blocks are split, so each block keeps the configured
            // order.
            listComposition?.sortBy { it.displayOrder }
            // The salary info header appears only if at least one composition is not OTHER. The
            // income and deduction blocks may still add nothing under it.
            if (!listComposition.isNullOrEmpty() &&
                listComposition.any { it.compositionNature != ECompositionNature.OTHER } == true
            ) {
                listData.add(
                    SalaryHeaderObject(
                        true,
                        getString(string.salary_info),
                        EBlockType.SALARY_INFO
                    )
                )
                bindIncomeBlock(listComposition)

                bindDeductionBlock(listComposition)
            }
            // OTHER items get their own header, after the income and deduction blocks.
            if (listComposition?.any { it.compositionNature == ECompositionNature.OTHER } == true) {
                listData.add(
                    SalaryHeaderObject(
                        true,
                        getString(string.salary_addition_info),
                        EBlockType.ADDITION_INFO
                    )
                )

                bindOtherBlock(listComposition)
            }
            // Notify once, after every block has been appended, so the list is redrawn a single
            // time.
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    // Income rows need isShowPaycheck == true. If none qualify, the block adds nothing at all: no
    // sub-header, no rows, no total.
    private fun bindIncomeBlock(listComposition: ArrayList<CompositionJson>) {
        //add các khoản thu nhập(Tên khoản thu nhập: value)
        listComposition
            .filter { it.compositionNature == ECompositionNature.INCOME && it.isShowPaycheck == true }
            .takeIf { it.isNotEmpty() }?.let { listIncome ->
                //thêm sub header vào list data
                listIncome
                    .filter {
                        // The sub-header count is taken from the raw values, not from the rows
                        // added below, so the two can differ. For example, values 1500000.0, 0.0
                        // and -200.0 give a count of 2; under isMisa() the negative row is then
                        // dropped and only 1 row shows.
                        it.value.toString() != "0.0"
                    }
                    .filter {
                        // A value of false counts as empty; value is not always a number, so these
                        // checks work on the raw field.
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
                    // is false. It falls back to the default name, then to "".
                    SalaryChildObject(
                        name = if (cacheLanguage != "en" || isMisa()) it.salaryCompositionName ?: "" else it.salaryCompositionName_EN ?: it.salaryCompositionName ?: "",
                        value = it.value as? Double ?: 0.0,
                        compositionNature = 2,
                        id = it.salaryCompositionID,
                        description = it.compositionDescription,
                        configNumber = try {
                            // A configNumber that can't be parsed is logged and left null, so one
                            // bad entry does not drop the whole block.
                            convertJsonToObject(it.configNumber ?: "", ConfigNumber::class.java)
                        } catch (ex: Exception) {
                            handleException(ex)
                            null
                        }
                    )
                }.filter {
                    // Under isMisa() only positive amounts get a row; otherwise any non-zero
                    // amount, negatives included, gets one. A value that is not a Double was
                    // mapped to 0.0 above, so it never gets a row.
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

    // Same rules as the income block, for deduction rows: the same visibility filter, the same
    // sub-header count and the same row filter.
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
                    if (isMisa()) {
                        (it.value as Double) > 0
                    } else {
                        (it.value as Double) != 0.0
                    }
                }.let { listComposition ->
                    listData.addAll(listComposition)
                }

                // The total comes from mSalaryDetail.totalDeduction, not from the rows shown, so
                // hidden or zero rows do not change it.
                listData.add(
                    SalaryTotalChild(
                        getString(string.total_deduction),
                        mSalaryDetail?.totalDeduction ?: 0.0,
                        null
                    )
                )
            }
    }

    // Unlike income and deduction, OTHER items are not filtered on isShowPaycheck, so every OTHER
    // item is considered.
    private fun bindOtherBlock(listComposition: ArrayList<CompositionJson>?) {
        //add các khoản khác
        listComposition
            ?.filter {
                it.compositionNature == ECompositionNature.OTHER
            }.orEmpty().takeIf { it.isNotEmpty() }?.let { listOther ->
                //thêm sub header vào list data
                listOther
                    .filter {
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
                }.filter { it.value != 0 }.let { listComposition ->
                    listData.addAll(listComposition)
                }

            }
    }


}
