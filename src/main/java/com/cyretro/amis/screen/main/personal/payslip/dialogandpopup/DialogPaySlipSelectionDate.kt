/*
 * Shows a dialog where the user picks a month and year, or only a year, starting from a Calendar
 * given to newInstance, and reports the choice through a consumer. All state lives in fields set
 * by newInstance, while the arguments Bundle stays empty. initView wires Cancel and Accept first
 * and then fills the wheels from mCurrentDate. Accept writes the wheel values back into that same
 * Calendar object and passes it on, so the caller's instance changes in place.
 */
package com.cyretro.amis.screen.main.personal.payslip.dialogandpopup

import android.os.Bundle
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.dialog_choose_date_misa_dashboard.view.*
import java.util.Calendar

class DialogPaySlipSelectionDate : BaseDialogFragment() {
    private lateinit var mCurrentDate: Calendar
    private var mIsFrom: Boolean? = null
    private var mIsOnlyYear: Boolean? = null
    private var mConsumer: ((Calendar) -> Unit)? = null

    private fun initData() {
        try {
            // The year-only layout applies only when mIsOnlyYear is exactly true. A null flag,
            // which is how newInstance leaves it, gives the month-and-year layout.
            if (mIsOnlyYear == true) {
                requireView().tvTitle.text = getString(R.string.year)
                requireView().lnFromTo.visibility = View.GONE
                requireView().wheelOnlyYear.visibility = View.VISIBLE
                requireView().wheelOnlyYear.setSelectedYear(mCurrentDate.get(Calendar.YEAR))
            } else {
                requireView().tvTitle.text =
                    if (mIsFrom == true) getString(R.string.from_date) else getString(R.string.to_date)
                requireView().lnFromTo.visibility = View.VISIBLE
                requireView().wheelOnlyYear.visibility = View.GONE
                // Calendar.MONTH counts from 0 while the month wheel counts from 1, so March,
                // stored as 2, is shown as 3.
                requireView().wheelMonth.setSelectedMonth(mCurrentDate.get(Calendar.MONTH) + 1)
                requireView().wheelYear.setSelectedYear(mCurrentDate.get(Calendar.YEAR))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    private fun initListener() {
        try {
            requireView().tvCancel.setOnClickListener {
                try {
                    dismiss()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }
            requireView().tvAccept.setOnClickListener {
                try {
                    if (mIsOnlyYear == true) {
                        mCurrentDate.set(Calendar.YEAR, requireView().wheelOnlyYear.currentYear)
                    } else {
                        val day = mCurrentDate.get(Calendar.DAY_OF_MONTH)
                        // The day drops to 1 before month and year change and is then clamped
                        // back. For example, from 31 January, choosing February 2023 sets the day
                        // to min(31, 28) = 28. A lenient Calendar would otherwise roll 31 February
                        // over into March, and getActualMaximum would then read March's 31.
                        mCurrentDate.set(Calendar.DAY_OF_MONTH, 1)
                        mCurrentDate.set(Calendar.MONTH, requireView().wheelMonth.currentMonth - 1)
                        mCurrentDate.set(Calendar.YEAR, requireView().wheelYear.currentYear)
                        mCurrentDate.set(Calendar.DAY_OF_MONTH, minOf(day, mCurrentDate.getActualMaximum(Calendar.DAY_OF_MONTH)))
                    }
                    // The consumer receives the same Calendar that was handed in, not a copy.
                    mConsumer?.invoke(mCurrentDate)
                    dismiss()
                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        fun newInstance(
            currentDate: Calendar,
            isFrom: Boolean,
            consumer: ((Calendar) -> Unit)?
        ): DialogPaySlipSelectionDate {
            val args = Bundle()
            val fragment = DialogPaySlipSelectionDate()
            fragment.mIsFrom = isFrom
            fragment.mConsumer = consumer
            fragment.mCurrentDate = currentDate
            fragment.arguments = args
            return fragment
        }
    }
    override fun getLayoutWidth(): Int {
        // Integer arithmetic, so a 1080-pixel-wide screen gives 1080 * 7 / 8 = 945.
        return MISACommon.getScreenWidth(requireContext()) * 7 / 8
    }

    override fun initView(view: View) {
        requireView().tvTitle.visibility = View.GONE
        initListener()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_date_misa_dashboard
    }
}
