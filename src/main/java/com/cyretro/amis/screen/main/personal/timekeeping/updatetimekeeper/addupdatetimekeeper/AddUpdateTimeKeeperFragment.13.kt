package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogChooseDate
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.dialogandpopup.DialogListWorkShift

/**
 * Screen for creating or editing a timekeeping update request. It starts in ADD state until
 * another state is assigned.
 */
class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(), IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView{

    /**
     * State hiện tại
     */
    private var state: Int = EntityState.ADD

    internal var ofMe: Boolean? = false

    internal var mWorkingShiftID: Int? = null

    private var mWorkingShiftName: String? = null

    private var listWork: ArrayList<WorkingShiftEntity>? = ArrayList()


    /**
     * The chosen date in yyyy-MM-dd form, set from the date dialog. The screen itself shows
     * dd/MM/yyyy.
     */
    private var explanationDate: String? = null

    /**
     * Validate thời gian hợp lệ
     */
    private var stringValidStartTimeRange: String? = null

    /**
     * Validate thời gian nghỉ hợp lệ
     */
    private var stringValidBreakTimeRange: String? = null

    internal lateinit var updateTimekeeper: UpdateTimekeeper

    /**
     * Giờ bắt đầu ca
     */
    private var mStartTimeSelect: String? = null

    /**
     * Giờ kết thúc ca
     */
    private var mEndTimeSelect: String? = null

    /**
     * Giờ bắt đầu nghỉ giải lao
     */
    private var mStartBreakTimeSelect: String? = null

    /**
     * Giờ kết thúc nghỉ giải lao
     */
    private var mEndBreakTimeSelect: String? = null


    // Các Function liên quan đến Dialog


