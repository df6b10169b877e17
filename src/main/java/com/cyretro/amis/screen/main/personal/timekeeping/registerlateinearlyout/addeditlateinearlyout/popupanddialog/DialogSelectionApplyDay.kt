/*
 * Lets the user pick weekdays through a list with one row per day from Monday to Sunday, plus a
 * toggle that selects or clears all rows. `newInstance` stores the previous selection and the
 * result callback in fields. `initView` builds the rows, each preselected when its code appears in
 * that selection, and keeps the select-all tick icon in sync. Confirming passes the chosen codes
 * and names to the callback as "; "-joined strings and closes the dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.popupanddialog

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.registerlateinearlyout.DayEntity
import com.cyretro.amis.data.enums.EDaySelectionApply
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.adapter.DaySelectionAdapter

class DialogSelectionApplyDay: BaseDialogFragment() {
    lateinit var adapter: DaySelectionAdapter
    /**
     * Called with (selected codes, selected names), each joined with "; " in list order; with no
     * day selected, it gets two empty strings.
     */
    var mConsumer: ((String, String) -> Unit)? = null
    /**
     * Day codes joined with "; "; an empty string splits to a single empty token, which matches no
     * code, so every day starts unselected.
     */
    var applyDay : String = ""

    companion object {
        fun newInstance(applyDay: String, consumer: (String, String) -> Unit): DialogSelectionApplyDay {
            val bundle = Bundle()
            val dialog = DialogSelectionApplyDay().apply {
                this.applyDay = applyDay
                this.mConsumer = consumer
                arguments =bundle
            }
            return dialog
        }
    }

    private fun initEvents() {
        try {
            requireView().findViewById<LinearLayout>(R.id.lnAll).setOnClickListener {
                MISACommon.disableView(it)
                val allDatas = adapter.data
                // Any unselected row makes a tap select every row, and only a fully selected list
                // is cleared; an empty list takes the else branch.
                if (allDatas.any { !it.isSelectedWorkShift }) {
                    allDatas.forEach { it.isSelectedWorkShift = true }
                    requireView().findViewById<AppCompatImageView>(R.id.ivTickAll).setImageResource(R.drawable.ic_checked_new)
                } else {
                    allDatas.forEach { it.isSelectedWorkShift = false }
                    requireView().findViewById<AppCompatImageView>(R.id.ivTickAll).setImageResource(R.drawable.ic_uncheck_new)
                }
                // Rows were changed in place, so the whole list must be redrawn to show the new
                // ticks.
                adapter.notifyDataSetChanged()
            }

            requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
                MISACommon.disableView(it)
                try {

                    // Filtering keeps the adapter's order, so the codes and names built from it
                    // stay aligned position by position.
                    val selectData = adapter.data.filter { it.isSelectedWorkShift }
                    val selectedDayName = selectData.map { it.dayName }.joinToString("; ")
                    val selectedDayID = selectData.map { it.dayID }.joinToString("; ")

                    mConsumer?.invoke(selectedDayID, selectedDayName)
                    // Dismissing with state loss allowed avoids an IllegalStateException if the
                    // host state is already saved.
                    dismissAllowingStateLoss()

                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                MISACommon.disableView(it)
                dismissAllowingStateLoss()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId() = R.layout.dialog_work_shift2
    /**
     * Integer math on the screen width, e.g. 1080 * 7 / 8 = 945; `context!!` throws if the
     * fragment is detached.
     */
    override fun getLayoutWidth() = MISACommon.getScreenWidth(context!!) * 7 / 8
    override fun initView(view: View) {
        try {

            // Runs before `adapter` is assigned, which works because the listeners read `adapter`
            // only when they are tapped.
            initEvents()

            // Passed to the adapter so that toggling a single row can refresh the select-all icon;
            // an empty list shows the ticked icon.
            fun updateSelectAllIcon() {
                val ivTickAll = requireView().findViewById<AppCompatImageView>(R.id.ivTickAll)
                val allDatas = adapter.data
                if (allDatas.isNotEmpty()) {
                    if (allDatas.any { !it.isSelectedWorkShift }) {
                        ivTickAll.setImageResource(R.drawable.ic_uncheck_new)
                    } else {
                        ivTickAll.setImageResource(R.drawable.ic_checked_new)
                    }
                } else {
                    ivTickAll.setImageResource(R.drawable.ic_checked_new)
                }
            }

            // Each day is preselected only when its code matches one whole "; "-separated token of
            // `applyDay`, not a substring of one.
            adapter = DaySelectionAdapter(arrayListOf(
                DayEntity(EDaySelectionApply.MON_DAY.code, getString(EDaySelectionApply.MON_DAY.title), applyDay.split("; ").contains(EDaySelectionApply.MON_DAY.code.toString())),
                DayEntity(EDaySelectionApply.TUES_DAY.code, getString(EDaySelectionApply.TUES_DAY.title), applyDay.split("; ").contains(EDaySelectionApply.TUES_DAY.code.toString())),
                DayEntity(EDaySelectionApply.WEDNES_DAY.code, getString(EDaySelectionApply.WEDNES_DAY.title), applyDay.split("; ").contains(EDaySelectionApply.WEDNES_DAY.code.toString())),
                DayEntity(EDaySelectionApply.THURS_DAY.code, getString(EDaySelectionApply.THURS_DAY.title), applyDay.split("; ").contains(EDaySelectionApply.THURS_DAY.code.toString())),
                DayEntity(EDaySelectionApply.FRI_DAY.code, getString(EDaySelectionApply.FRI_DAY.title), applyDay.split("; ").contains(EDaySelectionApply.FRI_DAY.code.toString())),
                DayEntity(EDaySelectionApply.SATUR_DAY.code, getString(EDaySelectionApply.SATUR_DAY.title), applyDay.split("; ").contains(EDaySelectionApply.SATUR_DAY.code.toString())),
                DayEntity(EDaySelectionApply.SUN_DAY.code, getString(EDaySelectionApply.SUN_DAY.title), applyDay.split("; ").contains(EDaySelectionApply.SUN_DAY.code.toString())),
            ),::updateSelectAllIcon)

            // Sets the starting icon with the same rule the callback applies later.
            val ivTickAll = requireView().findViewById<AppCompatImageView>(R.id.ivTickAll)
            val allDatas = adapter.data
            if (allDatas.any { !it.isSelectedWorkShift }) {
                ivTickAll.setImageResource(R.drawable.ic_uncheck_new)
            } else {
                ivTickAll.setImageResource(R.drawable.ic_checked_new)
            }

            requireView().findViewById<RecyclerView>(R.id.rcvListWorkShift).adapter = adapter
            // A vertical, non-reversed list of the seven days.
            requireView().findViewById<RecyclerView>(R.id.rcvListWorkShift).layoutManager = LinearLayoutManager(
                mActivity,
                LinearLayoutManager.VERTICAL,
                false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
