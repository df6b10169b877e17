package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout

import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.chinalwb.are.android.inner.Html
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

/**
 * One screen for adding, editing and viewing a late-in/early-out request. state selects which
 * branch of initView binds the views.
 */
class AddEditLateInEarlyOutFragment :
    BaseFragment<IAddEditLateInEarlyOut.IAddEditLateInEarlyOutPresenter>(),
    IAddEditLateInEarlyOut.IAddEditLateInEarlyOutView {
    var mLateInEarlyOut: LateInEarlyOut? = null
    /**
     * Also drives whether the avatar and bottom actions show.
     */
    var ofMe: Boolean? = false
    var mApprovalID: Int? = null
    var mApprovalName: String? = null
    var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    var mProcess: ApplicationProcessApproval? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null

    /**
     * Attachments for the note being composed. Cleared when an existing note is opened for
     * editing.
     */
    var listNoteFileInput = arrayListOf<FileModel>()
    /**
     * ADD unless newInstance passes another state.
     */
    private var state = EntityState.ADD

    /**
     * Relater IDs and names, kept as strings. An empty string means no relaters.
     */
    private var mListRelaterID = ""
    private var mListRelaterName = ""

    private var mListLateInEarlyOutEmployeeName = ""
    /**
     * In ADD the current employee is appended here as the first entry.
     */
    private var mListEmployeeLateInEarlyOut = arrayListOf<AttendanceEmployee>()
    private var mListLateInEarlyOutEmployeeID = ""
    var isAllowRequestForOtherLateInEarlyOut = false


    override fun initView(view: View) {
        try {
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            initRvNoteImage()
            // The MISA build hides note attachments and shows a start margin instead. Other builds
            // do the reverse.
            if (MISACommon.isMisa()) {
                requireView().findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            checkConfigAttendance()
            initEvents()

            requireView().findViewById<AvatarView>(R.id.avLateInEarlyOut)
                .setTextAvatar(
                    AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                    ContextCompat.getColor(mActivity, R.color.default_color_avatar)
                )
                .setAvatarFromId(AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())

            // All state-dependent binding runs inside this callback, so anything that reads
            // mProcess must stay inside it.
            checkProcess {
                if (state == EntityState.ADD) {
                    requireView().findViewById<TextView>(R.id.tvTitle)
                        .text = mActivity.getString(R.string.late_in_early_out_add_new_title)

                    // Shift selection stays disabled until a date has been entered.
                    if (isNullOrEmptyOrBlankValue(
                            requireView().findViewById<TextView>(
                                R.id.tvDate
                            ).text
                        )
                    ) {
                        requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = false
                        requireView().findViewById<ConstraintLayout>(
                            R.id.clApplyShift
                        ).isEnabled = false
                    } else {
                        requireView().findViewById<TextView>(R.id.tvApplyShift).isEnabled = true
                        requireView().findViewById<ConstraintLayout>(
                            R.id.clApplyShift
                        ).isEnabled = true
                    }
                    if (mProcess?.isApply == true && !MISACommon.isMisa()) {
                        val mListProcessNew = mProcess?.processApprovalStep

                        // nextStep is computed even when the step list is empty, because
                        // checkApproval below needs it either way.
                        val nextStep: Int = calculateNextStep()
                        if (!mListProcessNew.isNullOrEmpty()) {
                            // Vai trò tiếp theo của tôi
                            val nextStepItem = mListProcessNew[0]
                            val mStepOrderNextStep = nextStepItem.stepOrder
                            val mApproverTypeNextStep = nextStepItem.approverType
                            // The direct manager is used only when the first configured step is
                            // the next step and its approverType is 1. Otherwise the approver and
                            // relaters come from the user's saved late-in/early-out options.
                            if (mStepOrderNextStep == nextStep && mApproverTypeNextStep == 1) {
                                this.bindDirectManager()
                                //Bind người phê duyệt là người quản lý trực tiếp

                            } else {
                                val soonlateEmployee =
                                    AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee
                                if (!MISACommon.isMisa()) {
                                    // A saved default approver is skipped when it is the current
                                    // employee, so the requester is never filled in as their own
                                    // approver. Relaters below are still taken even then.
                                    if (AppPreferences.cacheUserCAndB?.userInfo?.employeeID != soonlateEmployee?.approvalToID) {
                                        this.mApprovalName = soonlateEmployee?.approvalName
                                        this.mApprovalID = soonlateEmployee?.approvalToID
                                    }
                                } else {
                                    this.mApprovalName = soonlateEmployee?.approvalName
                                    this.mApprovalID = soonlateEmployee?.approvalToID
                                }
                                this.mListRelaterID = soonlateEmployee?.relateIDs ?: ""
                                this.mListRelaterName = soonlateEmployee?.relateNames ?: ""
                            }
                        }


                        val mEnumTimeKeepingType =
                            EnumTimeKeepingType.LATE_IN_EARLY_OUT
                        // With no approver chosen this checks approver 0. A failed check clears
                        // the approver ID, name and label, leaving the field for the user to fill.
                        CnBCommon.checkApproval(
                            mEnumTimeKeepingType.type,
                            mEnumTimeKeepingType.subSystemCode,
                            nextStep,
                            (this.mApprovalID ?: 0),
                            AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0,
                            null
                        ) { isValid: Boolean ->
                            // Clear the approver when the check fails
                            if (!isValid) {
                                this.mApprovalID = null
                                this.mApprovalName = null
                                requireView().findViewById<TextView>(R.id.tvApproval).text = null
                            }
                        }

                    } else {
                        // Used when no approval process applies, or on the MISA build. Saved
                        // options win. Without them the direct manager is bound.
                        val soonlateEmployee =
                            AppPreferences.cacheUserOptionCnb?.userOptions?.soonlateEmployee
                        if (soonlateEmployee != null) {
                            if (!MISACommon.isMisa()) {
                                if (AppPreferences.cacheUserCAndB?.userInfo?.employeeID != soonlateEmployee.approvalToID) {
                                    this.mApprovalName = soonlateEmployee.approvalName
                                    this.mApprovalID = soonlateEmployee.approvalToID
                                }
                            } else {
                                this.mApprovalName = soonlateEmployee.approvalName
                                this.mApprovalID = soonlateEmployee.approvalToID
                            }
                            this.mListRelaterID = soonlateEmployee.relateIDs ?: ""
                            this.mListRelaterName = soonlateEmployee.relateNames ?: ""
                        } else {
                            this.bindDirectManager()
                        }
                    }
                    // employeeName falls back to the trimmed fullName when it is null or empty, so
                    // the label never shows a blank requester while a full name exists.
                    this.mListLateInEarlyOutEmployeeName =
                        (AppPreferences.cacheUserCAndB?.userInfo?.employeeName ?: "")
                            .ifEmpty { AppPreferences.cacheUserCAndB?.userInfo?.fullName?.trim() ?: "" }
                    // A missing cached user yields the text "null" here, because toString on a
                    // null receiver returns that string.
                    this.mListLateInEarlyOutEmployeeID =
                        AppPreferences.cacheUserCAndB?.userInfo?.employeeID.toString()
                    // The requester becomes an employee entry marked ADD, with fullName filled
                    // from employeeName when absent so the list can display it.
                    getEmployee(AppPreferences.cacheUserCAndB?.userInfo).also {
                        if (it != null) {
                            if (it.fullName == null) {
                                it.fullName = it.employeeName
                            }
                            it.state = EntityState.ADD
                            mListEmployeeLateInEarlyOut.add(it)
                        }
                    }

                    // Copies the resolved approver, relaters and requester onto the entity. This
                    // does nothing when no entity was passed in.
                    mLateInEarlyOut?.apply {
                        this.approvalName = mApprovalName
                        this.approvalToID = mApprovalID
                        this.relateIDs = this@AddEditLateInEarlyOutFragment.mListRelaterID
                        this.relateNames = this@AddEditLateInEarlyOutFragment.mListRelaterName
                        this.employeeLateInEarlyOutNames =
                            this@AddEditLateInEarlyOutFragment.mListLateInEarlyOutEmployeeName
                        this.employeeLateInEarlyOutIDs =
                            this@AddEditLateInEarlyOutFragment.mListLateInEarlyOutEmployeeID
                    }
                    requireView().findViewById<TextView>(R.id.tvApproval).text =
                        this@AddEditLateInEarlyOutFragment.mApprovalName
                    requireView().findViewById<TextView>(R.id.tvRelater).text =
                        this@AddEditLateInEarlyOutFragment.mListRelaterName
                    requireView().findViewById<TextView>(R.id.tvLateInEarlyOutEmployee).text =
                        this@AddEditLateInEarlyOutFragment.mListLateInEarlyOutEmployeeName

                } else if (state == EntityState.EDIT) {
                    requireView().findViewById<TextView>(R.id.tvTitle)
                        .text = getString(R.string.late_in_early_out_title)
                    requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvSave).visibility = View.VISIBLE
                    // Edit mode saves through tvSave, so the send and bottom-button rows are
                    // hidden.
                    requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.rlSend).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction)
                        .visibility = if (ofMe != false) View.VISIBLE else View.GONE
                    // Falls back to ID 0 when the entity or its ID is missing.
                    mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut?.lateInEarlyOutID ?: 0)
                    this.setDataView()
                    requireView().findViewById<ConstraintLayout>(R.id.clApplyShift)
                        .setBackground(resources.getDrawable(R.drawable.view_button_selector_grey))
                } else {
                    this.setUpViewWhenStateIsView()
                    this.setDataView()
                    mPresenter.getDetailLateInEarlyOut(mLateInEarlyOut?.lateInEarlyOutID ?: 0)
                    // Read-only view. This variant also hides the option menu, so no action can be
                    // started.
                    if (state == EntityState.VIEW_AND_DO_NOTHING) {
                        requireView().findViewById<ImageView>(R.id.ivOption).visibility = View.GONE
                    }

                }
                // Runs after every state branch, once approver and employees are bound.
                validateButtonSendNewOvertime()
                // The avatar is only ever shown here, never hidden.
                if (ofMe == true) {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                }
                checkDisplayAction()
            }


            // Created outside the checkProcess callback, so the note area is added whatever the
            // process lookup returns.
            noteFragment =
                NoteFragmentForAllApplication.newInstance(
                    this,
                    { isFromCameraActivity, mList ->
                        this.setFromCameraActivity(isFromCameraActivity)
                        this.setOnClickChooseImageComment(false)
                        // Picked files are appended to what is already attached, not replacing it,
                        // and null entries are dropped.
                        if (mList.isNotEmpty()) {
                            mList.forEach { fileModel ->
                                fileModel?.let {
                                    listNoteFileInput.add(it)
                                }
                            }
                        }
                        requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                            if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                        // Focus, keyboard and adapter refresh wait 300 ms. The camera flag is
                        // reset only after that delay.
                        Handler().postDelayed({
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(
                                requireView().findViewById(R.id.etNote)
                            )
                            noteImageInputAdapter?.notifyDataSetChanged()
                            this.setFromCameraActivity(false)
                        }, 300)
                    },
                    { itemNote: Note ->
                        try {
                            this.setEditNote(itemNote)
                            // Editing a note first drops any unsent attachments, then rebuilds the
                            // list from the note's own fileAttachs JSON.
                            listNoteFileInput.clear()
                            Handler().postDelayed({
                                requireView().findViewById<LinearLayout>(
                                    R.id.lnNote
                                ).visibility = View.VISIBLE
                                val fileRemoveList =
                                    try {
                                        MISACommon.convertJsonToList<UploadFileChatEntity>(
                                            itemNote.fileAttachs ?: "",
                                            object :
                                                TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                                        )
                                    } catch (ex: Exception) {
                                        MISACommon.handleException(ex)
                                        arrayListOf()
                                    }
                                requireView().findViewById<RecyclerView>(R.id.rvImgNote)
                                    .visibility = if (fileRemoveList?.isNotEmpty() == true) View.VISIBLE else View.GONE
                                listNoteFileInput.addAll(
                                    fileRemoveList?.map {
                                        FileModel(
                                            fileCode = it.fileID,
                                            fileName = it.fileName,
                                            fileType = when {
                                                (it.fileType?.contains("jpg") == true) -> {
                                                    EFileType.IMAGE
                                                }
                                                (it.fileType?.contains("jpeg") == true) -> {
                                                    EFileType.IMAGE
                                                }
                                                (it.fileType?.contains("png") == true) -> {
                                                    EFileType.IMAGE
                                                }
                                                else -> EFileType.FILE
                                            }.code
                                        )
                                    } ?: emptyList()
                                )
                                noteImageInputAdapter?.notifyDataSetChanged()
                                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE
                                requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                                MISACommon.showKeyboardWithEditText(
                                    requireView().findViewById(R.id.etNote)
                                )
                                requireView().findViewById<EditText>(R.id.etNote).setText(
                                    itemNote.content
                                )
                                // Puts the cursor after the restored note text.
                                requireView().findViewById<EditText>(R.id.etNote).setSelection(
                                    requireView().findViewById<EditText>(R.id.etNote).text.length
                                )
                            }, 300)

                            //Ẩn ô bình luận khi lần đầu tiên khởi tạo
                            if (state == EntityState.ADD) {
                                // In ADD the bottom buttons are hidden while a note is being
                                // edited.
                                requireView().findViewById<LinearLayout>(R.id.rlBottomButtonLateInEarlyOut)
                                    .visibility = View.GONE
                            }

                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }

                    },
                    { },
                    state,
                    EnumTimeKeepingType.LATE_IN_EARLY_OUT,
                    {
                        // The placeholder note input is hidden for the LOG filter. The scroll is
                        // posted so it runs after the new content is laid out.
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                            if (noteFragment?.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                        requireView().findViewById<NestedScrollView>(R.id.nested).post {
                            requireView().findViewById<NestedScrollView>(R.id.nested)
                                .fullScroll(View.FOCUS_DOWN)
                        }
                    }
                )

            // Non-null here because it was assigned just above. If creation throws, the outer
            // catch skips this add.
            navigator
                .addFragment(
                    R.id.frameNote,
                    noteFragment!!,
                    false
                )

            // Set câú hinhf C&B

            if (!MISACommon.isMisa()) {

                // Only the non-MISA build reads the layout form. Its flags decide whether the
                // reason and relater titles show the required marker.
                CnBCommon.getLayoutForm(
                    mEnumTimeKeepingType = EnumTimeKeepingType.LATE_IN_EARLY_OUT.subSystemCode
                ) {
                    this.listLayoutForm = it
                    // With no form config, reason is shown as required and relater as optional.
                    if (listLayoutForm.isNullOrEmpty()) {

                        requireView().findViewById<TextView>(R.id.tvReasonTitle)
                            .text = Html.fromHtml(getString(R.string.late_in_early_out_reason))
                        requireView().findViewById<TextView>(R.id.tvRelaterTitle)
                            .text = getString(R.string.relater)
                    } else {

                        // Reason is marked required only when a "Reason" field exists and its
                        // isRequired is true. A missing field means optional.
                        var mIsShowReason = listLayoutForm?.firstOrNull {
                            it.fieldName == "Reason"
                        }?.isRequired == true
                        requireView().findViewById<TextView>(R.id.tvReasonTitle)
                            .text =
                            if (mIsShowReason) Html.fromHtml(getString(R.string.late_in_early_out_reason)) else getString(
                                R.string.late_in_early_out_reason_view
                            )
                        var isShowRelater = listLayoutForm?.firstOrNull {
                            it.fieldName == "RelateNames"
                        }?.isRequired == true
                        requireView().findViewById<TextView>(R.id.tvRelaterTitle)
                            .text = if (isShowRelater) Html.fromHtml(getString(R.string.relater_force)) else getString(
                            R.string.relater
                        )
                    }
                }

            }
        } catch (ex: Exception) {
            // Any failure ends setup at that step, so later steps such as adding the note area or
            // loading the form are skipped.
            MISACommon.handleException(ex)
        }

    }

    companion object {
        /**
         * Shared by every instance. Only the four-argument newInstance writes it, so a value set
         * there stays in force for fragments later made through the three-argument overload.
         */
        var mIsViewRegisterArule = false
        /**
         * onReviewIn is stored as ofMe.
         */
        fun newInstance(state: Int, mLateInEarlyOut: LateInEarlyOut?, onReviewIn: Boolean) =
            AddEditLateInEarlyOutFragment().apply {
                this.state = state
                this.mLateInEarlyOut = mLateInEarlyOut
                this.ofMe = onReviewIn
            }

        fun newInstance(
            state: Int,
            mLateInEarlyOut: LateInEarlyOut?,
            onReviewIn: Boolean,
            mIsViewRegisterArule: Boolean
        ) =
            AddEditLateInEarlyOutFragment().apply {
                this.state = state
                this.mLateInEarlyOut = mLateInEarlyOut
                this.ofMe = onReviewIn
                AddEditLateInEarlyOutFragment.mIsViewRegisterArule = mIsViewRegisterArule

            }
    }


}
