package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.updatetimekeeper.ReasonCategory
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.DataLimit
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_add_update_time_keeper.view.*

class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {


    // Request code for choosing the approver; assigned when the fragment is constructed
    private val requestCode: Int
    private lateinit var updateTimekeeper: UpdateTimekeeper
    var consumer: (() -> Unit)? = null
    private var mApprovalName: String? = null
    private var mApprovalID: Int? = null
    private var ofMe: Boolean? = false
    private var state = EntityState.ADD

    //note
    var onClickChooseImageComment = false
    var editNote: Note? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var listNoteFileInput = ArrayList<FileModel>()
    var mTypeIntent: Int? = null
    var stringValidStartTimeRange: String? = null
    var stringValidBreakTimeRange: String? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var fromCameraActivity: Boolean = false


    var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = arrayListOf()
    var listReasonCategory: ArrayList<ReasonCategory>? = null
    var mProcess: ApplicationProcessApproval? = null
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only this fragment's own picker request with RESULT_OK is handled; a cancelled pick
            // leaves the current approver untouched.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                // A missing extra goes in as an empty string; the result may be null, which the
                // APPROVER branch checks.
                val employees = MISACommon.convertJsonToList(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                )
                // A missing type defaults to 0, and only APPROVER is acted on, so any other type
                // changes nothing.
                val typeChooseEmployee = data?.getIntExtra(
                    "CHOOSE_EMPLOYEE_TYPE",
                    0
                )
                when (typeChooseEmployee) {
                    EChooseEmployee.APPROVER -> {
                        // Only the first chosen employee becomes the approver; a null or empty
                        // list clears the name, the ID and the label.
                        if (employees != null && employees.size != 0) {
                            requireView().tvPersonAccept.text = employees[0].employeeName
                            mApprovalName = employees[0].employeeName
                            mApprovalID = employees[0].employeeID
                            // The chosen approver's name and ID are also written to preferences,
                            // the ID as its string form.
                            AppPreferences.setString("APPROVAL_NAME_TIME_KEEPER1", employees[0].employeeName)
                            AppPreferences.setString("APPROVAL_ID_TIME_KEEPER1", employees[0].employeeID.toString())
                        } else {
                            mApprovalName = ""
                            mApprovalID = null
                            requireView().tvPersonAccept.text = ""
                        }
                        // Runs on both branches, since picking or clearing the approver changes
                        // whether sending is allowed.
                        validateButtonSend()
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getPresenter(): IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter {
        return AddUpdateTimeKeeperPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_update_time_keeper
    }




    /**
     * Description: xử lý sau khi bấm thêm note
     */
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            requireView().etNote.setText("")

            listNoteFileInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()

            editNote = null
            requireView().lnFakeNote.visibility = View.VISIBLE
            requireView().lnNote.visibility = View.GONE
            requireView().rvImgNote.visibility = View.GONE
            // State 1 puts the returned note at the head of the local list; any other state
            // reloads the whole detail, with a null ID sent as 0.
            if (noteState == 1) {
                note?.let {
                    // If the entity holds no note list, nothing is added, but the list is still
                    // passed on to the note view.
                    updateTimekeeper.notes?.add(0, it)
                    noteFragment?.setFullNote_(updateTimekeeper.notes, true)
                    // Posted so the scroll runs after the new note has been laid out; scrolling at
                    // once would stop short of it.
                    requireView().nsvContentTimekeeper?.post {
                        requireView().nsvContentTimekeeper?.fullScroll(View.FOCUS_DOWN)
                    }
                }
            } else {
                mPresenter.getDetailUpdateTimekeeper(updateTimekeeper.updateTimekeeperID ?: 0)
            }
            MISACommon.hideKeyBoard(mActivity)
            requireView().rlBottomButton.visibility = View.GONE
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }





    // An empty list gives the creation-limit message, one entry gives that approver's limit, and
    // more than one gives an empty message.
    override fun onCreateOverLimit(limit: Int, dataLimit: ArrayList<DataLimit>) {
        val message = if (dataLimit.isEmpty()) {
            String.format(
                getString(R.string.update_timekeeper_create_over_limit),
                limit
            )
        } else if (dataLimit.size == 1) {
            // The approver's limit is truncated to an Int, so 3.9 shows as 3; null shows as 0.
            String.format(
                getString(R.string.update_timekeeper_approve_over_limit),
                dataLimit[0].fullName,
                dataLimit[0].limitApprove?.toInt() ?: 0
            )
        } else {
            ""
        }
        ModernDialogInfo.newInstance(
            null,
            message
        ).show(childFragmentManager)
    }

    override fun onInvalidApproverRequest() {
        try {
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            ).show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onLimitSend(limit: Any?) {
        limit?.let {
            try {
                val limitString = String.format(
                    getString(R.string.limit_send_add_update_time_keeper),
                    if (limit is Double) limit.toInt() else 0
                )
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    limitString
                ).show(childFragmentManager)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }

        }
    }

    // Unlike onCreateOverLimit, the single-entry message uses limitValue, and several entries are
    // listed one after another.
    override fun onOverLimitUpdateTimeKeeper(limit: Int, dataLimit: ArrayList<DataLimit>) {
        val message = if (dataLimit.isEmpty()) {
            String.format(
                getString(R.string.update_timekeeper_create_over_limit),
                limit
            )
        } else if (dataLimit.size == 1) {
            String.format(
                getString(R.string.update_timekeeper_approve_over_limit),
                dataLimit[0].fullName,
                dataLimit[0].limitValue ?: 0
            )
        } else {
            var template = ""
            val templateOverOne = getString(R.string.over_limit_approve_multiple_update_timekeeper_template)
            dataLimit.forEach {
                template += String.format(
                    templateOverOne,
                    if ((it.limitApprove?.toInt() ?: 0) > 0) it.limitApprove?.toInt() else 0,
                    it.fullName
                )
            }
            // The joined per-approver lines are put inside the outer template along with the
            // overall limit.
            String.format(
                getString(R.string.over_limit_approve_multiple_update_timekeeper),
                template,
                limit
            )
        }
        ModernDialogInfo.newInstance(
            null,
            message
        ).show(mActivity.supportFragmentManager)
    }

    companion object {
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            updateTimeKeeperEntity: UpdateTimekeeper,
            typeIntent:Int? = null,
            consumer: (() -> Unit)?
        ): AddUpdateTimeKeeperFragment {
            val args = Bundle()
            // Values are set straight on the instance, so the arguments bundle stays empty and
            // holds none of them.
            val fragment = AddUpdateTimeKeeperFragment()
            fragment.ofMe = ofMe
            fragment.state = state
            fragment.updateTimekeeper = updateTimeKeeperEntity
            fragment.mTypeIntent = typeIntent
            fragment.consumer = consumer
            fragment.arguments = args

            return fragment
        }
    }
}
