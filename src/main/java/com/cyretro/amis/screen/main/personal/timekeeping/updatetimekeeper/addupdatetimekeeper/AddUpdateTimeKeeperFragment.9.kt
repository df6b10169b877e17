package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.ForwardUpdateTimeKeeperDialog
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup.RejectUpdateTimeKeeperDialog

// Fragment for adding or updating a time-keeper request: sets up the note image list
// and opens the forward and reject dialogs.
class AddUpdateTimeKeeperFragment : BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(), IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView {
    var consumer: (() -> Unit)? = null
    private var mEndBreakTimeSelect: String? = null
    private var mEndTimeSelect: String? = null
    private var mProcess: ApplicationProcessApproval? = null
    private var mStartBreakTimeSelect: String? = null
    private var mStartTimeSelect: String? = null
    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    internal lateinit var updateTimekeeper: UpdateTimekeeper
    private var listNoteFileInput: ArrayList<FileModel> = ArrayList()
    private var state = EntityState.ADD

    //RECYCLERVIEW
    private fun initRvNoteImage() {
        try {
            noteImageInputAdapter = NoteInputImageAdapter(listNoteFileInput)
            // view!! throws before the view exists or after it is destroyed; the catch sends that
            // to handleException.
            view!!.findViewById<RecyclerView>(R.id.rvImgNote).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            view!!.findViewById<RecyclerView>(R.id.rvImgNote).adapter = noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //EVENT
    private fun isMisa(): Boolean {
        return MISACommon.isMisa()
    }

    private fun null4Field(): Boolean {
        // This is true only outside isMisa and when all four time selections are still null.
        return !isMisa() && mEndTimeSelect == null && mStartBreakTimeSelect == null && mStartTimeSelect == null && mEndBreakTimeSelect == null
    }

    private fun onAddEditNoteSuccessScroll() {
        // No try here, so a null view throws to the caller.
        view!!.findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
    }

    private fun onForwardUpdateTimeKeeper() {
        try {
            // isProcess is matched against Int 1, Double 1.0 and true because contains uses
            // equals, and an Int 1 does not equal a Double 1.0.
            if (!isMisa() && mProcess != null && mProcess!!.isApply && arrayListOf(1, 1.toDouble(), true).contains(updateTimekeeper.isProcess)) {
                // A nextStep of -1 means no further step, so the user is told the process changed
                // instead of forwarding.
                if (updateTimekeeper.nextStep != -1) {
                    // In ADD state the first id is the cached current user's employee id; if the
                    // cache is null, toString yields the text "null".
                    val mForwardUpdateTimeKeeperDialog = ForwardUpdateTimeKeeperDialog(
                        if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID.toString() else updateTimekeeper.employeeID.toString(), updateTimekeeper.employeeID,
                        updateTimekeeper.nextStep, updateTimekeeper.updateTimekeeperID.toString(),
                        arrayListOf(updateTimekeeper)
                    ) {
                        // On success this screen closes first, then the consumer is notified if
                        // set.
                        navigator.popFragment()
                        consumer?.invoke()
                    }
                    mForwardUpdateTimeKeeperDialog.show(mActivity.supportFragmentManager)
                    // This return keeps the flow from also opening the -99 dialog below.
                    return
                }
                // The approval process has no next step any more
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.process_changed)
                ).show(childFragmentManager)
                return
            }
            // Reached when isMisa is true, mProcess is null or not applied, or isProcess matches
            // none of the accepted values; -99 is passed in place of nextStep.
            val mForwardUpdateTimeKeeperDialog = ForwardUpdateTimeKeeperDialog(
                if (state == EntityState.ADD) AppPreferences.cacheUserCAndB?.userInfo?.employeeID.toString() else updateTimekeeper.employeeID.toString(), updateTimekeeper.employeeID,
                -99, updateTimekeeper.updateTimekeeperID.toString(),
                arrayListOf(updateTimekeeper)
            ) {
                navigator.popFragment()
                consumer?.invoke()
            }
            mForwardUpdateTimeKeeperDialog.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onRejectUpdateTimeKeeper() {
        try {
            val mRejectUpdateTimeKeeperDialog = RejectUpdateTimeKeeperDialog(
                updateTimekeeper.updateTimekeeperID.toString()
            ) {
                navigator.popFragment()
                consumer?.invoke()
            }
            mRejectUpdateTimeKeeperDialog.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
