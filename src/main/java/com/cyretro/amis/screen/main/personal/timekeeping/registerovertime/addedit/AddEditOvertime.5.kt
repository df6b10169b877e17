package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import java.util.Date

class AddEditOvertime : BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    var mOverTime: OverTime? = null
    var state: Int = 0

    private var mOvertime_NotFixOvertimeType: Boolean = false
    private var mProcess: ApplicationProcessApproval? = null

    /**
     * Khởi tạo dữ liệu của đối tượng trước khi thêm/ sửa
     */
    private fun initBaseOvertimeObject(onComplete: () -> Unit) {

        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            when (state) {
                EntityState.ADD -> {

                    mOverTime = OverTime()
                    mOverTime?.notes = arrayListOf()
                    // For a new request, both dates start at the current time in the same
                    // timestamp format.
                    mOverTime?.fromDate =
                        DateTimeUtil.convertDateToString(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS")
                    mOverTime?.toDate =
                        DateTimeUtil.convertDateToString(Date(), "yyyy-MM-dd'T'HH:mm:ss.SSS")
                    mOverTime?.employeeID = userInfo?.employeeID
                    mOverTime?.employeeName = userInfo?.employeeName
                    mOverTime?.jobPositionID = userInfo?.jobPositionID
                    mOverTime?.jobPositionName = userInfo?.jobPositionName
                    mOverTime?.jobTitleID = userInfo?.jobTitleID
                    mOverTime?.jobTitleName = userInfo?.jobTitleName
                    mOverTime?.state = EntityState.ADD
                    mOverTime?.organizationUnitID = userInfo?.organizationUnitID
                    mOverTime?.organizationUnitName = userInfo?.organizationUnitName
                    // If overTimeEmployees is null, the safe call skips the add and the list stays
                    // unset.
                    mOverTime?.overTimeEmployees?.add(
                        AttendanceEmployee(
                            userInfo?.employeeID,
                            userInfo?.employeeCode.toString(),
                            userInfo?.fullName,
                            userInfo?.fullName,
                            organizationUnitID = userInfo?.organizationUnitID,
                            organizationUnitName = userInfo?.organizationUnitName,
                            jobPositionID = userInfo?.jobPositionID,
                            jobPositionName = userInfo?.jobPositionName,
                            userOrganizationCode = userInfo?.userID,
                            tenantID = userInfo?.tenantID,
                            state = EntityState.ADD
                        )
                    )

                    // A null process or a null isApply counts as not applying the process.
                    val isNotChoosePr = mProcess?.isApply != true
                    if (isNotChoosePr) {

                        val cnBUserOptions = AppPreferences.cacheUserOptionCnb?.userOptions

                        if (cnBUserOptions?.overtimeEmployee != null) {
                            /*
                            * Không áp dụng quy trình
                            * Cấu hình trên CMS/App không có người tổng hợp -> lấy người duyệt tự CnBUserOptions.overtimeEmployee
                            * */
                            if (!MISACommon.isMisa() && (AppPreferences.cacheUserCAndB?.userInfo?.employeeID == cnBUserOptions.overtimeEmployee?.approvalToID)) {
                            } else {
                                mOverTime?.approvalName =
                                    cnBUserOptions.overtimeEmployee?.approvalName
                                mOverTime?.approvalToID =
                                    cnBUserOptions.overtimeEmployee?.approvalToID
                            }

                        } else
                        /*
                        * Không áp dụng quy trình.
                        * Không cấu hình người tổng hợp -> Lấy quản lý trực tiếp (lấy từ dsach quản lý)
                        * */
                            bindDirectManager()
                        onComplete()

                    } else {
                        /*
                        * Áp dụng quy trình và đang ở bước 1
                        * Những bước kế tiếp phụ thuộc vào workflow
                        * */
                        val listStep = mProcess?.processApprovalStep
                        val nextStep = calculateNextStep()
                        if (!listStep.isNullOrEmpty()) {
                            val step = listStep[0]
                            // Only the first step is checked. If it is the next step and its
                            // approverType is 1, the direct manager is bound. Otherwise the
                            // configured overtime approver is used, if there is one.
                            if (step.stepOrder != null && step.stepOrder == nextStep && step.approverType == 1)
                                bindDirectManager()
                            else {
                                val cnBUserOptions =
                                    AppPreferences.cacheUserOptionCnb?.userOptions

                                if (cnBUserOptions?.overtimeEmployee != null) {
                                    // The same self-approver rule applies here as in the branch
                                    // without a process.
                                    if (!MISACommon.isMisa() && (AppPreferences.cacheUserCAndB?.userInfo?.employeeID == cnBUserOptions.overtimeEmployee?.approvalToID)) {
                                    } else {
                                        mOverTime?.approvalName =
                                            cnBUserOptions.overtimeEmployee?.approvalName
                                        mOverTime?.approvalToID =
                                            cnBUserOptions.overtimeEmployee?.approvalToID
                                    }
                                }
                            }

                            // onComplete waits for this callback. A missing approver or employee
                            // ID is sent as 0. Any result other than true clears the approver so
                            // the user picks one by hand.
                            CnBCommon.checkApproval(
                                EnumTimeKeepingType.REGISTER_OVER_TIME.type,
                                EnumTimeKeepingType.REGISTER_OVER_TIME.subSystemCode,
                                nextStep,
                                mOverTime?.approvalToID ?: 0,
                                mOverTime?.employeeID ?: 0,
                                null
                            ) { hasChange ->
                                if (true != hasChange) {
                                    mOverTime?.approvalName =
                                        null//người duyệt hết hiệu lực thì set lại để người dùng tự chọn Người duyệt
                                    mOverTime?.approvalToID =
                                        null
                                }
                                onComplete()
                            }

                        }
                    }
                    // In the branch without a process, onComplete has already run at this point,
                    // so the paid default is set after the caller was told setup finished. In the
                    // process branch it is set before the checkApproval callback fires.
                    if (mOvertime_NotFixOvertimeType) {
                        mOverTime?.overtimeType = 1
                        mOverTime?.overtimeTypeName = getString(R.string.ot_paid)
                        displayOtType()
                    }
                }
                else -> {
                    mOverTime?.state = EntityState.EDIT
                    // onComplete runs right after the detail request is started, without waiting
                    // for the detail to load.
                    mPresenter.getDetailOvertime(mOverTime?.overTimeID)
                    onComplete()
                }
            }
        } catch (ex: Exception) {
            // On any exception, onComplete is never called and the error goes only to
            // handleException.
            MISACommon.handleException(ex)
        }
    }
}
