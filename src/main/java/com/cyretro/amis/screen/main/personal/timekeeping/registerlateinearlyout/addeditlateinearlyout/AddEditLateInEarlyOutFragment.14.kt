package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.param.lateinearlyoutparam.AddEditLateInEarlyOutParam
import com.cyretro.amis.screen.DetailCnBActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.popups.OwnerLeaveApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import io.reactivex.disposables.CompositeDisposable

class AddEditLateInEarlyOutFragment : BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {

    var consumer: (() -> Unit)? = null
    var editNote: Note? = null
    var fromCameraActivity: Boolean = false
    var isAllowRequestForOtherLateInEarlyOut: Boolean = false
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    lateinit var mAddEditLateInEarlyOutParam: AddEditLateInEarlyOutParam
    var mLateInEarlyOut: LateInEarlyOut? = null
    var mProcess: ApplicationProcessApproval? = null
    var mTypeIntent: Int? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var onClickChooseImageComment: Boolean = false
    var listNoteFileInput: ArrayList<FileModel> = ArrayList()
    var ofMe: Boolean? = false
    /**
     * New instances start in ADD mode unless newInstance sets another state.
     */
    private var state = EntityState.ADD
    var notePage = 1

    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            if (noteState == 1) {
                if (note != null) {
                    // Index 0 puts the newest note first. If notes is null, nothing is added.
                    mLateInEarlyOut?.notes?.add(0, note)
                    //add new note comment
                    noteFragment?.setFullNote_(mLateInEarlyOut?.notes, true)
                    // Scrolling is posted so it runs after the new note is laid out. Inside the
                    // post, view? is used because the view may already be gone.
                    requireView().findViewById<NestedScrollView>(R.id.nested).post {
                        view?.findViewById<NestedScrollView>(R.id.nested)?.fullScroll(View.FOCUS_DOWN)
                    }
                }
            } else {
                noteImageInputAdapter?.notifyDataSetChanged()
            }
            // This copies content and attachments onto the displayed note with the same noteID, so
            // an edited note shows its new text without a reload.
            noteFragment?.itemDisplay?.forEach {
                if (it is Note) {
                    if (it.noteID == note?.noteID) {
                        it.content = note?.content
                        it.fileAttachs = note?.fileAttachs
                    }
                }
            }
            noteFragment?.adapter?.notifyDataSetChanged()

            // The detail is refetched to bring the rest of the screen in line. A missing record
            // sends ID 0.
            mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut?.lateInEarlyOutID ?: 0)
            MISACommon.hideKeyBoard(mActivity)
            // After a note is saved, the submit buttons are hidden and the approval action bar is
            // shown.
            requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.VISIBLE
        } catch (ex: Exception) {
            // Any failure here, including requireView() on a detached fragment, is handled and
            // swallowed.
            MISACommon.handleException(ex)
        }
    }

    override fun onInvalidApproverRequest() {
        try {
            val fragment = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.invalid_approver_request)
            )
            fragment.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //show dialog option more
    fun showPopupLeaveApplicationOption(mLeaveApplicationEntity: LeaveApplicationEntity) {
        val popup = OwnerLeaveApplicationOptionPopup(mActivity, object : OwnerLeaveApplicationOptionPopup.IOptionCallback {
            override fun onDelete() {
                DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance), true)
                    .apply {
                        // A missing record sends ID 0 to delete.
                        this.onClickAccept = {
                            this@AddEditLateInEarlyOutFragment.mPresenter.deleteLateInEarlyOut(
                                this@AddEditLateInEarlyOutFragment.mLateInEarlyOut?.lateInEarlyOutID ?: 0
                            )
                        }
                    }
                    .show(fragmentManager!!)

            }

            override fun onEdit() {
                // This screen is popped first and a fresh instance is added in EDIT state. The
                // consumer lambda reads this fragment's consumer only when it is invoked.
                navigator.popFragment()
                val navigator = navigator
                val isDetailActivity = mActivity is DetailCnBActivity
                navigator.addFragment(
                    R.id.flRoot, newInstance(
                        ofMe,
                        state = EntityState.EDIT,
                        lateInEarlyOut = mLateInEarlyOut,
                        consumer = { this@AddEditLateInEarlyOutFragment.consumer?.invoke() }
                    ),
                    true,
                    0
                )
            }

            override fun onSend() {
                addNewUpdateTimeKeeper(2, 1, mLateInEarlyOut?.lateInEarlyOutID)
            }

            override fun onApprove() {
                // These reuse the on-screen buttons' click handlers, so popup approve and reject
                // take the same path.
                requireView().findViewById<LinearLayout>(R.id.lnApprove).performClick()
            }

            override fun onReject() {
                requireView().findViewById<LinearLayout>(R.id.lnReject).performClick()
            }

        })
        popup.status = ELeaveApplicationStatus.enumOf(mLateInEarlyOut?.status)
        // The result is "<subSystemCode>/<id>": for id 15 it ends in "/15", and a missing id gives
        // "/null".
        popup.suffix =
            String.format("%s/%s", EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode, mLateInEarlyOut?.lateInEarlyOutID)
        popup.mLeaveApplicationEntity = mLeaveApplicationEntity

        // isProcess may arrive as an Int, a Double or a Boolean, so contains() matches it against
        // 1, 1.0 and true. A null or any other value, such as 1L or "1", leaves process false.
        popup.process = arrayListOf(1, 1.0, true).contains(mLateInEarlyOut?.isProcess)
        popup.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
        MISACommon.dimBehind(popup)
    }


    override fun getPresenter(): IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter {
        return AddEditLateInEarlyOutPresenter(this, CompositeDisposable())
    }

    private fun checkDataEnterEditText() {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_late_in_early_out
    }

    companion object {
        /**
         * Values are set on fields, not in the arguments bundle, which stays empty.
         */
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            lateInEarlyOut: LateInEarlyOut?,
            typeIntent: Int? = null,
            consumer: (() -> Unit)?
        ): AddEditLateInEarlyOutFragment {
            val args = Bundle()
            val fragment = AddEditLateInEarlyOutFragment()
            fragment.ofMe = ofMe
            fragment.state = state
            fragment.mLateInEarlyOut = lateInEarlyOut
            fragment.mTypeIntent = typeIntent
            fragment.consumer = consumer
            fragment.arguments = args
            return fragment
        }
    }
}
