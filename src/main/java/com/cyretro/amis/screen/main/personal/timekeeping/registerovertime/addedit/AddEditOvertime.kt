package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ChildApplication
import com.cyretro.amis.data.entities.CnBUserOption
import com.cyretro.amis.data.entities.CnBUserOptionObject
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {
    //region variables
    private var mOverTime: OverTime? = null
    private var state = EntityState.ADD
    var ofMe: Boolean? = false
    private var mShowEmployeeOvertime: Boolean? = null
    private val listOtEmployeeTemp = arrayListOf<AttendanceEmployee>()
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
    private var mProcess: ApplicationProcessApproval? = null
    private var mIsmIsSupportBiometric: Boolean = false
    private var mOvertime_NotFixOvertimeType: Boolean = false
    private val requestCode: Int = 9999
    private var onClickChooseImageComment = false
    private var fromCameraActivity = false
    private var numberBreakHour: Double? = null
    private var totalBreakTimeSheet: Double? = null
    private var textNumberOfBreakTimeSheet: Double? = null
    private var listOtInWorkingShift = ArrayList<OtInWorkingShiftObject>()
    private var listOvertimeWorkingShift = ArrayList<WorkingShiftEntity?>()
    private var editNote: Note? = null
    private var totalHour:String? = null

    var mRefreshConsumer: (() -> Unit)? = null
    /**
     * thông tin note
     */
    private var listNoteFileInput: ArrayList<FileModel> = ArrayList()
    private var notePage: Int = 1
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    //endregion
    //region companion
    companion object {
        fun newInstance(): AddEditOvertime {
            return AddEditOvertime()
        }
    }

    //endregion
    internal fun addEditOvertime(overTime: OverTime) {
        // showEmployeeOverTime is copied only for a new entry. An edited entry keeps its stored
        // value.
        if (state == EntityState.ADD) {
            mOverTime?.showEmployeeOverTime = mShowEmployeeOvertime
        }
        // The approval-process fields are filled only when isMisa() is false. Otherwise the entry
        // is saved with isProcess = false.
        if (!MISACommon.isMisa()) {
            if (mProcess?.isApply == true) {
                //Dang bat quy trinh duyet
                //Lay next step
                val mNextStep = calculateNextStep()
                mOverTime?.isProcess = true

                //add
                if (state == EntityState.ADD) {
                    mOverTime?.nextStep = mNextStep
                    // A NOT_SEND application is stored at step 1. Any other status is stored at
                    // the calculated next step.
                    mOverTime?.step = if (mOverTime?.status == ELeaveApplicationStatus.NOT_SEND.code) {
                        1
                    } else {
                        mNextStep
                    }
                    mPresenter.addEditOvertime(overTime)
                    return
                }

                //edit
                if (state == EntityState.EDIT) {
                    //Check neu trong qua trinh sua ho so ma nguoi duyet thay doi quy trinh va khong con thuoc cap cho nguoi duyet nua thi phai hien poup
                    //va yeu cau user can duyet ho so khac
                    val typeRegisterOT = EnumTimeKeepingType.REGISTER_OVER_TIME
                    // The save runs inside the callback, after checkApproval answers, so the
                    // return below is reached first. When the answer is not true, the dialog is
                    // shown and nothing is saved.
                    CnBCommon.checkApproval(
                        typeRegisterOT.type,
                        typeRegisterOT.subSystemCode,
                        mNextStep,
                        mOverTime?.approvalToID ?: 0,
                        mOverTime?.employeeID ?: 0,
                        null
                    ) {
                        if (it == true) {
                            //Duyet binh thuong voi user luc nay
                            mOverTime?.nextStep = mNextStep
                            // Same step rule as for ADD, applied only once the approver is
                            // confirmed for the calculated next step.
                            mOverTime?.step = if (mOverTime?.status == ELeaveApplicationStatus.NOT_SEND.code) {
                                1
                            } else {
                                mNextStep
                            }
                            mPresenter.addEditOvertime(overTime)
                        } else {
                            ModernDialogInfo.newInstance(
                                "", "Ng\u01b0\u1eddi duy\u1ec7t \u0111\u01a1n \u0111\u00e3 thay \u0111\u1ed5i theo qui tr\u00ecnh. Vui l\u00f2ng ch\u1ecdn l\u1ea1i ng\u01b0\u1eddi duy\u1ec7t kh\u00e1c. "
                            ).show(childFragmentManager)
                        }

                    }
                    return
                }
                // This is reached only when state is neither ADD nor EDIT. The entry is saved with
                // isProcess already set to true.
                mPresenter.addEditOvertime(overTime)
                return
            }
        }
        //Neu khong bat quy trinh thi thuc hien add luon
        mOverTime?.isProcess = false
        mPresenter.addEditOvertime(overTime)
    }


    /**
     * add thông tin người duyệt vào cache
     */
    private fun addLocalCacheCnBUserOption(mOverTime: OverTime) {
        var mCnbUserOption = AppPreferences.cacheUserOptionCnb
        // Existing cached user options are kept, and only the overtime approver is replaced. A new
        // object is created when there is no cache.
        val userOptions = mCnbUserOption?.userOptions ?: CnBUserOptionObject()
        userOptions.overtimeEmployee = ChildApplication(mOverTime.approvalToID, mOverTime.approvalName)
        if (mCnbUserOption == null) {
            // This happens when nothing is cached yet, so the options can still be stored.
            mCnbUserOption = CnBUserOption()
        }
        mCnbUserOption.userOptions = userOptions
        AppPreferences.setCacheUserOptionCnB(mCnbUserOption)
    }

    private fun approveApplication() {
        mPresenter.approve(
            arrayListOf(
                mOverTime!!
            )
        ) {
            // The keyboard is hidden before the fragment is popped, and only after the approve
            // call invokes its callback.
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
        }
    }

    /**
     * lấy thông tin người quản lý trực tiếp
     */
    private fun bindDirectManager() {
        val directManager = AppPreferences.cacheUserCAndB?.userInfo?.directManageID ?: 0
        // A missing or zero manager ID leaves the current approver unchanged.
        if (directManager > 0) {
            mOverTime?.approvalName = AppPreferences.cacheUserCAndB?.userInfo?.directManageName
            mOverTime?.approvalToID = AppPreferences.cacheUserCAndB?.userInfo?.directManageID
        }
    }
}
