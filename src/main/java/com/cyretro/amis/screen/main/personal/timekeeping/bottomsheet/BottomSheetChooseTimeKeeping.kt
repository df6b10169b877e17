package com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.ApplicationEnum
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import kotlinx.android.synthetic.main.bottom_sheet_choose_time_keeping.view.*

/**
 * The "+" sheet of TimeKeepingActivity: one row per application that can be made. Each row shows
 * when isMisa() holds or its ApplicationRules config entry is "true", as in the applications tab
 * (change shift: only when its entry is "true" and isMisa() does not hold).
 */
class BottomSheetChooseTimeKeeping : BaseBottomSheetDialogFragment() {

    interface IChooseTimeKeeping {
        fun onChangeShift()
        fun onChooseLeaveApplication()
        fun onChooseRecommendedWork()
        fun onChooseRegisterLateInEarlyOut()
        fun onChooseRegisterOverTime()
        fun onChooseUpdateTimeKeeper()
    }

    private var mTimeSheetConfigList: ArrayList<TimeSheetConfig>? = null
    private var mOnChooseTimeKeeping: IChooseTimeKeeping? = null

    fun setMOnChooseTimeKeeping(listener: IChooseTimeKeeping) {
        mOnChooseTimeKeeping = listener
    }

    override fun getLayoutId(): Int = R.layout.bottom_sheet_choose_time_keeping

    override fun initView(rootView: View) {
        bind(rootView.tvLeaveApplication, ApplicationEnum.Attendance) { it.onChooseLeaveApplication() }
        bind(rootView.tvLateInEarlyOut, ApplicationEnum.LateInEarlyOut) { it.onChooseRegisterLateInEarlyOut() }
        bind(rootView.tvOverTime, ApplicationEnum.OverTime) { it.onChooseRegisterOverTime() }
        bind(rootView.tvRecommendedWork, ApplicationEnum.MissionAllowance) { it.onChooseRecommendedWork() }
        bind(rootView.tvUpdateTimeKeeper, ApplicationEnum.UpdateTimeKeeper) { it.onChooseUpdateTimeKeeper() }
        bind(rootView.tvChangeShift, ApplicationEnum.ChangeShift) { it.onChangeShift() }
    }

    private fun bind(row: View, application: ApplicationEnum, action: (IChooseTimeKeeping) -> Unit) {
        val configured = mTimeSheetConfigList?.find { it.configKey == application.getValue() }?.configValue == "true"
        // change shift is never offered to vendor tenants (as the applications tab leaves it out)
        val used = if (application == ApplicationEnum.ChangeShift) !MISACommon.isMisa() && configured else MISACommon.isMisa() || configured
        row.visibility = if (used) View.VISIBLE else View.GONE
        row.setOnClickListener {
            dismiss()
            mOnChooseTimeKeeping?.let(action)
        }
    }

    companion object {
        fun newInstance(timeSheetConfigList: ArrayList<TimeSheetConfig>?): BottomSheetChooseTimeKeeping {
            val sheet = BottomSheetChooseTimeKeeping()
            sheet.mTimeSheetConfigList = timeSheetConfigList
            return sheet
        }
    }
}
