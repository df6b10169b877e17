/*
 * Shows salary periods on a wheel in a bottom sheet and returns the chosen SalaryPeriodEntity to a
 * consumer. The list, the preselected period and the consumer arrive through the constructor. The
 * labels are built in the same order as listSalaryPeriod, so a wheel position is also an index
 * into that list. Cancel closes the sheet without calling the consumer.
 */
package com.cyretro.amis.screen.main.personal.payslip.dialogandpopup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.bottom_sheet_select_date.*
import kotlinx.android.synthetic.main.bottom_sheet_select_date.view.*

class SelectDateBottomSheet(
    val salaryPeriodEntity: SalaryPeriodEntity? = null,
    var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null,
    var consumer: ((SalaryPeriodEntity?) -> Unit)? = null
) :
    BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetNormal)
        // Rebuilt by the system (a rotation, a process restore), the sheet has neither the periods
        // nor the consumer that the payslip hands in, so it closes instead of showing empty.
        if (savedInstanceState != null) dismissAllowingStateLoss()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_select_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            tvCancel.onClick {
                dismissAllowingStateLoss()
            }
            tvDone.onClick {
                // The wheel position indexes listSalaryPeriod directly, which holds because
                // listMonth was built from that list in order. With a null list the consumer
                // receives null.
                consumer?.invoke(listSalaryPeriod?.get(requireView().rvData.currentItemPosition))
                dismissAllowingStateLoss()
            }
            val listMonth = ArrayList<String>()
            listSalaryPeriod?.forEach {
                // Counts the entries that share this month and year by rescanning the whole list
                // for each entry. If periods 1 and 2 both fall in 3/2024, both labels include the
                // period, while a month with one entry shows only month and year.
                val length =
                    listSalaryPeriod?.filter { item -> item.month == it.month && item.year == it.year }?.size ?: 0

                if (length >= 2) {
                    listMonth.add(getString(R.string.salary_period_month, it.period, it.month, it.year))
                } else {
                    listMonth.add(getString(R.string.salary_month, it.month, it.year))
                }

            }
            requireView().rvData.setData(listMonth)
            // indexOf compares by equals and gives -1 when the preselected period is null or not
            // in the list. Only a null list falls back to 0.
            requireView().rvData.setSelectedItemPosition(listSalaryPeriod?.indexOf(salaryPeriodEntity) ?: 0)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
