package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.EditText
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences

// Members used here but declared in the rest of the class:
//   private fun calculateRoundingIfCustomer(b: () -> Unit)
//   fun canSendNewAttendance(): Boolean
//   private fun validateShowEmployeeAttendance(consumer: () -> Unit)
//   val remainLeaveDayToMonth: Double
//   val senderOverBalance: Double?
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    /**
     * A null process, or one whose isApply is not true, saves the application with isProcess
     * false.
     */
    private var mProcess: ApplicationProcessApproval? = null

    private var mAttendance: Attendance? = null

    private var mAttendanceType: AttendanceType? = null

    //Trạng thái xử lý trong Dialog
    var state = EntityState.ADD

    /**
     * Reads the entered day count, validates it against the type and the monthly balance, fills
     * the derived fields and hands the attendance to the presenter. Invalid input shows a dialog
     * and saves nothing.
     */
    fun onSaveLeaveDayClick(view: View) {
        // An empty or non-numeric day field throws here, so the exception is reported and the day
        // count falls back to 1.0 instead of stopping the save. A null text leaves leaveDay null.
        mAttendance?.leaveDay = try {
            requireView().findViewById<EditText>(R.id.etDayOff).text?.toString()?.toDouble()
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
            1.0
        }


        // This gate runs before any day-count validation. A blocked send shows no dialog from this
        // method.
        if (!canSendNewAttendance()) {
            return
        }



        // A zero day count is rejected only for the system type with dictionaryKey 1. Any other
        // type with zero days goes on to be saved.
        if (mAttendance?.leaveDay == 0.0) {
            if (mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true) {
                val fg = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.attendance_leave_day_must_bigger_than_0)
                )
                fg.show(childFragmentManager)
                return
            }
        }

        calculateRoundingIfCustomer {
            // Elvis binds tighter than >, so this compares (leaveDay ?: 0.0) with the month's
            // remaining balance. Because of the null check first, a null day count goes to the
            // final else branch, not this one.
            if (mAttendance?.leaveDay != null && mAttendance?.leaveDay ?: 0.0 > remainLeaveDayToMonth) {
                // Days over the balance are still saved when no monthly usage total exists and the
                // type is not a system type. Otherwise the next check decides.
                if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.isSystem != true) {
                    // Every application saved from this path is stored with status NOT_SEND.
                    mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                    //Update from
                    if (state == EntityState.ADD) {
                        mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                        mAttendance?.numRemain =
                            if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                                mAttendance?.remainLeaveDayToMonth
                            } else {
                                senderOverBalance
                            }
                        mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                        mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                        mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                        // If the cached user info is missing, toString on the null code stores the
                        // text "null", not an empty value.
                        mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                    }
                    //Process Approval
                    if (mProcess?.isApply == true) {
                        mAttendance?.isProcess = true
                        mAttendance?.step = 1
                        mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                    } else {
                        mAttendance?.isProcess = false
                    }
                    // mAttendance must be set before this point. A null here throws instead of
                    // silently skipping the save.
                    mPresenter.addEditAttendance(mAttendance!!)
                } else if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                    //Update from
                    if (state == EntityState.ADD) {
                        mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                        mAttendance?.numRemain =
                            if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                                mAttendance?.remainLeaveDayToMonth
                            } else {
                                senderOverBalance
                            }
                        mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                        mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                        mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                        mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                    }
                    //Process Approval
                    if (mProcess?.isApply == true) {
                        mAttendance?.isProcess = true
                        mAttendance?.step = 1
                        mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                    } else {
                        mAttendance?.isProcess = false
                    }
                    mPresenter.addEditAttendance(mAttendance!!)
                } else {
                    // The paid-leave type gets its own message. Every other type, including a null
                    // type, gets the second one.
                    val fragment = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        when (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) {
                            true -> getString(R.string.day_off_validate1)
                            false -> getString(R.string.day_off_validate2)
                        }
                    )
                    // This dialog uses the parent fragment manager, while the zero-day dialog
                    // above uses childFragmentManager.
                    fragment.show(requireFragmentManager())
                }
            } else {
                mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                //Update from
                if (state == EntityState.ADD) {
                    mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                    mAttendance?.numRemain = if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                        mAttendance?.remainLeaveDayToMonth
                    } else {
                        senderOverBalance
                    }
                    mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                    mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                    mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                    mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                }
                //Process Approval
                if (!MISACommon.isMisa()) {
                    if (mProcess?.isApply == true) {
                        mAttendance?.isProcess = true
                        mAttendance?.step = 1
                        mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                    } else {
                        mAttendance?.isProcess = false
                    }
                } else {
                    mAttendance?.isProcess = false
                }
                mPresenter.addEditAttendance(mAttendance!!)
            }
        }
    }

    /**
     * Same save flow as onSaveLeaveDayClick, but it runs inside validateShowEmployeeAttendance and
     * sends within-balance requests through the unpaid-leave validation.
     */
    fun onLeaveDayTypeClick(mView: View) {
        // For dictionaryKey 8 the field is not read, so leaveDay keeps whatever value it already
        // holds.
        if (mAttendanceType?.dictionaryKey != 8) {
            mAttendance?.leaveDay = try {
                requireView().findViewById<EditText>(R.id.etDayOff).text?.toString()?.toDouble()
            } catch (exception: Exception) {
                MISACommon.handleException(exception)
                1.0
            }
        }

        // The label lets the zero-day check below return from this consumer only. The validation
        // that wraps it still completes normally.
        validateShowEmployeeAttendance ConsumerValueShowEmployeeAttendance@{

            if (mAttendance?.leaveDay == 0.0) {
                if (mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true) {
                    val fg = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.attendance_leave_day_must_bigger_than_0)
                    )
                    fg.show(childFragmentManager)
                    return@ConsumerValueShowEmployeeAttendance
                }
            }

            calculateRoundingIfCustomer {
                // Days within the balance, or a null day count, go to the else branch. There
                // UnpaidLeaveValidationAction decides whether to save, and calls the presenter
                // only through doAction.
                if (mAttendance?.leaveDay != null && mAttendance?.leaveDay ?: 0.0 > remainLeaveDayToMonth) {
                    // This path requires a system type, so days over the balance without a monthly
                    // total are only saved for system types here.
                    if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.isSystem == true) {
                        mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                        //Update from
                        if (state == EntityState.ADD) {
                            mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                            mAttendance?.numRemain =
                                if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                                    mAttendance?.remainLeaveDayToMonth
                                } else {
                                    senderOverBalance
                                }
                            mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                            mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                            mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                            mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                        }
                        //Process Approval
                        if (!MISACommon.isMisa()) {
                            if (mProcess?.isApply == true) {
                                mAttendance?.isProcess = true
                                mAttendance?.step = 1
                                mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                            } else {
                                mAttendance?.isProcess = false
                            }
                        } else {
                            mAttendance?.isProcess = false
                        }
                        mPresenter.addEditAttendance(mAttendance!!)
                    } else if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                        //Update from
                        if (state == EntityState.ADD) {
                            mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                            mAttendance?.numRemain =
                                if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                                    mAttendance?.remainLeaveDayToMonth
                                } else {
                                    senderOverBalance
                                }
                            mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                            mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                            mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                            mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                        }
                        //Process Approval
                        if (!MISACommon.isMisa()) {
                            if (mProcess?.isApply == true) {
                                mAttendance?.isProcess = true
                                mAttendance?.step = 1
                                mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                            } else {
                                mAttendance?.isProcess = false
                            }
                        } else {
                            mAttendance?.isProcess = false
                        }
                        mPresenter.addEditAttendance(mAttendance!!)
                    } else {
                        val fragment = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            when (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) {
                                true -> getString(R.string.day_off_validate1)
                                false -> getString(R.string.day_off_validate2)
                            }, null
                        )
                        fragment.show(requireFragmentManager())
                    }
                } else {
                    //Unpaid Leave
                    UnpaidLeaveValidationAction(
                        mTime,
                        mAttendanceType,
                        mAttendance,
                        state,
                        mProcess,
                        senderOverBalance,
                        requireFragmentManager(),
                        getString(R.string.registration_for_leave_which_exceeds_the_allowed_time_off_limit),
                        getString(R.string.registration_for_unpaid_leave_is_not_suitable_time),
                    )
                        .doAction { this.mPresenter.addEditAttendance(this) }

                }
            }
        }
    }
}
