package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper

import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.param.ReasonCategoryParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

/**
 * One screen serves adding, editing and viewing a timekeeping update request. The state field
 * picks the mode, and the Misa/non-Misa build decides which rows show.
 */
class AddUpdateTimeKeeperFragment :
    BaseFragment<IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentPresenter>(),
    IAddUpdateTimeKeeperFragment.IAddUpdateTimeKeeperFragmentView{
    private var listNoteFileInput:ArrayList<FileModel> = arrayListOf()
    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    private var noteImageInputAdapter: NoteInputImageAdapter? = null
    private  var noteFragment: NoteFragmentForAllApplication? = null
    @JvmField
    var ofMe: Boolean? = false
    private var explanationDate: String? = null

    /**
     * Defaults to ADD. Any state other than ADD or EDIT falls to the view branch below.
     */
    private var state: Int = EntityState.ADD

    private var mApprovalID: Int? = null
    private var mApprovalName: String? = null
    private var mProcess: ApplicationProcessApproval? = null

    lateinit var updateTimekeeper: UpdateTimekeeper



    override fun initView(view: View) {
        try {
            setHideKeyBroadWhenTouchOutSiteEditText(false)

            initRvNoteImage()

            // Misa builds show the reason group instead of the attachment row. Other builds do the
            // reverse.
            if(MISACommon.isMisa()){
                requireView().findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).visibility = View.VISIBLE
            }else{
                requireView().findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.clReasonGroup).visibility = View.GONE
            }

            // The avatar row is made visible only for the owner's own request or when the current
            // employee is the approver. Otherwise it keeps its layout visibility.
            if (ofMe == true) requireView().findViewById<ConstraintLayout>(R.id.clAvatarUpdate).visibility = View.VISIBLE else {
                if (updateTimekeeper.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatarUpdate).visibility = View.VISIBLE
                }
            }

            requireView().findViewById<AvatarView>(R.id.av).setTextAvatar(
                AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                ContextCompat.getColor(mActivity, R.color.default_color_avatar)
            ).setAvatarFromId(AppPreferences.cacheUserCAndB?.userInfo?.userID.toString())

            initEvents()

            // The body runs once the process check returns, which may be after the view is gone.
            // That is why everything here is guarded by the view null check.
            checkProcess() {
                if (this.view != null) {
                    when (state) {
                        EntityState.ADD -> {
                            initDataSetView()
                            requireView().findViewById<TextView>(R.id.tvTitleDetail)
                                .text = getString(R.string.time_keeper_update_value_add)  // Title of layout

                            if (updateTimekeeper.explanationDate != null) {
                                // Only the part before "T" is passed, so a "yyyy-MM-ddTHH:mm:ss"
                                // value yields "yyyy-MM-dd". ADD passes 1 here, EDIT passes 2.
                                getListWorkShift(updateTimekeeper.explanationDate!!.split("T")[0], 1)
                                requireView().findViewById<TextView>(R.id.tvDateNow).text =
                                    DateTimeUtil.convertDateTime(updateTimekeeper.explanationDate ?: "", "dd/MM/yyyy")
                            } else {
                                // With no explanation date, the shift list is loaded for today.
                                getListWorkShift(getDateNow(), 1)
                            }

                            requireView().findViewById<TextView>(R.id.tvPersonAccept).text = mApprovalName
                            requireView().findViewById<TextView>(R.id.tvShiftType).text  = updateTimekeeper.workingShiftName

                            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE

                            if (getMProcess()?.isApply == true) {
                                val stepList = getMProcess()?.processApprovalStep
                                val steep: Int = calculateNextStep()
                                if (!stepList.isNullOrEmpty()) {
                                    // When the next step is the first configured step and its
                                    // approverType is 1, the direct manager is bound. Otherwise
                                    // the approver comes from the cached user options.
                                    if (stepList[0].stepOrder == steep && stepList[0].approverType == 1) {
                                        bindDirectManager()
                                    } else {
                                        /**
                                         * Lấy thông tin người duyệt
                                         */
                                        val updateTimekeepingEmployee =
                                            AppPreferences.cacheUserOptionCnb?.userOptions?.updateTimekeepingEmployee
                                        updateTimekeepingEmployee?.let {
                                            // On non-Misa builds the cached approver is copied
                                            // only when it differs from the current employee. On
                                            // Misa builds it is always copied.
                                            if (MISACommon.isMisa() || AppPreferences.cacheUserCAndB?.userInfo?.employeeID != it.approvalToID) {
                                                updateTimekeeper.approvalName = it.approvalName
                                                updateTimekeeper.approvalToID = it.approvalToID
                                            }
                                            if(MISACommon.isMisa()){
                                                requireView().findViewById<TextView>(R.id.tvPersonAccept).text = updateTimekeeper.approvalName
                                            }else{
                                                CnBCommon.checkApproval(
                                                    EnumTimeKeepingType.UPDATE_TIME_KEEPER.type,
                                                    EnumTimeKeepingType.UPDATE_TIME_KEEPER.subSystemCode,
                                                    calculateNextStep(), it.approvalToID ?: 0, updateTimekeeper.employeeID?:0,null,object : ApprovalResponse{
                                                        override fun onResponse(
                                                            approvalName: String?, approvalId: Int
                                                        ) {
                                                            updateTimekeeper.approvalName = approvalName
                                                            updateTimekeeper.approvalToID = approvalId

                                                            requireView().findViewById<TextView>(R.id.tvPersonAccept).text = updateTimekeeper.approvalName
                                                        }
                                                    })
                                            }
                                        }
                                    }
                                }
                            } else {
                                bindDirectManager()
                            }

                            // The approval fields are mirrored only when an approver is set. With
                            // no approver, mApprovalID and mApprovalName keep their earlier
                            // values.
                            if (updateTimekeeper.approvalToID != null) {
                                mApprovalID = updateTimekeeper.approvalToID
                                mApprovalName = updateTimekeeper.approvalName
                                requireView().findViewById<TextView>(R.id.tvPersonAccept).text = mApprovalName
                            }

                            validateButtonSend()
                        }
                        EntityState.EDIT -> {
                            // A null explanation date is converted from an empty string.
                            getListWorkShift(DateTimeUtil.convertDateTime(updateTimekeeper.explanationDate ?: "","yyyy-MM-dd"), 2)

                            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE

                            requireView().findViewById<TextView>(R.id.tvSaveEdit).visibility = View.VISIBLE

                            requireView().findViewById<TextView>(R.id.tvTopSendUpdateTimekeeper).visibility= View.GONE
                            requireView().findViewById<LinearLayout>(R.id.lnBottomActionSend).visibility = View.GONE
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                            // A missing id is sent as 0.
                            mPresenter.getDetailUpdateTimekeeper(updateTimekeeper.updateTimekeeperID?:0)

                            setDataView()

                            requireView().findViewById<ImageView>(R.id.ivOptionUpdateTimeKeper).visibility = View.GONE
                        }
                        else -> {
                            // Covers VIEW and VIEW_AND_DO_NOTHING. Existing data is shown first,
                            // then the detail and the shift times are fetched again.
                            setDataGetDetailSuccess()

                            mPresenter.getDetailUpdateTimekeeper( updateTimekeeper.updateTimekeeperID?:0)

                            // The callback reads index 0 and 1 of both split results, so each time
                            // string must split into at least two parts. Fewer would throw inside
                            // the callback, outside the surrounding try. The first string feeds
                            // the break check-in/out fields; the second feeds the main
                            // check-in/out fields.
                            mPresenter.getListWorkingShift( getDateNow(), updateTimekeeper.updateTimekeeperID,object : WorkingShiftTimeResponse{
                                override fun onResponse(strStart: String, strEnd: String) {
                                    val stringStart = CnBCommon.splitTime(strStart)
                                    val stringEnd = CnBCommon.splitTime(strEnd)

                                    updateTimekeeper.modifiedCheckInBreakTime =  CnBCommon.convertDateTime(stringStart[0],"HH:mm")
                                    updateTimekeeper.modifiedCheckOutBreakTime =  CnBCommon.convertDateTime(stringStart[1],"HH:mm")

                                    updateTimekeeper.modifiedCheckInTime =  CnBCommon.convertDateTime(stringEnd[0] ,"HH:mm")
                                    updateTimekeeper.modifiedCheckOutTime =  CnBCommon.convertDateTime(stringEnd[1],"HH:mm")
                                }
                            })
                        }
                    }

                    // The reason is single-line while editing. View modes allow up to 100 lines so
                    // the full text is shown.
                    if (state == EntityState.ADD || state == EntityState.EDIT) {
                        requireView().findViewById<EditText>(R.id.etReasonTimekeeper).maxLines = 1
                        requireView().findViewById<EditText>(R.id.etReasonTimekeeper).setSingleLine(true)
                    } else{
                        requireView().findViewById<EditText>(R.id.etReasonTimekeeper).maxLines = 100
                        requireView().findViewById<EditText>(R.id.etReasonTimekeeper).setSingleLine(false)
                    }

                    validateButtonSend()

                    // Misa builds hide the break and check-out rows but still validate them, and
                    // load reason categories.
                    if(isMisa())
                    {
                        // <editor-fold desc="Ẩn các mục giờ checkin,checkout nghỉ giữa ca,nhưng vẫn validate">
                        requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).gone()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).gone()
                        requireView().findViewById<View>(R.id.dividerHourEnd).gone()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).gone()
                        requireView().findViewById<ImageView>(R.id.imgClearHourEnd).gone()
                        requireView().findViewById<ImageView>(R.id.imgClearHourStart).gone()
                        requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween).gone()
                        requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween).gone()
                        requireView().findViewById<TextView>(R.id.tvHourStartTitle).text = Html.fromHtml(getString(R.string.time_picker_hour_start))
                        requireView().findViewById<TextView>(R.id.tvHourStartBetweenTitle).text = Html.fromHtml(getString(R.string.time_picker_hour_end_between), Html.FROM_HTML_MODE_COMPACT)
                        requireView().findViewById<TextView>(R.id.tvHourEndBetweenTitle).text = Html.fromHtml(getString(R.string.time_picker_hour_start_between), Html.FROM_HTML_MODE_COMPACT)
                        requireView().findViewById<TextView>(R.id.tvHourEndtTitle).text = Html.fromHtml(getString(R.string.time_picker_hour_end), Html.FROM_HTML_MODE_COMPACT)
                        // </editor-fold>
                        mPresenter.getReasonCategory(ReasonCategoryParam())
                    }else{
                        requireView().findViewById<View>(R.id.dividerHourEnd).visible()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourEndBetween).visible()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourStartBetween).visible()
                        requireView().findViewById<ConstraintLayout>(R.id.clHourEnd).visible()
                        requireView().findViewById<TextView>(R.id.tvHourStartTitle).text = Html.fromHtml(getString(R.string.time_update_view_check_in_start_time))
                        requireView().findViewById<ImageView>(R.id.imgClearHourEnd).visible()
                        requireView().findViewById<ImageView>(R.id.imgClearHourStart).visible()
                        requireView().findViewById<ImageView>(R.id.imgClearHourEndBetween).visible()
                        requireView().findViewById<ImageView>(R.id.imgClearHourStartBetween).visible()
                        requireView().findViewById<TextView>(R.id.tvHourStartTitle).text = getString(R.string.hour_in2)
                        requireView().findViewById<TextView>(R.id.tvHourStartBetweenTitle).text = getString(R.string.time_update_view_check_in_break_time)
                        requireView().findViewById<TextView>(R.id.tvHourEndBetweenTitle).text = getString(R.string.time_update_view_check_out_break_time)
                        requireView().findViewById<TextView>(R.id.tvHourEndtTitle).text = getString(R.string.time_update_view_check_out_end_time)
                    }
                }
            }

            //------ NOTE ------------------------
            val typeFormNoteFragment = EnumTimeKeepingType.UPDATE_TIME_KEEPER
            // The file callback appends chosen files to the note. The second callback opens an
            // existing note for editing. The trailing lambda shows the fake note bar unless the
            // LOG filter is active, then scrolls to the bottom.
            noteFragment = NoteFragmentForAllApplication.newInstance(
                this@AddUpdateTimeKeeperFragment,
                { hasCamera, listFile ->
                    fromCameraActivity = hasCamera

                    onClickChooseImageComment = false
                    // Chosen files are appended to the existing list, not swapped in, and null
                    // entries are dropped.
                    if(listFile.isNotEmpty())
                    {
                        listFile.forEach{
                            if (it != null) {
                                listNoteFileInput.add(it)
                            }
                        }
                    }

                    requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (listNoteFileInput.isNotEmpty()) View.VISIBLE else View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                    //show keyboard
                    Handler().postDelayed({
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        noteImageInputAdapter?.notifyDataSetChanged()
                        fromCameraActivity = false
                    }, 300)
                },
                { note ->
                    try {
                        setEditNote(note)

                        //show keyboard
                        Handler().postDelayed({
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                            // Note Images
                            val listFileTemp: ArrayList<UploadFileChatEntity>? = try {
                                // A null fileAttachs is parsed as an empty string. Any parse
                                // failure is logged and treated as no attachments.
                                MISACommon.convertJsonToList<UploadFileChatEntity>(note.fileAttachs ?: "", object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type )
                            } catch (ex: Exception) {
                                MISACommon.handleException(ex)
                                ArrayList()
                            }

                            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility = if (!listFileTemp.isNullOrEmpty()) View.VISIBLE else View.GONE
                            listNoteFileInput.addAll(listFileTemp?.map { imageChat ->
                                val type = when {
                                    imageChat.fileType?.contains("jpg") == true -> {
                                        EFileType.IMAGE
                                    }
                                    imageChat.fileType?.contains("jpeg") == true -> {
                                        EFileType.IMAGE
                                    }
                                    imageChat.fileType?.contains("png") == true -> {
                                        EFileType.IMAGE
                                    }
                                    else -> {
                                        EFileType.FILE
                                    }
                                }

                                FileModel(
                                    fileName = imageChat.fileName,
                                    fileUrl = imageChat.fileID,
                                    fileType = type.code
                                )

                            } ?: ArrayList())
                            noteImageInputAdapter?.notifyDataSetChanged()

                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility = View.GONE

                            //show keyboard
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))

                            // The text is set first so the cursor can then be placed after its
                            // last character.
                            requireView().findViewById<EditText>(R.id.etNote).setText(note.content)
                            requireView().findViewById<EditText>(R.id.etNote).setSelection(requireView().findViewById<EditText>(R.id.etNote).text.length)
                        }, 300)

                        // While a note is being edited in ADD mode, the bottom buttons are hidden.
                        if (state == EntityState.ADD) requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility = View.GONE
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }, {}, state, typeFormNoteFragment
            ){
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                    if (getNoteFragment()?.currentNoteFilter== NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).post{
                    requireView().findViewById<NestedScrollView>(R.id.nsvContentTimekeeper).fullScroll(View.FOCUS_DOWN)
                }
            }

            // noteFragment was assigned just above.
            navigator.addFragment(R.id.frameNote, noteFragment!!, false)

            //Load các ô layout form
            if(!MISACommon.isMisa()){
                // Non-Misa builds read the form layout. The Reason field's isRequired flag picks
                // the HTML title over the plain one, and an empty layout list falls back to the
                // HTML title.
                CnBCommon.getLayoutForm(typeFormNoteFragment.subSystemCode){
                    listLayoutForm = it
                    var fieldRequire= false
                    if (listLayoutForm?.isNotEmpty() == true) {
                        val layout = listLayoutForm?.find { item -> item.fieldName == "Reason" }
                        fieldRequire = layout?.isRequired ?: false
                        requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text =  if(fieldRequire)Html.fromHtml(getString(R.string.time_picker_reason_update)) else getString(
                            R.string.time_update_view_reason)
                    }else{
                        requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text = Html.fromHtml(getString(R.string.time_picker_reason_update))
                    }
                }
                validateButtonSend()
            }else{
                requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text = Html.fromHtml(getString(R.string.time_picker_reason_update))
            }

            // View modes always use the plain reason title, overriding whatever was set above.
            if(state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) requireView().findViewById<TextView>(R.id.tvReasonTitleTime).text = getString(
                R.string.time_update_view_reason)

        } catch (ex: Exception) {
            // Any failure during setup is logged and not rethrown, so the screen may stay partly
            // set up.
            MISACommon.handleException(ex)
        }
    }




}
