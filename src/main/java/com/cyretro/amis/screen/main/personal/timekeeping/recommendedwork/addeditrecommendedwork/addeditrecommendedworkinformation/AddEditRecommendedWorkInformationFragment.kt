package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.text.Editable
import android.text.TextWatcher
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
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.EmployeeMissionAllowancesEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.timesheet.ProcessApprovalStep
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.entities.timesheet.WorkAddressData
import com.cyretro.amis.data.enums.ELeaveApplicationState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.ArrayList
import java.util.Date

class AddEditRecommendedWorkInformationFragment :BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    private var recommendedWorkEntity: RecommendedWorkEntity?=null
    private var editNote: Note? = null
    private var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()
    private var fromCameraActivity: Boolean =false
    private var onClickChooseImageComment: Boolean = false
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var currentWorkAddress:WorkAddressData? = null
    private var noteFragment: NoteFragmentForAllApplication? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var callBackValid:((Boolean)->Unit)?=null
    private var callBackData:(()->Unit)?=null
    private var listOtEmployeeTemp = ArrayList<EmployeeMissionAllowancesEntity>()
    private var listNoteFileInput: ArrayList<FileModel> = ArrayList()
    private var timeSheetConfig: TimeSheetConfig? = null
    private var fromDate: Date? = null
    private var toDate: Date? = null
    private var state: Int? = null
    private var requestCode = 1504
    private var ofMe :Boolean? = null
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()
    private var mShowEmployeeAllowance: Boolean? = null

    private var textVC: TextWatcher = object:TextWatcher{
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Each edit re-runs validation. Errors are passed to handleException so the watcher never
        // throws back into the text field.
        override fun afterTextChanged(s: Editable?) {
            try {
                validateAddRecommendedWork()

            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }
    /**
     * Lưu người duyệt, người hỗ trợ, người liên quan vào cache
     */
    private fun addLocalCacheCnBUserOption(detailRecommendedWork: DetailRecommendedWorkEntity) {
        val listPairCache =
            AppPreferences.cacheUserOptionCnb
        val userOptionMission =
            listPairCache?.userOptions ?: CnBUserOptionObject()
        userOptionMission.missionAllowanceEmployee =
            ChildApplication(
                detailRecommendedWork.approvalToID,
                detailRecommendedWork.approvalName, null, null,
                detailRecommendedWork.supportIDs, detailRecommendedWork.supportNames,
                detailRecommendedWork.relationShipIDs, detailRecommendedWork.relationShipNames, null, null
            )
        // Reusing the cached objects keeps the options of other application types. Only the
        // mission allowance entry is replaced before saving.
        val cnBUserOption = listPairCache ?: CnBUserOption()
        cnBUserOption.userOptions = userOptionMission
        AppPreferences.cacheUserOptionCnB = cnBUserOption
    }

    private  fun approveApplication(){
        callServiceApprove(ELeaveApplicationState.APPROVED.code)
    }
    /**
     * bind data từ cache
     */
    private fun bindDataFromCache(listPairCache: ChildApplication) {
        // Supporters and related people always come from the cache. Only the approver depends on
        // the environment and the approval process.
        detailRecommendedWork.apply {
            supportNames = listPairCache.supportNames
            supportIDs = listPairCache.supportIDs
            relationShipNames = listPairCache.relationShipNames
            relationShipIDs = listPairCache.relationShipIDs
        }
        if (MISACommon.isMisa()) {
            detailRecommendedWork.approvalName = listPairCache.approvalName
            detailRecommendedWork.approvalToID = listPairCache.approvalToID
        } else {
            if (mProcess?.isApply == true) {
                val detail = detailRecommendedWork
                // Only the current approver already on the entity is checked here, not the cached
                // one. The check reports back in a callback, which clears the approver on the same
                // entity object captured as detail.
                CnBCommon.checkApproval(
                    EnumTimeKeepingType.MISSION_ALLOWANCE.type,
                    EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode,
                    calculateNextStep(),
                    detail.approvalToID ?: 0,
                    detail.employeeID ?: 0,
                    null
                ) { isValid ->
                    // Bỏ người duyệt nếu không hợp lệ
                    if (!isValid) {
                        detail.approvalName = null
                        detail.approvalToID = null
                    }
                }

            } else {
                detailRecommendedWork.approvalName = listPairCache.approvalName
                detailRecommendedWork.approvalToID = listPairCache.approvalToID
            }
        }

        if (!MISACommon.isMisa()) {
            // This compares the cached approver ID, not the one now on the entity, so the approver
            // is cleared whenever the cached approver is the signed-in employee, even on the
            // process branch where the cache was not copied.
            if (listPairCache.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                detailRecommendedWork.approvalName = null
                detailRecommendedWork.approvalToID = null
            }
        }
    }

    private fun bindDirectManager() {
        val userInfo = AppPreferences.cacheUserCAndB?.userInfo
        // A null or zero manager ID leaves any approver already set untouched, and the view is not
        // refreshed.
        if ((userInfo?.directManageID ?: 0) > 0) {
            detailRecommendedWork.approvalName = userInfo?.directManageName
            detailRecommendedWork.approvalToID = userInfo?.directManageID
            displayApprover()
        }
    }

    private fun cacheDisplay() {
        try {
            val listCache = AppPreferences.cacheUserOptionCnb?.userOptions?.missionAllowanceEmployee
            var listApproval: ArrayList<ProcessApprovalStep>? = null
            if (mProcess?.isApply == true) {
                listApproval = mProcess?.processApprovalStep
                val currentStep = calculateNextStep()
                // If the process applies but has no steps, nothing is bound, yet the approver,
                // relater and helper views are still refreshed.
                if (listApproval?.isNotEmpty() == true) {
                    // The direct manager takes priority over the cache only when the first listed
                    // step is the step being filled and its approverType is 1. Otherwise the
                    // cached people are used.
                    if (listApproval[0].stepOrder == currentStep && listApproval[0].approverType == 1) {//trùng người duyệt trực tiếp khi tạo phep quản lý
                        bindDirectManager()
                    } else {
                        listCache?.let {
                            bindDataFromCache(it)
                        }
                    }
                }
            } else {
                // Lấy người duyệt theo thông tin cũ
                if (listCache == null) {
                    // The early return skips the relater and helper refresh. The approver view is
                    // refreshed inside bindDirectManager only when a manager exists.
                    bindDirectManager()
                    return
                } else {
                    bindDataFromCache(listCache)
                }
            }
            displayRelater()
            displayApprover()
            displayHelper()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

}
