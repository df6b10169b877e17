package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus

/**
 * Screen for adding, viewing or editing a late-in/early-out request; the presenter fills it
 * through the view callbacks.
 */
class AddEditLateInEarlyOutFragment() : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    var onClickChooseImageComment: Boolean = false
    var mTypeIntent: Int? = null
    var listNoteFileInput = arrayListOf<FileModel>()
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var notePage = 1
    private var ofMe: Boolean? = false
    var noteFragment: NoteFragmentForAllApplication? = null
    private var state = EntityState.ADD
    private var mListEmployeeLateInEarlyOut = arrayListOf<AttendanceEmployee>()
    lateinit var mAddEditLateInEarlyOutParam: AddEditLateInEarlyOutParam
    private var mLateInEarlyOut: LateInEarlyOut? = null
    var mProcess: ApplicationProcessApproval? = null
    private var listLateInEarlyOutEmployeeTmp: ArrayList<AttendanceEmployee> = arrayListOf()
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    var fromCameraActivity: Boolean = false
    var editNote: Note? = null
    var consumer: (() -> Unit)? = null

    override fun deleteLateInEarlyOutSuccess() {
        try {
            // The screen closes first, then a reload event is posted so that screens subscribed to
            // it refetch without the deleted record.
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getDetailLateInEarlyOutSuccess(response: LateInEarlyOut) {
        try {
            // A response without an ID means the record no longer exists, so the user is told and
            // the screen is closed.
            if (response.lateInEarlyOutID == null) {
                MISACommon.showToastError(mActivity, getString(R.string.attendance_not_exist))
                navigator.popFragment()
            }

            // ofMe starts as false, so this block runs only after it was set to null. If the user
            // is both requester and approver, the first branch wins. If the user is neither, ofMe
            // stays null.
            if (ofMe == null) {
                var myInfo = AppPreferences.cacheUserCAndB?.userInfo
                when (myInfo?.employeeID) {

                    response.employeeID -> {
                        ofMe = false
                    }

                    response.approvalToID -> {
                        ofMe = true
                        requireView().findViewById<ConstraintLayout>(R.id.clAvatar)
                            .visibility = android.view.View.VISIBLE
                    }

                    else -> {

                    }
                }

                // The options icon and note input are hidden whichever role matched.
                requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                    android.view.View.GONE

                requireView().findViewById<LinearLayout>(R.id.lnNote).visibility =
                    android.view.View.GONE
            }
            mLateInEarlyOut = response
            mLateInEarlyOut?.notes = mLateInEarlyOut?.notes

            // Without employees in the response, the previous temporary list is kept and assigned
            // below.
            if (!mLateInEarlyOut?.employeeLateInEarlyOut.isNullOrEmpty()) {
                listLateInEarlyOutEmployeeTmp = arrayListOf()
                listLateInEarlyOutEmployeeTmp.addAll(mLateInEarlyOut?.employeeLateInEarlyOut ?: arrayListOf())
                listLateInEarlyOutEmployeeTmp.forEach {
                    it.employeeName = it.fullName
                    it.state = 2
                }
            }
            // This is the same list instance, not a copy, so changes to either list show in both.
            mListEmployeeLateInEarlyOut = listLateInEarlyOutEmployeeTmp

            displayAction()
            displayNotes()
            setDataView()

            if (state == EntityState.VIEW) {
                setUpViewWhenStateIsView()
            }
            noteFragment?.setFullNote_(mLateInEarlyOut?.notes)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
