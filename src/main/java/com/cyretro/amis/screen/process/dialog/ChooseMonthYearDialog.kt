/*
 * Dialog that lets the user step the year back or forward and pick one of twelve months in a
 * three-column grid; the pick is returned through consumer with the year then shown, and the
 * dialog closes. initView first maps dateTime's month to eMonthYear, then fills the year label,
 * wires the arrows and builds the grid, in that order because the grid reads eMonthYear for its
 * highlight. dateTime is the shared state: the arrows change it and the month tap reads its year.
 */
package com.cyretro.amis.screen.process.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.onClick
import org.joda.time.DateTime

class ChooseMonthYearDialog(
    var dateTime: DateTime = DateTime.now(),
    val consumer: (EMonthYear, Int) -> Unit
) :
    BaseDialogFragment() {
    /**
     * Set once in initView from the starting month; the arrows do not change it, so the highlight
     * stays on that month whichever year is shown.
     */
    var eMonthYear: EMonthYear? = null

    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivPrevious).onClick {
                // Joda DateTime is immutable, so the result is assigned back; starting in 2024,
                // one tap on previous shows 2023.
                dateTime = dateTime.minusYears(1)
                initTextYear()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivNext).onClick {
                dateTime = dateTime.plusYears(1)
                initTextYear()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRecyclerView() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                GridLayoutManager(requireContext(), 3)
            val dataDelegate = MonthYearDelegate({
                initTextYear()
                // The year is read at tap time, so stepping to 2026 and picking MAR sends (MAR,
                // 2026).
                consumer.invoke(it, dateTime.year)
                dismissAllowingStateLoss()
            })
            // The highlight is copied into the binder here, so eMonthYear must already be set
            // before this runs.
            dataDelegate.selectMonthYear = eMonthYear
            val listData = arrayListOf<EMonthYear>(
                EMonthYear.JAN,
                EMonthYear.FEB,
                EMonthYear.MAR,
                EMonthYear.APR,
                EMonthYear.MAY,
                EMonthYear.JUN,
                EMonthYear.JUL,
                EMonthYear.AUG,
                EMonthYear.SEP,
                EMonthYear.OCT,
                EMonthYear.NOV,
                EMonthYear.DEC
            )
            val adapter =
                MultiTypeAdapter()
                    .also {
                        it.register(EMonthYear::class.java, dataDelegate)
                    }.also {
                        it.items = listData
                    }
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initTextYear() {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvYear).text = dateTime.year.toString()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // Joda's monthOfYear runs 1 to 12, matching the value fields of EMonthYear, so exactly
            // one branch matches; a June date gives JUN.
            when (dateTime.monthOfYear) {
                EMonthYear.JAN.value -> eMonthYear = EMonthYear.JAN
                EMonthYear.FEB.value -> eMonthYear = EMonthYear.FEB
                EMonthYear.MAR.value -> eMonthYear = EMonthYear.MAR
                EMonthYear.APR.value -> eMonthYear = EMonthYear.APR
                EMonthYear.MAY.value -> eMonthYear = EMonthYear.MAY
                EMonthYear.JUN.value -> eMonthYear = EMonthYear.JUN
                EMonthYear.JUL.value -> eMonthYear = EMonthYear.JUL
                EMonthYear.AUG.value -> eMonthYear = EMonthYear.AUG
                EMonthYear.SEP.value -> eMonthYear = EMonthYear.SEP
                EMonthYear.OCT.value -> eMonthYear = EMonthYear.OCT
                EMonthYear.NOV.value -> eMonthYear = EMonthYear.NOV
                EMonthYear.DEC.value -> eMonthYear = EMonthYear.DEC
            }
            initTextYear()
            initListener()
            initRecyclerView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_month_year
    }

    override fun getLayoutWidth(): Int {
        // The dialog width is the screen width less a fixed 50sdp margin.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(
            R.dimen._50sdp
        )
    }
}
