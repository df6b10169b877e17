package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.graphics.Color
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * Form for creating or editing a timekeeping update request. It holds the chosen shift, times,
 * approver and reason until they are sent.
 */
class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {
    //Danh sách form nhập liệu
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    //Yêu cầu duyệt muốn xem chi tiết
    internal lateinit var updateTimekeeper: UpdateTimekeeper
    //Loại ca làm
    internal var mWorkingShiftID: Int? = null
    private var mWorkingShiftName: String? = null
    //Thời gian bắt đầu - Kết thúc nghỉ
    private var mStartBreakTimeSelect: String? = null
    private var mEndBreakTimeSelect: String? = null
    //Thời gian bắt đầu - Kết thúc làm
    private var mStartTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    //Người quản lý được chọn ID
    private var mApprovalID: Int? = null
    //Khi chọn lý do
    private var reasonCategory: ReasonCategory? = null
    //Trạng thái giao diện
    private var state: Int = EntityState.ADD
    //Danh sách ca
    private var listWork: ArrayList<WorkingShiftEntity>? = arrayListOf()

    /**
     * Yêu cầu điều kiện gửi yêu cầu được hoàn thành hay chưa
     */
    private fun canSendNewUpdateTimeKeeper(): Boolean {
        // Any exception, including a missing view under view!!, ends in the catch below and
        // returns false, so sending stays disabled.
        return try {
            // This branch always needs a shift, an approver, a reason category and a non-blank
            // reason text, whatever the configured form says.
            if (isMisa()) {
                //kiểm tra loại ca đã chọn chưa
                (mWorkingShiftID != null
                //Nếu chưa nhập lý do
                        && !view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString().trim().isNullOrEmptyOrBlankValue()
                //Kiểm tra người quản lý đã chọn chưa
                        && mApprovalID != null && reasonCategory != null)
            } else {
                //có nhập quản lý và ca làm rồi
                val canSendRequest = mWorkingShiftID != null && mApprovalID != null
                //nếu không tồn tại form dữ liệu
                return if (listLayoutForm == null || listLayoutForm?.isEmpty() == true) {
                    //kiểm tra nếu có quản lý và ca đúng trả true, ngược lại false
                    if (!canSendRequest) false
                    else {
                        //có nhập lý do hay chưa ?
                        !view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString().trim().isNullOrEmptyOrBlankValue()
                    }
                } else {
                    //nếu tồn tại form nhập liệu, kiểm tra form nhập liệu lý do có hay không
                    //lấy ra xem có lý do không
                    val listLayoutForm = this.listLayoutForm?.find { it.fieldName == "Reason" }
                    // With no "Reason" field in the form, the reason counts as optional, so only a
                    // shift and an approver are needed.
                    val requiredReason = listLayoutForm?.isRequired ?: false
                    //nếu lý do thì đúng ngược lại
                    if (!requiredReason) return canSendRequest
                    //có nhập quản lý chưa
                    if (!canSendRequest) return false
                    //nếu chưa nhập lý do false
                    if (view!!.findViewById<EditText>(R.id.etReasonTimekeeper).text.toString().trim().isNullOrEmptyOrBlankValue()) return false
                    // Reached only when the reason is required, a shift and an approver are set,
                    // and the reason text is not blank.
                    true
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            false
        }
    }

    /**
     * Gán và hiển thị thông tin ca làm mặc định
     */
    private fun checkAddNewUpdateTimeKeeper() {
        // In ADD state the first shift in listWork is the default. An empty list makes get(0)
        // throw, which the catch below handles.
        try {
            //Gán giá tị mặc định ca
            mWorkingShiftName = if (state == EntityState.ADD) listWork?.get(0)?.workingShiftName
            else updateTimekeeper.workingShiftName
            //hiển thị loại ca, thời gian và rule
            view!!.findViewById<TextView>(R.id.tvShiftType).text = if (state == EntityState.ADD) listWork?.get(0)?.workingShiftName
            else updateTimekeeper.workingShiftName
            //Thời gian ca làm
            view!!.findViewById<TextView>(R.id.tvTimeWorkShift).text =
                if ((listWork?.get(0)?.startTime != null && listWork?.get(0)?.endTime != null))
                    // substring(0, 5) keeps "HH:mm", so "08:00:00" becomes "08:00". A shorter
                    // string throws, and the rows after it are left unset. Each rule background
                    // below is white when its flag equals 1, 1.0 or true, and grey for anything
                    // else, including null.
                    String.format("%s - %s", listWork?.get(0)?.startTime?.substring(0, 5), listWork?.get(0)?.endTime?.substring(0, 5))
                else ""
            //Rule giờ bắt đầu làm
            view!!.findViewById<ConstraintLayout>(R.id.clHourStart).setBackgroundColor(Color.parseColor(
                if (arrayListOf(1, 1.0, true).contains(listWork?.get(0)?.checkStartTime)) "#ffffff" else "#e2e2e2"))
            view!!.findViewById<TextView>(R.id.tvHourStart).text = listWork?.get(0)?.startTime?.substring(0, 5) ?: "-"
            //Rule giờ bắt đầu nghỉ trưa
            view!!.findViewById<ConstraintLayout>(R.id.clHourEndBetween).setBackgroundColor(Color.parseColor(
                if (arrayListOf(1, 1.0, true).contains(listWork?.get(0)?.checkBreakTimeIn)) "#ffffff" else "#e2e2e2"))
            view!!.findViewById<TextView>(R.id.tvHourEndBetween).text = listWork?.get(0)?.startBreakTime?.substring(0, 5) ?: "-"
            //Rule giờ start chiều quay lại
            view!!.findViewById<ConstraintLayout>(R.id.clHourStartBetween).setBackgroundColor(Color.parseColor(
                if (arrayListOf(1, 1.0, true).contains(listWork?.get(0)?.checkBreakTimeOut)) "#ffffff" else "#e2e2e2"))
            view!!.findViewById<TextView>(R.id.tvHourStartBetween).text = listWork?.get(0)?.endBreakTime?.substring(0, 5) ?: "-"
            //Rule giờ kết thúc làm
            view!!.findViewById<ConstraintLayout>(R.id.clHourEnd).setBackgroundColor(Color.parseColor(
                if (arrayListOf(1, 1.0, true).contains(listWork?.get(0)?.checkEndTime)) "#ffffff" else "#e2e2e2"))
            view!!.findViewById<TextView>(R.id.tvHourEnd).text = listWork?.get(0)?.endTime?.substring(0, 5) ?: "-"
            //Gán giá trị thời gian làm
            mStartBreakTimeSelect = listWork?.get(0)?.startBreakTime
            // Times and the shift ID always come from listWork[0], even in edit state, where the
            // name comes from updateTimekeeper.
            mEndBreakTimeSelect = listWork?.get(0)?.endBreakTime
            mStartTimeSelect = listWork?.get(0)?.startTime
            mEndTimeSelect = listWork?.get(0)?.endTime
            //Id loại ca làm
            mWorkingShiftID = listWork?.get(0)?.workingShiftID
            // The send check that follows runs last, so it sees mWorkingShiftID as set above.
            checkShowRowInOutTime(listWork?.get(0))
            //Kiểm tra thông tin người đăng ký hoàn thành chưa
            validateButtonSend()
        } catch (e: Exception) {
            // A failure part way keeps the values assigned before it and skips validateButtonSend.
            MISACommon.handleException(e)
        }
    }

}
