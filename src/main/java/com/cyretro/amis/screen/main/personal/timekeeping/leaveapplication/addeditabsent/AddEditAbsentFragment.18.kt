package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.os.Handler
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.events.ReloadDataFormEvent
import org.greenrobot.eventbus.EventBus

/**
 * Screen for adding, editing or viewing a leave application. Presenter results arrive through the
 * view callbacks below, and each one catches its own exceptions.
 */
class AddEditAbsentFragment : BaseFragment<AddEditAbsentPresenter>(), IAddEditAbsentContract.IAddEditAttendanceView {

    private var mAttendance: Attendance? = null

    override fun onDuplicateApplication(item: DuplicateApplication?) {
        try {
            // A null item shows no dialog.
            item?.let {
                val mNoti = getString(R.string.notification)
                // Format arguments, in order: this application's from and to dates, then the
                // conflicting application's type name and its from and to dates. A missing date is
                // passed as an empty string.
                val mHaveApplyLeaveForFromTo = String.format(
                    getString(R.string.duplicate_application),
                    DateTimeUtil.convertDateTime(
                        mAttendance?.fromDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(mAttendance?.toDate ?: "", "dd/MM/yyyy HH:mm"),
                    it.attendanceTypeName,
                    DateTimeUtil.convertDateTime(it.fromDate ?: "", "dd/MM/yyyy HH:mm"),
                    DateTimeUtil.convertDateTime(it.toDate ?: "", "dd/MM/yyyy HH:mm")
                )
                val modernDialogInfo =
                    ModernDialogInfo.newInstance(
                        mNoti,
                        mHaveApplyLeaveForFromTo
                    )
                modernDialogInfo.show(this.childFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onApproverNotMatchWhenEdit() {
        try {
            val modernDialogInfo =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    "Ng\u01b0\u1eddi duy\u1ec7t \u0111\u01a1n \u0111\u00e3 thay \u0111\u1ed5i theo qui tr\u00ecnh. Vui l\u00f2ng ch\u1ecdn l\u1ea1i ng\u01b0\u1eddi duy\u1ec7t kh\u00e1c. "
                )
            modernDialogInfo.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDeleteAttendance(attendance: AttendanceResponse?) {
        try {
            // The keyboard is hidden before the screen is popped. The reload event is posted
            // afterwards so listeners refresh their list.
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onGetAttendanceTypeSuccess(list: List<AttendanceType>?) {
        try {
            // Runs one second later. It checks isAdded because the fragment may have been detached
            // by then. A null or empty list leaves the views untouched.
            Handler().postDelayed({
                if (!list.isNullOrEmpty() && this.isAdded) {
                    mListAttendanceType = list
                    binding.layoutAttendanceType.setVisibility(View.VISIBLE)
                    binding.tvAttendanceType.setVisibility(View.VISIBLE)
                    //Check Type attendance
                    if (isReadOnly == true) {
                        if (mFromEditPage == true && mAttendance != null) {
                            // When no loaded type matches the stored name, a type is built from
                            // that name so the field still shows it.
                            var result: AttendanceType?
                            mListAttendanceType?.firstOrNull { it.name == mAttendance?.attendanceTypeName }
                                .also {
                                    // if null, that is new Attendance type is deleted
                                    result = it ?: AttendanceType(
                                        mAttendance?.attendanceTypeName,
                                        mAttendance?.attendanceTypeName
                                    )
                                }
                            if (result != null) {
                                binding.tvAttendanceType.text = result?.name
                                binding.tvContent.setText(mAttendance?.note)
                            }
                        } else {
                            // In read-only mode outside the edit page, the fields are disabled and
                            // their hints cleared so empty fields show nothing.
                            binding.layoutAttendanceType.isEnable = false
                            binding.tvAttendanceType.isEnable = false
                            binding.layoutAttendanceType.hint = ""
                            binding.tvAttendanceType.hint = ""
                            binding.tvContent.isEnable = false
                            binding.tvContent.hint = ""
                            if (mAttendance != null) {
                                var result: AttendanceType?
                                mListAttendanceType?.firstOrNull { it.name == mAttendance?.attendanceTypeName }
                                    .also {
                                        // if null, that is new Attendance type is deleted
                                        result = it ?: AttendanceType(
                                            mAttendance?.attendanceTypeName,
                                            mAttendance?.attendanceTypeName
                                        )
                                    }
                                if (result != null) {
                                    binding.tvAttendanceType.text = result?.name
                                    binding.tvContent.setText(mAttendance?.note)
                                }
                                this.isEnable = false
                            }
                        }

                    } else {
                        this.isEnable = true

                    }

                    // hasScrollTo makes the scroll to the bottom happen only once, even if the
                    // types load again. The extra 100 ms delay comes after the one-second delay.
                    if (hasScrollTo == false) {
                        hasScrollTo = true
                        Handler().postDelayed({
                            resetMaxTextContent()
                            binding.scrollView.fullScroll(View.FOCUS_DOWN)
                        }, 100)

                    }
                }
            }, 1000)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
