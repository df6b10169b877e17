package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import java.text.DecimalFormat
import java.util.Calendar

class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    private var mAttendanceType: AttendanceType? = null

    //Check tổng quỹ
    var senderOverBalance: Double? = null
    var mAttendance: Attendance? = null
    var state: Int = EntityState.ADD

    /**
     * hiển thị thông tin người gửi
     */
    private fun displaySenderInfo() {
        requireView().findViewById<ConstraintLayout>(R.id.clAvatar)?.isVisible = true
        // The avatar is set only while a context is available.
        context?.let {
            val color = ContextCompat.getColor(it, R.color.default_color_avatar)
            requireView().findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                mAttendance?.employeeName,
                color
            ).setAvatarCAndBFromId(mAttendance?.employeeID)
        }
        requireView().findViewById<TextView>(R.id.tvUserName).text = mAttendance?.employeeName
        requireView().findViewById<TextView>(R.id.tvDesc).text = String.format(
            "%s - %s",
            mAttendance?.jobPositionName ?: "",
            mAttendance?.organizationUnitName ?: ""
        ).let {
            // The separator is kept only when both the position and the unit are non-empty.
            if (!mAttendance?.jobPositionName.isNullOrEmpty() &&
                !mAttendance?.organizationUnitName.isNullOrEmpty()
            ) {
                it
            } else {
                // Either part is empty here, so removing the separator leaves only the other part.
                // For example, "Dev - " becomes "Dev", and " - " becomes an empty string.
                it.replace(" - ", "")
            }
        }
    }

    /**
     * hiển thị thời gian
     */
    private fun displayTime() {
        try {
            // If either date is missing, the time row is not updated and keeps whatever it showed
            // before.
            if (mAttendance?.fromDate == null || mAttendance?.toDate == null)
                return
            val fromTime = mAttendance?.fromDate ?: ""
            val toTime = mAttendance?.toDate ?: ""
            requireView().findViewById<TextViewWithTitle>(R.id.tvTime)
                .setContent(
                    String.format(
                        "%s - %s",
                        DateTimeUtil.convertDateTime(
                            fromTime,
                            "dd/MM/yyyy HH:mm"
                        ),
                        DateTimeUtil.convertDateTime(
                            toTime,
                            "dd/MM/yyyy HH:mm"
                        )
                    )
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Nghỉ không lương (khi thêm mới) => lấy số vượt quỹ
     * Loại nghỉ khác => lấy thông tin chấm công
     */
    fun getInfoAttendanceOrGetOverBalance() {
        try {
            if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                // Unpaid leave fetches the over-balance only when adding. When editing, no request
                // is made and senderOverBalance is left unchanged.
                if (state == EntityState.ADD) {
                    // A missing or unparseable date falls back to the current time. The employee
                    // is the cached current user, or 0 if there is none.
                    mPresenter.getOverBalance(
                        DateTimeUtil.convertStringToDate(
                            mAttendance?.fromDate ?: "",
                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time,
                        DateTimeUtil.convertStringToDate(
                            mAttendance?.toDate ?: "",
                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time,
                        AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0,
                    ) {
                        senderOverBalance = it
                        requireView().findViewById<TextView>(R.id.tvOverBalance).text =
                            Html.fromHtml(
                                String.format(
                                    "%s <b>%s</b>",
                                    getString(R.string.over_balance),
                                    DecimalFormat("#.##").format(senderOverBalance ?: 0.0)
                                        .replace(",", ".")
                                )
                            )
                    }
                }
            } else {
                if (MISACommon.checkNetworkWithToast(mActivity)) {
                    mPresenter.getInfoAttendance(
                        mAttendance?.employeeID ?: 0,
                        DateTimeUtil.convertStringToDate(
                            mAttendance?.fromDate ?: "",
                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time,
                        mAttendance?.attendanceTypeID ?: 0,
                        mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code
                    )
                } else {
                    // When offline, the success handler still runs with null, so the screen
                    // continues without attendance data.
                    onGetInfoAttendanceSuccess(null)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Lấy cấu hình quy trình duyệt của đơn xin nghỉ
     */
    fun getProcessSetting(action: () -> Unit) {
        // The process config is fetched only when adding, when isMisa() holds, or when the record
        // has isProcess. Otherwise action runs at once and mProcess is left unchanged.
        if (state == EntityState.ADD || MISACommon.isMisa() || mAttendance?.isProcess == true) {
            showDialogLoading()
            CnBCommon.getCnbProcess(
                if (state == EntityState.ADD)
                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                else
                    mAttendance?.employeeID,
                if (state == EntityState.ADD) null else mAttendance?.attendanceID,
                EnumTimeKeepingType.LEAVE_APPLICATION.type,
                EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode,
            ) {
                // Loading is hidden and mProcess is stored before action runs, so the callback
                // sees the new process.
                hideDialogLoading()
                mProcess = it
                //gọi callback
                action()
            }
        } else {
            action()
        }
    }

    /**
     * Check xem người gửi có được tạo đơn
     * cho người khác vào chấm công không
     */
    private fun getShowAttendanceEmployeeConfig(action: () -> Unit) {
        // When isMisa() holds, no config is requested, row visibility is left untouched, and
        // action runs directly.
        if (!MISACommon.isMisa()) {
            CnBCommon.getMultipleConfig(
                arrayListOf(
                    "ApplicationRules_AllowRequestForOther_Attendance"
                )
            ) {
                // Both config values must equal the exact string "true" for the
                // attendance-employee row to be shown.
                if (it?.firstOrNull {
                        it?.configKey == "ApplicationRules_AllowRequestForOther"
                    }?.configValue == "true" &&
                    it?.firstOrNull {
                        it?.configKey == "ApplicationRules_AllowRequestForOther_Attendance"
                    }?.configValue == "true"
                ) {
                    mShowEmployeeAttendance = true
                    requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)?.isVisible =
                        true
                    requireView().findViewById<View>(R.id.dividerEmployeeAttendance)?.isVisible = true
                    // If the layout has no such row, action runs here and the icon step is
                    // skipped.
                    if (requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance) == null) {
                        action()
                        return@getMultipleConfig
                    }
                    requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)
                        .setIconNavigateVisible(
                            true
                        )
                } else {
                    mShowEmployeeAttendance = false
                    requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)?.isVisible =
                        false
                    requireView().findViewById<View>(R.id.dividerEmployeeAttendance)?.isVisible = false
                    requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)
                        .setIconNavigateVisible(
                            false
                        )
                }
                // action runs after either branch, once the visibility has been applied.
                action()
            }
        } else {
            action()
        }
    }
}
