package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit

import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

class AddEditOvertime :
    BaseFragment<AddEditOvertimePresenter>(), IAddEditOvertime.IView {

    var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    var mOverTime: OverTime? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    private var listOtInWorkingShift: ArrayList<OtInWorkingShiftObject> = arrayListOf()
    var state: Int = 0

    override fun initView(view: View) {
        try {
            if (!MISACommon.isMisa()) {
                CnBCommon.getLayoutForm(EnumTimeKeepingType.REGISTER_OVER_TIME.subSystemCode) {
                    listLayoutForm = it
                    // With no layout form, the reason title uses the same formatted string as when
                    // Reason is required.
                    if (listLayoutForm.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvReasonTitle).text =
                            Html.fromHtml(getString(R.string.reason_ot))
                    } else {
                        // The break-time field gets the red star if either BreakTimeFrom or
                        // BreakTimeTo is required. A missing entry counts as not required.
                        val isRequireBreakTime =
                            listLayoutForm?.find { it.fieldName == "BreakTimeFrom" }?.isRequired == true ||
                                    listLayoutForm?.find { it.fieldName == "BreakTimeTo" }?.isRequired == true
                        requireView().findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet)
                            .showRedStar(isRequireBreakTime)
                        val isRequireReason =
                            listLayoutForm?.find { it.fieldName == "Reason" }?.isRequired == true
                        requireView().findViewById<TextView>(R.id.tvReasonTitle).text =
                            if (isRequireReason) Html.fromHtml(getString(R.string.reason_ot)) else getString(
                                R.string.reason_ot_
                            )
                        // This is true only when a RelationShipNames entry exists and its
                        // isRequired is exactly true. A null isRequired counts as false.
                        val isRequireRelaterName =
                            listLayoutForm?.find { it.fieldName == "RelationShipNames" }
                                ?.let {
                                    it.isRequired == true
                                } ?: false
                        requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                            .showRedStar(isRequireRelaterName)
                        // The required flags just changed, so the send button's enabled state is
                        // recomputed against them.
                        validateButtonSendNewOvertime()
                    }

                }
            }
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            val before = getString(R.string.before_shift)
            val after = getString(R.string.after_shift)
            val inShift = getString(R.string.in_shift)
            val dayOff = getString(R.string.day_off)
            // The four options start unselected, in this order: before shift, after shift, in
            // shift, day off.
            listOtInWorkingShift = arrayListOf(
                OtInWorkingShiftObject(false, before),
                OtInWorkingShiftObject(false, after),
                OtInWorkingShiftObject(false, inShift),
                OtInWorkingShiftObject(false, dayOff),
            )
            if (!MISACommon.isMisa()) {
                CnBCommon.getMultipleConfig(
                    arrayListOf(
                        "ApplicationRules_AllowRequestForOther_OverTime",
                        "Overtime_NotFixOvertimeType"
                    )
                ) { list ->
                    if (this.view == null)
                        return@getMultipleConfig
                    // The employee field is shown only when both the general request-for-others
                    // key and the overtime-specific key are "true". In every other case it is
                    // hidden and mShowEmployeeOvertime is false.
                    if (list?.find { it?.configKey == "ApplicationRules_AllowRequestForOther" }?.configValue == "true") {
                        if (list.find { it?.configKey == "ApplicationRules_AllowRequestForOther_OverTime" }?.configValue == "true") {
                            requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).visibility =
                                View.VISIBLE
                            mShowEmployeeOvertime = true
                        } else {
                            requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).visibility =
                                View.GONE
                            mShowEmployeeOvertime = false
                        }
                    } else {
                        requireView().findViewById<TextViewWithTitle>(R.id.tvOTEmployee).visibility =
                            View.GONE
                        mShowEmployeeOvertime = false
                    }
                    if (list?.find { it?.configKey == "Overtime_NotFixOvertimeType" }?.configValue == "true") {
                        mOvertime_NotFixOvertimeType = true
                        requireView().findViewById<RelativeLayout>(R.id.rlOtType).visibility =
                            View.VISIBLE
                        // The paid type is applied only when adding. An edited record keeps the
                        // type it was loaded with.
                        if (state == EntityState.ADD) {
                            mOverTime?.overtimeType = 1
                            mOverTime?.overtimeTypeName = getString(R.string.ot_paid)
                        }
                        // This runs after the default is set, so the newly shown row displays the
                        // paid type.
                        displayOtType()
                    }
                }
            }
            // The checks from here to the t2 label switch each section between the two modes of
            // MISACommon.isMisa().
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.lnNoteAttact).visibility = View.VISIBLE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<View>(R.id.viewMarginStart).visibility = View.VISIBLE
            } else {
                view.findViewById<View>(R.id.viewMarginStart).visibility = View.GONE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.lnRelater).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.lnRelater).visibility = View.VISIBLE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.llTotalHour).visibility = View.VISIBLE
            } else {
                view.findViewById<LinearLayout>(R.id.llTotalHour).visibility = View.GONE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).visibility = View.GONE
            } else {
                view.findViewById<TextViewWithTitle>(R.id.tvBreakTimeSheet).visibility = View.VISIBLE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<RelativeLayout>(R.id.llSwitchCompat).visibility =
                    View.VISIBLE
            } else {
                view.findViewById<RelativeLayout>(R.id.llSwitchCompat).visibility =
                    View.GONE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                    View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.lnOtInWorkingShift).visibility =
                    View.VISIBLE
            }
            if (MISACommon.isMisa()) {
                view.findViewById<LinearLayout>(R.id.lnOtType).visibility = View.GONE
            } else {
                view.findViewById<LinearLayout>(R.id.lnOtType).visibility = View.VISIBLE
            }
            view.findViewById<TextView>(R.id.t2).text =
                if (MISACommon.isMisa()) getString(R.string.ot_working_shift) else getString(R.string.ot_working_shift_customer)
            initRvNoteImage()
            initListener()
            checkProcess {
                // The process check completes later, so the base object is built only while the
                // view still exists.
                if (this.view != null) {
                    initBaseOvertimeObject {}
                }
            }
            /** # Note
             * */
            noteFragment = NoteFragmentForAllApplication.newInstance(this,
                onClickChooseImage = { boolean, fileModel ->
                    fromCameraActivity = boolean
                    // check xem có phải click vào ảnh ở comment hay không.
                    // cần để biết có bắt hiện bàn phím hay không
                    onClickChooseImageComment = false
                    if (fileModel.isNotEmpty()) {
                        // Null entries from the picker are skipped. Picked files are appended to
                        // any files already in the note list.
                        for (item in fileModel.indices) {
                            if (fileModel[item] != null) {
                                listNoteFileInput.add(fileModel[item])
                            }
                        }
                    }
                    requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                        if (listNoteFileInput.isNullOrEmpty()) View.GONE else View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnNote).visibility = View.VISIBLE
                    // hiện bàn phím nhập nội dung
                    Handler().postDelayed({
                        // This runs 300 ms after the pick. fromCameraActivity stays true until the
                        // focus and keyboard are handled, then it is reset.
                        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                        noteImageInputAdapter?.notifyDataSetChanged()
                        fromCameraActivity = false
                    }, 300)
                },
                onDisplayEditNote = { note ->
                    try {
                        editNote = note
                        Handler().postDelayed({
                            requireView().findViewById<LinearLayout>(R.id.lnNote).visibility =
                                View.VISIBLE

                            // convert string anh thanh list attachment
                            val listAttachment: ArrayList<UploadFileChatEntity>? = try {
                                // A null fileAttachs is parsed as an empty string. Any parse
                                // failure gives an empty list, so the image list is hidden instead
                                // of the callback aborting.
                                val json = note.fileAttachs ?: ""
                                val type =
                                    object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                                MISACommon.convertJsonToList<ArrayList<UploadFileChatEntity>>(
                                    json,
                                    type
                                )
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                                ArrayList()
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvImgNote).visibility =
                                if (listAttachment.isNullOrEmpty()) View.GONE else View.VISIBLE
                            // Attachments are appended without clearing listNoteFileInput. The
                            // type check is case-sensitive on fileType: "image/png" or "jpeg" maps
                            // to IMAGE, while "PNG" or "pdf" maps to FILE.
                            listNoteFileInput.addAll(listAttachment?.map {
                                FileModel(
                                    id = it.fileID, fileName = it.fileName, fileType = when {
                                        it.fileType?.contains("jpg") == true -> EFileType.IMAGE.code
                                        it.fileType?.contains("jpeg") == true -> EFileType.IMAGE.code
                                        it.fileType?.contains("png") == true -> EFileType.IMAGE.code
                                        else -> EFileType.FILE.code
                                    }
                                )
                            }?.toList() ?: arrayListOf())
                            noteImageInputAdapter?.notifyDataSetChanged()
                            requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                                View.GONE

                            // hiện bàn phím nhập nội dung
                            requireView().findViewById<EditText>(R.id.etNote).requestFocus()
                            MISACommon.showKeyboardWithEditText(requireView().findViewById<EditText>(R.id.etNote))
                            // The text is set before the selection, so the cursor lands after the
                            // last character of the note content.
                            requireView().findViewById<EditText>(R.id.etNote).setText(note.content)
                            requireView().findViewById<EditText>(R.id.etNote)
                                .setSelection(requireView().findViewById<EditText>(R.id.etNote).text.length)
                        }, 300)
                        // In add mode the bottom buttons are hidden while a note is being edited.
                        // This runs right away, not after the 300 ms delay.
                        if (state == EntityState.ADD) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).visibility =
                                View.GONE
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                },
                onDeleteDisplayNote = {},
                state, EnumTimeKeepingType.REGISTER_OVER_TIME
            ) {
                // The placeholder note bar stays hidden while the note list is filtered to LOG.
                requireView().findViewById<LinearLayout>(R.id.lnFakeNote).visibility =
                    if (noteFragment?.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                // fullScroll is posted so that it runs after layout and scrolls to the new bottom,
                // including the newly shown note area.
                requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                    requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
                }
            }
            // The note fragment is added to frameNote only after noteFragment has been assigned
            // above.
            navigator.addFragment(
                R.id.frameNote,
                noteFragment!!, false
            )
        } catch (e: Exception) {
            // If any step fails, the rest of initialization is skipped and the exception is only
            // handled here. The screen can be left partly set up.
            MISACommon.handleException(e)
        }
    }

}