    /**
     * Hiển thị dialog chọn ngày
     */
    private fun showDialogChooseDate(isChooseFromDate: Boolean = true) {
        try {
            // Only the first date the dialog returns is used; the second value is ignored.
            val mDialog = DialogChooseDate().setConsumer
            { firstDate, _->
                requireView().findViewById<TextView>(R.id.tvDateNow).text = DateTimeUtil.convertDateToString(firstDate?.time,"dd/MM/yyyy")
                explanationDate = DateTimeUtil.convertDateToString(firstDate?.time,"yyyy-MM-dd")
                // Changing the date reloads the shift list for that day, so any shift picked
                // earlier may no longer apply.
                getListWorkShift(explanationDate.toString(),state)
            }
            mDialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Thông báo lỗi khi có 4 vị trí đều không xác định
     */
    private fun showDialogNull4Field() {
        val mDialog = ModernDialogInfo.newInstance(
            null,
            "Bạn cần nhập ít nhất 1 thời điểm chấm vào/ra. Vui lòng kiểm tra lại",
            null
        )
        mDialog.show(childFragmentManager)
    }

    /**
     * Hiển thị ra dialog mô tả ca làm.
     */
    private fun showListWorkShift() {
        try {
            // Without a loaded shift list, no dialog is shown.
            if(listWork != null) {
            val mDialog = DialogListWorkShift.newInstance(
                listWork = listWork!!,
                state = state,
                mWorkingShiftID = mWorkingShiftID
            ){
                // The last callback value is not used.
                workingShift, workingShiftID, workingShiftName, WStartBreakTimeSelect, WEndBreakTimeSelect, WStartTimeSelect, WEndTimeSelect, _ ->
                requireView().findViewById<TextView>(R.id.tvShiftType).text = workingShiftName
                mWorkingShiftID = workingShiftID
                mWorkingShiftName = workingShiftName
               mStartBreakTimeSelect = WStartBreakTimeSelect
               mEndBreakTimeSelect = WEndBreakTimeSelect
               mStartTimeSelect = WStartTimeSelect
               mEndTimeSelect = WEndTimeSelect

                // Times are cut to their first five characters, e.g. "08:30:00" becomes "08:30".
                mStartTimeSelect?.let {
                    requireView().findViewById<TextView>(R.id.tvHourStart).text =
                        it.substring(0,5)
                }

                mStartBreakTimeSelect?.let {
                    requireView().findViewById<TextView>(R.id.tvHourEndBetween).text = it.substring(0,5)
                }

                mEndBreakTimeSelect?.let {
                    requireView().findViewById<TextView>(R.id.tvHourStartBetween).text = it.substring(0,5)
                }

                mEndTimeSelect?.let {
                    requireView().findViewById<TextView>(R.id.tvHourEnd).text =
                        it.substring(0,5)
                }


                // The shift range is shown only when both start and end are known. Otherwise the
                // label is cleared.
                requireView().findViewById<TextView>(R.id.tvTimeWorkShift).text =
                    if(mStartTimeSelect != null && mEndTimeSelect != null ) java.lang.String.format("%s - %s", mStartTimeSelect?.substring(0,5), mEndTimeSelect?.substring(0,5)) else ""

                checkShowRowInOutTime(workingShift)

                    // This runs last so the buttons reflect the shift just chosen.
                    validateButtonSend()
            }
            mDialog.show(parentFragmentManager)
        }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Hiển thị popup tùy chọn của đơn cập nhật chấm công
     */
    private fun showPopupLeaveApplicationOption(mLeaveApplicationEntity: LeaveApplicationEntity?) {
        try {
            val callBack = object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
                override fun onApprove() {
                    // Clicking the screen's own approve button keeps one code path for approving.
                    requireView().findViewById<LinearLayout>(R.id.lnApprove).performClick()
                }

                override fun onDelete() {
                    val dialogMessage = DialogMessage.newInstance(
                        null,
                        getString(R.string.confirm_delete_attendance),
                        true
                    )
                    dialogMessage.setOnClickAccept {
                        // The record is deleted only after the user accepts the confirmation.
                        mPresenter.deleteUpdateTimekeeper(updateTimekeeper.updateTimekeeperID)
                    }
                    dialogMessage.show(fragmentManager!!)
                }

                override fun onEdit() {
                    // This screen is popped and replaced by a fresh instance in EDIT state for the
                    // same record. The delete callback is passed on so the caller is still
                    // notified.
                    navigator.popFragment()
                    val isDetailCnB = mActivity is DetailCnBActivity
                    navigator.addFragment(
                        R.id.flRoot,
                        newInstance(ofMe, EntityState.EDIT, updateTimekeeper, consumer = {
                            deleteConsumer?.invoke()
                        }),
                        typeAnimation = 0
                    )
                }

                override fun onReject() {
                    // Clicking the screen's own reject button keeps one code path for rejecting.
                    requireView().findViewById<LinearLayout>(R.id.lnReject).performClick()
                }

                override fun onSend() {
                    // Sends the existing record, identified by its ID.
                    addEditUpdateTimekeeper(2, 1, updateTimekeeper.updateTimekeeperID)
                }
            }
            val popup = OwnerLeaveApplicationOptionPopup(mActivity, callBack)
            // The suffix takes the form "UpdateTimekeeper/<id>".
            popup.suffix = String.format("%s/%s", "UpdateTimekeeper", updateTimekeeper.updateTimekeeperID)
            // Trạng thái xử lý có thể trả về dạng số nguyên, số thực hoặc boolean
            popup.isProcess = updateTimekeeper.isProcess == 1
                    || updateTimekeeper.isProcess == 1.0
                    || updateTimekeeper.isProcess == true
            popup.status = ELeaveApplicationStatus.enumOf(updateTimekeeper.status)
            popup.mLeaveApplicationEntity = mLeaveApplicationEntity
            popup.showAsDropDown(
                requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper),
                0,
                0,
                Gravity.BOTTOM
            )
            // Dimming is applied after the popup is shown.
            MISACommon.dimBehind(popup)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    //thông báo ra giờ vào nhỏ hơn giờ ra âm
    private fun showToastRangeNotValid() {
        try {
            // The break range is offered as an alternative only when one is set. Otherwise the
            // message names only the start range.
            if (stringValidBreakTimeRange != null) {
                val errorMess = String.format(
                    "%s %s hoặc %s",
                    getString(R.string.time_not_valid),
                    stringValidStartTimeRange,
                    stringValidBreakTimeRange
                )

                MISACommon.showToastError(mActivity, errorMess)
            } else {
                val errorMess = String.format(
                    "%s %s",
                    getString(R.string.time_not_valid),
                    stringValidStartTimeRange
                )

                MISACommon.showToastError(mActivity, errorMess)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     *Validate button gửi và lưu
     */
    private fun validateButtonSend() {

        try {
            // Send, save draft and save edit are always enabled or disabled together. Disabled
            // buttons are drawn at half opacity.
            if (canSendNewUpdateTimeKeeper()) {
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).alpha = 1f

                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).alpha = 1f

                requireView().findViewById<TextView>(R.id.tvSaveEdit).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvSaveEdit).alpha = 1f

            } else {
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSendUpdateTimekeeper).alpha = 0.5f

                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSaveDraftUpdateTime).alpha = 0.5f

                requireView().findViewById<TextView>(R.id.tvSaveEdit).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvSaveEdit).alpha = 0.5f
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

}
