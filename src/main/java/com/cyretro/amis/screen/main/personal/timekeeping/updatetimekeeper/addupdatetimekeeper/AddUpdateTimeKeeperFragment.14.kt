package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.WorkingShiftEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.UpdateTimeKeeperInsertParam
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ECheckUpdateTimeKeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.Date
import org.greenrobot.eventbus.EventBus

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {

    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var onClickChooseImageComment: Boolean = false
    var fromCameraActivity: Boolean = false
    private var state = EntityState.ADD
    var mProcess: ApplicationProcessApproval? = null
    var mTypeIntent: Int? = null
    var editNote: Note? = null
    private lateinit var updateTimekeeper: UpdateTimekeeper
    var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    private var listWork: ArrayList<WorkingShiftEntity>? = arrayListOf()
    var listReasonCategory: ArrayList<ReasonCategory>? = null
    var selectedSingeEmployee: java.util.ArrayList<AttendanceEmployee>? = arrayListOf()
    private var param: UpdateTimeKeeperInsertParam? = null
    var stringValidStartTimeRange: String? = null
    var stringValidBreakTimeRange: String? = null
    var consumer: (() -> Unit)? = null
    private var ofMe: Boolean? = false


    override fun addNewUpdateTimeKeeperSuccess() {
        try {
            // If param is null, the exception lands in the catch below, so no navigation happens
            // and no reload event is posted.
            mPresenter.saveToUserOption(param!!)
            addLocalCacheCnBUserOption(param!!)
            // Both branches pop the fragment and run the callback. When mTypeIntent is 1, the pop
            // happens first. Any other value, including null, runs the callback before popping and
            // also hides the keyboard.
            if (mTypeIntent == null || mTypeIntent != 1) {
                consumer?.invoke()
                navigator.popFragment()
                MISACommon.hideKeyBoard(mActivity)
            } else {
                navigator.popFragment()
                consumer?.invoke()
            }
            // The reload event is posted only after navigation, in both branches.
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The callback always runs exactly once. For MISA it runs at once without fetching mProcess,
     * so any earlier value stays.
     */
    fun checkProcess(consumer: (() -> Unit)) {
        if (!MISACommon.isMisa()) {
            // Outside ADD state, this reads updateTimekeeper, which must already hold the loaded
            // detail.
            val employeeID =
                if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID else updateTimekeeper.employeeID
            val formRecordId = if (state == EntityState.ADD) null else updateTimekeeper.updateTimekeeperID
            val processType = EnumTimeKeepingType.UPDATE_TIME_KEEPER.type
            val subSystemCode = EnumTimeKeepingType.UPDATE_TIME_KEEPER.subSystemCode
            CnBCommon.getCnbProcess(
                employeeID,
                formRecordId,
                processType,
                subSystemCode
            ) {
                // mProcess is assigned before the callback so the callback sees the fetched
                // process.
                mProcess = it
                consumer.invoke()
            }
        } else {
            consumer.invoke()
        }
    }

    fun convertDateToString(date: Date?): String? {
        // The pattern gives local time with milliseconds and no zone offset.
        return DateTimeUtil.convertDateToString(date, "yyyy-MM-dd'T'HH:mm:ss.SSS")
    }

    override fun deleteUpdateTimeKeeperFailed() {
        showMessage(getString(R.string.ApplicationError))
    }

    /**
     * Unlike the add path, this posts no reload event and pops before the callback.
     */
    override fun deleteUpdateTimeKeeperSuccess() {
        try {
            navigator.popFragment()
            consumer?.invoke()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getDetailUpdateTimekeeperSuccess(response: UpdateTimekeeper) {
        try {
            if (response.updateTimekeeperID == null) {
                MISACommon.showToastError(mActivity, getString(R.string.attendance_not_exist))
                navigator.popFragment()
            }
            updateTimekeeper = response
            updateTimekeeper.notes = response.notes
            displayNotes()


            if (ofMe == null) {
                // The approver check comes first, so a user who is both approver and owner gets
                // ofMe = true. If neither matches, ofMe stays null and the view is not rebuilt.
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    ofMe = true
                    initView(requireView())
                } else if (updateTimekeeper.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    ofMe = false
                    initView(requireView())

                }
            }
            if (state == 4) {
                setDataGetDetailSuccess()
            }
            setDataView()
            displayAction()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getListWorkingShiftSuccess(listItem: ArrayList<WorkingShiftEntity>?, type: Int?) {
        try {
            // The list is stored before dispatch so the check reads the latest shifts.
            listWork = listItem
            // Add and edit run the same check. Other types only store the list.
            when (ECheckUpdateTimeKeeper.enumOf(type)) {
                ECheckUpdateTimeKeeper.ADD_NEW_TIME_KEEPER -> {
                    checkAddNewUpdateTimeKeeper()
                }

                ECheckUpdateTimeKeeper.EDIT_TIME_KEEPER -> {
                    checkAddNewUpdateTimeKeeper()
                }

                else -> {}
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getReasonCategorySuccess(list: ArrayList<ReasonCategory>?) {
        try {
            listReasonCategory = list
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
