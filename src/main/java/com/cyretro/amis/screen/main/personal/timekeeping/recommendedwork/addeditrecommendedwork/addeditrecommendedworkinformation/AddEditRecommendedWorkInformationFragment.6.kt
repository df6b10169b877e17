package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog.ForwardRecommendedWorkDialog
import java.util.Calendar
import java.util.Date
import org.joda.time.DateTime

/**
 * Screen section for entering or editing the information of a recommended work item; edits go into
 * detailRecommendedWork, and callBackData runs after a successful forward.
 */
class AddEditRecommendedWorkInformationFragment :
    BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    var callBackData: (() -> Unit)? = null
    private var mProcess: ApplicationProcessApproval? = null
    var recommendedWorkEntity: RecommendedWorkEntity? = null
    private var state: Int? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private var listNoteFileInput = arrayListOf<FileModel>()
    var fromDate: Date? = null
    var toDate: Date? = null
    var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()

    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteFileInput)
            view!!.findViewById<RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            view!!.findViewById<RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun scrollToBottom() {
        view!!.findViewById<NestedScrollView>(R.id.nsvRecommendedWork).fullScroll(View.FOCUS_DOWN)
    }

    private fun hideKeyboardOnDestroy() {
        MISACommon.hideSoftKeyboard(mActivity)
    }

    /**
     * The image strip is shown only when attachments exist; the placeholder row is swapped for the
     * real note input.
     */
    private fun showNoteInput(view: View) {
        this.view!!.findViewById<RecyclerView>(R.id.rvImgNote)?.isVisible = listNoteFileInput.isNotEmpty()
        noteImageInputAdapter?.notifyDataSetChanged()
        this.view!!.findViewById<LinearLayout>(R.id.lnNote)?.isVisible = true
        this.view!!.findViewById<LinearLayout>(R.id.lnFakeNote)?.isVisible = false
        // The keyboard is shown for the note field, then focus is moved to it.
        MISACommon.showKeyboardWithEditText(this.view!!.findViewById<EditText>(R.id.etNote))
        this.view!!.findViewById<EditText>(R.id.etNote).requestFocus()
    }

    private fun processChooseTime() {
        try {
            // Defaults to 08:00–17:30 on the current day; only hours and minutes are overwritten,
            // so seconds and milliseconds keep the current time's values.
            var timeCurrentFrom = DateTime.now().toDate()
            var timeCurrentTo = DateTime.now().toDate()
            timeCurrentFrom.hours = 8
            timeCurrentFrom.minutes = 0
            timeCurrentTo.hours = 17
            timeCurrentTo.minutes = 30

            // A stored start time wins over the 08:00 default and must be in the same pattern that
            // onDone writes, so a range chosen earlier reopens as chosen.
            if (!detailRecommendedWork.fromDate.isNullOrEmptyOrBlankValue()) {
                timeCurrentFrom = DateTimeUtil.convertStringToDate(
                    detailRecommendedWork.fromDate ?: "",
                    format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                )
            }

            this.fromDate = timeCurrentFrom

            // Same rule for the end time: a stored value replaces the 17:30 default.
            if (!detailRecommendedWork.toDate.isNullOrEmptyOrBlankValue()) {
                timeCurrentTo = DateTimeUtil.convertStringToDate(
                    detailRecommendedWork.toDate ?: "",
                    format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                )
            }

            this.toDate = timeCurrentTo

            val isTimesheet = activity is DetailCnBActivity
            navigator.addFragment(
                R.id.flRoot,
                AbsentTimeFragment.newInstance(
                    this.fromDate ?: DateTime.now().toDate(),
                    this.toDate ?: DateTime.now().toDate(),
                    true,
                    object :
                        AbsentTimeFragment.IAbsentTimeListener {
                        // Results are written back as strings in the pattern parsed above, so
                        // reopening the picker reads them back.
                        override fun onDone(fromTime: Calendar?, toTime: Calendar?) {
                            detailRecommendedWork.fromDate = DateTimeUtil.convertDateToString(
                                fromTime?.time,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            )

                            detailRecommendedWork.toDate = DateTimeUtil.convertDateToString(
                                toTime?.time,
                                "yyyy-MM-dd'T'HH:mm:ss.SSS"
                            )

                            // Refreshes the shown range before re-validating, so both reflect the
                            // new times.
                            displayTime()
                            validateAddRecommendedWork()
                            // The day count is only requested when isMisa() is false; its result
                            // is ignored here, as the callback is empty.
                            if (!MISACommon.isMisa())
                                mPresenter.calculateLeaveDay(
                                    detailRecommendedWork.fromDate ?: "",
                                    detailRecommendedWork.toDate ?: "",
                                    detailRecommendedWork.employeeID ?: 0
                                ) { }
                        }
                    })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processTransfer() {
        try {

            // Process-aware forwarding applies only when isMisa() is false and mProcess exists and
            // is applied; otherwise the final else branch forwards with nextStep -99 and no
            // transfer employee.
            if (!MISACommon.isMisa() && mProcess != null && mProcess!!.isApply) {

                // Either the list entity is flagged as a process item, or, in VIEW state, the
                // loaded detail is.
                if (recommendedWorkEntity?.isProcess == true
                    || ((state == EntityState.VIEW) && detailRecommendedWork.isProcess)
                ) {

                    val processChange = if (recommendedWorkEntity != null) {
                        // A nextStep of -1 is reported as a changed process and stops the forward;
                        // with no entity it counts as unchanged.
                        recommendedWorkEntity!!.nextStep == -1
                    } else {
                        false
                    }

                    if (processChange) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.process_changed)
                        ).show(childFragmentManager)
                        return
                    }

                    // The only entity is marked selected before going into the one-item list
                    // passed to the dialog; with no entity the list is empty.
                    recommendedWorkEntity?.select = true

                    val filteredProcesses = ArrayList<RecommendedWorkEntity>()
                    if (recommendedWorkEntity != null) {
                        filteredProcesses.add(recommendedWorkEntity!!)
                    }
                    // Stops without showing anything when the fragment manager is null.
                    val fragmentManager = fragmentManager ?: return
                    // With allowances shown, all mission employee IDs are joined with ';', e.g.
                    // IDs 12 and 34 give "12;34"; a null list gives null. Otherwise only the
                    // detail's own employee ID is sent.
                    val employeeMissionStr = if (mShowEmployeeAllowance == true) {
                        detailRecommendedWork.employeeMissionAllowances?.joinToString(";") {
                            it.employeeID.toString()
                        }
                    } else {
                        detailRecommendedWork.employeeID.toString()
                    }

                    // After a successful forward, this screen is popped first and callBackData is
                    // invoked second.
                    ForwardRecommendedWorkDialog(
                        employeeMissionStr = employeeMissionStr,
                        employeeTransferID = recommendedWorkEntity?.employeeID,
                        nextStep = if (recommendedWorkEntity?.nextStep != null) {
                            recommendedWorkEntity?.nextStep
                        } else detailRecommendedWork.nextStep,
                        recommendCustomView = filteredProcesses,
                        doSomeThing = {
                            navigator.popFragment()
                            callBackData?.invoke()
                        }
                    ).show(fragmentManager)
                } else {

                    // Process applies but this item is not a process item, so it forwards like the
                    // non-process path below.
                    recommendedWorkEntity?.select = true
                    val filteredProcesses = ArrayList<RecommendedWorkEntity>()
                    if (recommendedWorkEntity != null) {
                        filteredProcesses.add(recommendedWorkEntity!!)
                    }
                    fragmentManager?.let {
                        ForwardRecommendedWorkDialog(
                            employeeMissionStr = if (mShowEmployeeAllowance == true) {
                                detailRecommendedWork.employeeMissionAllowances?.joinToString(";") {
                                    it.employeeID.toString()
                                }
                            } else {
                                detailRecommendedWork.employeeID.toString()
                            },
                            employeeTransferID = null,
                            nextStep = -99,
                            recommendCustomView = filteredProcesses,
                            doSomeThing = {
                                navigator.popFragment()
                                callBackData?.invoke()
                            }
                        ).show(it)
                    }
                }
            } else {

                // Reached when isMisa() is true or the process is absent or not applied.
                recommendedWorkEntity?.select = true

                val filteredProcesses = ArrayList<RecommendedWorkEntity>()
                if (recommendedWorkEntity != null) {
                    filteredProcesses.add(recommendedWorkEntity!!)
                }

                fragmentManager?.let {
                    ForwardRecommendedWorkDialog(
                        employeeMissionStr = if (mShowEmployeeAllowance == true) {
                            detailRecommendedWork.employeeMissionAllowances?.joinToString(";") {
                                it.employeeID.toString()
                            }
                        } else {
                            detailRecommendedWork.employeeID.toString()
                        },
                        employeeTransferID = null,
                        nextStep = -99,
                        recommendCustomView = filteredProcesses,
                        doSomeThing = {
                            navigator.popFragment()
                            callBackData?.invoke()
                        }
                    ).show(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
