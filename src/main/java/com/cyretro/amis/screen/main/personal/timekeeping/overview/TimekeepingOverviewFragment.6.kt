package com.cyretro.amis.screen.main.personal.timekeeping.overview

import android.Manifest
import android.content.Intent
import android.os.Handler
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.camera.CustomCameraUIActivity
import com.cyretro.amis.data.entities.timesheet.DetailTimeSheetEntity
import com.cyretro.amis.data.entities.timesheet.TimeSheetSummaryEntity
import com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect.FaceCamDetectFragment
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogDetailTimeSheet
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.ETypeDialog
import io.reactivex.android.schedulers.AndroidSchedulers

class TimekeepingOverviewFragment : BaseFragment<TimekeepingOverviewPresenter>() {
    // dữ liệu chi tiết bảng chấm công
    private var detailTimeSheetEntity: DetailTimeSheetEntity? = null
    // tùy chỉnh chấm công
    private var requireFace = false
    private var requireWifi = false
    private var requireGPS = false
    private var requireQr = false
    private var requireAttacthment = false
    private var isManagerConfirmTimekeeping = false
    // tóm tắt chấm công
    private var timeSheetSummaryEntity: TimeSheetSummaryEntity? = null
    // true :người dùng đã xác đăng kí thông tin khuôn mặt
    private var hasFaceData = false

    /**
     * Each type returns early when its data has nothing to show. A null type hits the else branch
     * and always opens the dialog.
     */
    private fun showDialog(typeDialog: ETypeDialog? = ETypeDialog.TOTAL_DAYS_OFF) {
        try {
            when (typeDialog) {
                ETypeDialog.TOTAL_DAYS_OFF -> {
                    // The leave details come as a JSON string, so "[]" counts as empty, the same
                    // as null.
                    if (detailTimeSheetEntity?.leaveDetail == null || detailTimeSheetEntity?.leaveDetail == "[]") return
                }

                ETypeDialog.TOTAL_NUMBER_OF_LATE_GO_EARLY -> {
                    // Returns only when both totals are exactly 0.0. A null entity fails both
                    // checks and still opens the dialog.
                    if (detailTimeSheetEntity?.totalLateOutEarly == 0.0 && detailTimeSheetEntity?.totalMinuteLateOutEarly == 0.0) return
                }

                ETypeDialog.TOTAL_WAGES_PAID -> {
                    // Every wage total must be zero and there must be no working detail before the
                    // dialog is skipped.
                    if (detailTimeSheetEntity?.workingWeekDay == 0.0
                        && detailTimeSheetEntity?.workingWeekEnd == 0.0
                        && detailTimeSheetEntity?.workingHoliday == 0.0
                        && detailTimeSheetEntity?.totalMissionAllowance == 0.0
                        && detailTimeSheetEntity?.workingOffHoliday == 0.0
                        && (detailTimeSheetEntity?.workingDetail == null || detailTimeSheetEntity?.workingDetail == "[]")
                    ) return
                }

                ETypeDialog.TOTAL_OVERTIME -> {
                    if (detailTimeSheetEntity?.totalOTCompensation == 0.0
                        && detailTimeSheetEntity?.totalOTSalary == 0.0
                    ) return
                }

                else -> {
                }
            }
            // Without a fragment manager no dialog is shown, and no error is raised.
            fragmentManager?.let {
                DialogDetailTimeSheet.newInstance(
                    timeSheetSummaryEntity?.timeSheetSummaryType,
                    typeDialog,
                    detailTimeSheetEntity
                ).show(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun toFaceIDFragment(doneConsumer: () -> Unit) {
        navigator.addFragment(
            R.id.flRoot, FaceCamDetectFragment.newInstance(requireFace,
            (requireWifi || requireGPS || requireQr), requireAttacthment, isManagerConfirmTimekeeping, {
                mPresenter.getTimeKeepingRemote(true) {

                }
            }, { doneConsumer() }))

    }

    /**
     * With registered face data, the camera permission is checked and the face screen opens.
     * Otherwise the camera activity opens to capture a face.
     */
    private fun validateFace(b: () -> Unit) {
        if (hasFaceData) {
            try {
                (activity as BaseActivity<*>).subscribeWithDelay {
                    (activity as BaseActivity<*>).rxPermissions
                        .requestEachCombined(Manifest.permission.CAMERA)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe {
                            if (it.granted) {
                                toFaceIDFragment(b)
                            } else {
                                mActivity.requestPermissionCameras {
                                    Handler().postDelayed({
                                        toFaceIDFragment(b)
                                    }, 500)
                                }
                            }
                        }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
                // On failure the face screen still opens, so the error does not stop timekeeping.
                toFaceIDFragment(b)
            }
        } else mActivity.requestPermissionCameras {
            Handler().postDelayed({
                (startActivity(
                    Intent(mActivity, CustomCameraUIActivity::class.java)
                        .putExtra(
                            "SCREEN",
                            false
                        )
                ))
            }, 500)
        }
    }


}
