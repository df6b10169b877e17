package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.EmployeeMissionAllowancesEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import org.joda.time.DateTime
import java.util.Date

/**
 * Shows the read-only information section of a recommended-work request: approver, employees,
 * supporters, related people, time range and the approve/reject/transfer actions.
 */
class AddEditRecommendedWorkInformationFragment :
    BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {
    private var recommendedWorkEntity: RecommendedWorkEntity? = null
    /**
     * Starts as an empty entity so the display methods can read it before any data arrives.
     */
    private var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()
    private var state: Int? = null
    private var fromDate: Date? = null
    private var toDate: Date? = null

    private fun displayApprover() {
        requireView().findViewById<TextViewWithTitle>(R.id.tvApproval)
            .setContent(detailRecommendedWork.approvalName ?: "")
    }

    private fun displayEmployeesOnBusinessTrip() {
        try {
            val stEmployeeName = StringBuffer()
            val stEmployeeCode = StringBuffer()
            val stEmpPosition = StringBuffer()
            // Rows marked DELETE are still in the list but must not be shown, so every field below
            // reads only the filtered list.
            val lstCheckDelete = detailRecommendedWork.employeeMissionAllowances?.filter {
                it.state != EntityState.DELETE
            } as ArrayList<EmployeeMissionAllowancesEntity>?

            lstCheckDelete?.forEachIndexed { index, it ->
                stEmployeeName.append(it.employeeName)
                stEmployeeCode.append(it.employeeCode)
                stEmpPosition.append(it.jobPositionName)
                // "; " goes only between entries, so three names give "A; B; C" with no trailing
                // separator.
                if (index != lstCheckDelete.size - 1) {
                    stEmpPosition.append("; ")
                    stEmployeeName.append("; ")
                    stEmployeeCode.append("; ")
                }
            }

            // The single-entry check counts the unfiltered list, deleted rows included. Otherwise,
            // text whose trimmed form ends in ";" loses its last two characters, counted on the
            // untrimmed buffer length.
            requireView().findViewById<EditText>(R.id.edEmployeeWork).setText(
                if (detailRecommendedWork.employeeMissionAllowances?.size == 1) {
                    stEmployeeName.trim()
                } else if (stEmployeeName.trim()
                        .endsWith(";")
                ) stEmployeeName.trim()
                    .subSequence(0, stEmployeeName.length - 2).toString() else {
                    stEmployeeName.trim()
                }
            )
            requireView().findViewById<EditText>(R.id.edEmployeeWorkId).setText(
                if (detailRecommendedWork.employeeMissionAllowances?.size == 1) {
                    stEmployeeCode.trim()
                } else if (stEmployeeCode.trim()
                        .endsWith(";")
                ) stEmployeeCode.trim()
                    .subSequence(0, stEmployeeCode.length - 2).toString() else {
                    stEmployeeCode.trim()
                }
            )
            // Only the first remaining entry's position is shown. If every row is deleted, it[0]
            // throws and the catch below leaves the field as it was.
            requireView().findViewById<EditText>(R.id.edEmployeePosition).setText(
                lstCheckDelete?.let {
                    it[0].jobPositionName
                } ?: ""
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun displayHelper() {
        try {
            // Writes the trimmed, non-null value back into the entity, so later reads see the
            // normalised text.
            detailRecommendedWork.supportNames = detailRecommendedWork.supportNames?.trim() ?: ""
            if (!detailRecommendedWork.supportNames.isNullOrEmptyOrBlankValue()) {
                // Drops one trailing ";" only, so "A;B;" shows as "A;B".
                if (detailRecommendedWork.supportNames!!.matches(".*;$".toRegex())) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter)
                        .setContent(detailRecommendedWork.supportNames!!.dropLast(1))
                } else {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter)
                        .setContent(detailRecommendedWork.supportNames!!)
                }
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter).setContent("")
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }

    private fun displayRelater() {
        try {
            // Same normalisation as supportNames: trimmed, never null, stored back on the entity.
            detailRecommendedWork.relationShipNames =
                detailRecommendedWork.relationShipNames?.trim() ?: ""
            if (!detailRecommendedWork.relationShipNames.isNullOrEmptyOrBlankValue()) {

                if (detailRecommendedWork.relationShipNames
                        !!.matches(".*;$".toRegex())
                ) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(detailRecommendedWork.relationShipNames!!.dropLast(1))
                } else {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(detailRecommendedWork.relationShipNames!!)
                }
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).setContent("")
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun displayTime() {
        try {
            // When the request has no dates, the range defaults to today 08:00 to 17:30. The
            // seconds and milliseconds of now are kept but never shown, because the output format
            // stops at minutes.
            var nowTime = DateTime.now().toDate()
            var tillTime = DateTime.now().toDate()
            nowTime.hours = 8
            nowTime.minutes = 0
            tillTime.hours = 17
            tillTime.minutes = 30
            requireView().findViewById<TextViewWithTitle>(R.id.tvTime).setContent(
                String.format(
                    "%s - %s", DateTimeUtil.convertDateTime(
                        detailRecommendedWork.fromDate
                            ?: DateTimeUtil.convertDateToString(
                                nowTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ) ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(
                        detailRecommendedWork.toDate
                            ?: DateTimeUtil.convertDateToString(
                                tillTime,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            ) ?: "",
                        "dd/MM/yyyy HH:mm"
                    )
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    private fun getConfigMissionAllowance() {
        try {
            mPresenter.getConfigMissionAllowance()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun displayAction() {
        // Only waiting, approved and rejected change the action bar; any other status leaves its
        // current visibility.
        when (ELeaveApplicationStatus.enumOf(detailRecommendedWork.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> { //chờ duyệt
                requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.VISIBLE
            }
            ELeaveApplicationStatus.APPROVED -> {//đã duyệt
                if (MISACommon.isMisa()) {
                    requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.GONE
                    // The options icon appears only when the request's approver is the cached
                    // signed-in employee.
                    if (recommendedWorkEntity?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visible()
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption).gone()
                    }
                } else {
                    if (recommendedWorkEntity?.isProcess == true) {
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.VISIBLE
                }

                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE

                // The whole bottom bar is hidden only when all three buttons are gone. Here that
                // needs the isMisa branch, because the other branch keeps reject visible.
                if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility == View.GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility == View.GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                }


            }
            ELeaveApplicationStatus.REJECTED -> {//từ chối
                if (MISACommon.isMisa()) {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                    if (recommendedWorkEntity?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visible()
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption).gone()
                    }
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                    if (recommendedWorkEntity?.isProcess == true) {
                    }

                }
                // These run after the branch above and override it: approve always ends visible
                // and reject always ends gone for a rejected request.
                requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE

                if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility == View.GONE
                    && requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility == View.GONE
                ) {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
                }


            }
            else -> {
            }
        }
        // View mode gets a further pass over the actions after the status-based layout is set.
        if (state != null && state == EntityState.VIEW) {
            checkDisplayAction()
        }
    }

    /**
     * In edit mode, someone other than the request's employee continues at the stored nextStep
     * when it is set and non-zero. Otherwise the step advances by one, e.g. 2 becomes 3.
     */
    private fun getStepDefault(currentStep: Int): Int {
        if (state != null && state == EntityState.EDIT) {
            if (detailRecommendedWork.employeeID != AppPreferences.cacheUserCAndB?.userInfo?.employeeID && detailRecommendedWork.nextStep != null && detailRecommendedWork.nextStep != 0) {
                return detailRecommendedWork.nextStep!!
            }
        }
        return currentStep + 1
    }
}
