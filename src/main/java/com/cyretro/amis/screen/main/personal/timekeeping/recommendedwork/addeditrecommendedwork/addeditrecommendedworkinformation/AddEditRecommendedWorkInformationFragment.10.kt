package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter

class AddEditRecommendedWorkInformationFragment : BaseFragment<AddEditRecommendedWorkInformationPresenter>(), IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {

    private var listLayoutForm: ArrayList<CnbLayOutForm>? = null

    /**
     * Null means unknown. The avatar check below compares against false, so null keeps the avatar
     * hidden.
     */
    private var ofMe: Boolean? = null
    private var state: Int? = null

    private var noteFragment: NoteFragmentForAllApplication? = null
    /**
     * Files are appended by both note callbacks, and nothing in this class removes them, so
     * repeated picks accumulate.
     */
    private var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    private var noteImageInputAdapter: NoteInputImageAdapter? = null


    override fun initView(view: View) {
        // Any exception here goes to handleException, and every later step in initView is then
        // skipped.
        try {
            if (!MISACommon.isMisa()) {
                //get config TimeSheetRequest
                CnBCommon.getMultipleConfig { list: ArrayList<TimeSheetConfig>? ->
                    if (this.view != null) {
                        // The employee row shows only when both flags are exactly the string
                        // "true"; a missing key, a null value or any other text hides it.
                        if ((list?.firstOrNull {
                                it?.configKey == "ApplicationRules_AllowRequestForOther"
                            }?.configValue ?: "") == "true") {
                            //config MissionAllowance
                            if ((list?.firstOrNull {  it?.configKey == "ApplicationRules_AllowRequestForOther_MissionAllowance"
                                }?.configValue ?: "") == "true") {
                                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.visibility = View.VISIBLE
                                requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.VISIBLE
                                setMShowEmployeeAllowance(true)
                            } else {
                                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.visibility = View.GONE
                                requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.GONE
                                setMShowEmployeeAllowance(false)
                            }
                        } else {
                            requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWork)?.visibility = View.GONE
                            requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.GONE
                            setMShowEmployeeAllowance(false)
                        }
                    }
                }
                //Lấy danh sách cấu hình mục phúc lợi công tác (danh sách layoutForm)
                CnBCommon.getLayoutForm(EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode) { listLayoutForm ->
                    setListLayoutForm(listLayoutForm)
                    // This reads the field that setListLayoutForm has just set, not the callback
                    // parameter. An empty or null list takes the else branch.
                    if (!this.listLayoutForm.isNullOrEmpty()) {
                        // Field names must match exactly, including case. A field that is absent
                        // from the layout form counts as not required.
                        val isRequiredLocation = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("Location")
                        }?.isRequired ?: false
                        val isRequiredReason = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("Purpose")
                        }?.isRequired ?: false

                        val isRequiredRequestIt = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("Request")
                        }?.isRequired ?: false

                        val isRequiredSupporter = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("SupportNames")
                        }?.isRequired ?: false

                        val isRequiredRelation = this.listLayoutForm?.firstOrNull {
                            it.fieldName.equals("RelationShipNames")
                        }?.isRequired ?: false

                        // Required variants go through Html.fromHtml and optional ones are set as
                        // plain text, so only required labels carry markup.
                        requireView().findViewById<AppCompatTextView>(R.id.tvTitleLocation).text = if (isRequiredLocation) Html.fromHtml(
                            getString(R.string.tv_location_recommended_work_require)) else getString(R.string.place_bussiness_trip)
                        requireView().findViewById<AppCompatTextView>(R.id.tvTitleReason).text = if (isRequiredReason) Html.fromHtml(
                            getString(R.string.tv_reason_recommended_work)) else getString(R.string.allowance_purpose)
                        requireView().findViewById<TextView>(R.id.tvRequireToBeSupported).text = if (isRequiredRequestIt) Html.fromHtml(
                            getString(R.string.supporter_allowance_force)) else getString(R.string.require_to_be_supported)
                        requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter).showRedStar(isRequiredSupporter)
                        requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).showRedStar(isRequiredRelation)
                        // Validation runs after the required flags are applied, so it sees the
                        // current form rules.
                        validateAddRecommendedWork()
                    } else {
                        // With no layout form, only the reason label keeps its HTML string, and
                        // neither picker shows a red star.
                        requireView().findViewById<AppCompatTextView>(R.id.tvTitleLocation).text = getString(R.string.place_bussiness_trip)
                        requireView().findViewById<AppCompatTextView>(R.id.tvTitleReason).text = Html.fromHtml(
                            getString(R.string.tv_reason_recommended_work))
                        requireView().findViewById<TextView>(R.id.tvRequireToBeSupported).text = getString(R.string.require_to_be_supported)
                        requireView().findViewById<TextViewWithTitle>(R.id.tvSupporter).showRedStar(false)
                        requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).showRedStar(false)
                    }
                }
            }
            initRvNoteImage()
            // The note attachment row is hidden in Misa mode and shown otherwise.
            if (MISACommon.isMisa()) {
                requireView()?.findViewById<LinearLayout>(R.id.lnNoteAttact)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.viewMarginStart)?.visibility = View.VISIBLE
            } else {
                requireView()?.findViewById<LinearLayout>(R.id.lnNoteAttact)?.visibility = View.VISIBLE
                requireView()?.findViewById<View>(R.id.viewMarginStart)?.visibility = View.GONE

            }
            setHideKeyBroadWhenTouchOutSiteEditText(false)
            // Misa mode shows the advance-money rows and the employee id and position rows.
            // Otherwise the allowance-day row is shown and those rows are hidden.
            if (MISACommon.isMisa()) {
                requireView()?.findViewById<LinearLayout>(R.id.lnNumberOfAllowanceDay)?.visibility = View.GONE
                requireView()?.findViewById<LinearLayout>(R.id.lnMoneyAdvance)?.visibility = View.VISIBLE
                requireView()?.findViewById<LinearLayout>(R.id.lnMoneyAdvanced)?.visibility = View.VISIBLE
                requireView().findViewById<AppCompatTextView>(R.id.tvTitleReason).text = Html.fromHtml(
                    getString(R.string.tv_goals_recommended_work))
                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWorkId)?.visibility = View.VISIBLE
                requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.VISIBLE
                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeePosition)?.visibility = View.VISIBLE
                requireView()?.findViewById<View>(R.id.vLineBelowEmployeePosition)?.visibility = View.VISIBLE
            } else {
                requireView()?.findViewById<LinearLayout>(R.id.lnNumberOfAllowanceDay)?.visibility = View.VISIBLE
                requireView()?.findViewById<LinearLayout>(R.id.lnMoneyAdvance)?.visibility = View.GONE
                requireView()?.findViewById<LinearLayout>(R.id.lnMoneyAdvanced)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.vLineBelowMoneyAdvance)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.vLineBelowMoneyAdvanced)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.vLineBelowEmployeeCode)?.visibility = View.GONE
                requireView().findViewById<AppCompatTextView>(R.id.tvTitleReason).text = Html.fromHtml(
                    getString(R.string.tv_reason_recommended_work))
                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeeWorkId)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.dividerEmployeeWork)?.visibility = View.GONE
                requireView()?.findViewById<LinearLayout>(R.id.lnEmployeePosition)?.visibility = View.GONE
                requireView()?.findViewById<View>(R.id.vLineBelowEmployeePosition)?.visibility = View.GONE
            }
            // This overwrites the location label unconditionally. If the layout-form callback
            // returns later, its label replaces this one; the same holds for the reason label set
            // above.
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleLocation).text = Html.fromHtml(
                getString(R.string.tv_location_recommended_work_require))
            requireView().findViewById<TextViewWithTitle>(R.id.tvTitleChooseLocation)
                .setTitle(Html.fromHtml(getString(R.string.tv_location_recommended_work_require)))
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleEmployeeWork).text = getString(R.string.employees_on_business_trips)
            initListener()
            // The setupView callback may run after the view is destroyed, hence the view check.
            checkProcess {
                if (this.view != null) {
                    setupView()
                }
            }

            if (MISACommon.isMisa()){
                requireView()?.findViewById<FrameLayout>(R.id.frmTitleChooseLocation)?.visibility = View.GONE
                requireView()?.findViewById<LinearLayout>(R.id.lnTitleLocation)?.visibility = View.VISIBLE
            }else{
                // The mission-allowance config is fetched only outside Misa mode. In Misa mode the
                // plain location title replaces the location picker.
                getConfigMissionAllowance()
            }

            // The avatar row is shown when editing a request made for someone else
            if (ofMe == false && this.state != EntityState.ADD) {
                requireView()?.findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility = View.VISIBLE
            }
            requireView()?.findViewById<AvatarView>(R.id.av)
                .setAvatarFromId("" + AppPreferences.cacheUserCAndB?.userInfo?.userID)
            checkDisplayAction()

            // Null entries are skipped. The list's visibility follows the accumulated files, not
            // just this batch.
            val onSendMessageNote: (Boolean, ArrayList<FileModel>) -> Unit = { fromCameraActivity, list ->
                setFromCameraActivity(fromCameraActivity)
                setOnClickChooseImageComment(false)
                if(list.isNotEmpty()){
                    for (item in list) {
                        if (item != null) {
                            listNoteFileInput.add(item)
                        }
                    }
                }
                requireView()?.findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = if (listNoteFileInput.isEmpty()) View.GONE else View.VISIBLE
                noteImageInputAdapter?.notifyDataSetChanged()
                requireView()?.findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.VISIBLE
                Handler().postDelayed({
                    requireView()?.findViewById<EditText>(R.id.etNote)?.requestFocus()
                    MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
                    noteImageInputAdapter?.notifyDataSetChanged()
                    setFromCameraActivity(false)
                }, 300)
            }

            // This loads an existing note for editing: its text, plus its attachments parsed from
            // JSON.
            val onForwardingContent: (Note) -> Unit = { it ->
                try {
                    setEditNote(it)
                    Handler().postDelayed({
                        requireView()?.findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.VISIBLE
                        val list: ArrayList<UploadFileChatEntity>? = try {
                            val type = object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                            // A null fileAttachs is passed as "". A parse failure is reported and
                            // yields an empty list, so the note still opens.
                            MISACommon.convertJsonToList(it.fileAttachs ?: "", type)
                        } catch (e: Exception) {
                            MISACommon.handleException(e)
                            arrayListOf()
                        }
                        // Visibility depends on the parsed attachments only, even though they are
                        // appended to files already in the list.
                        requireView()?.findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = if (list?.isNotEmpty() == true) View.VISIBLE else View.GONE
                        listNoteFileInput.addAll(
                            list?.map { entity ->
                                FileModel(fileID = entity?.fileID, fileName = entity?.fileName, fileType = if (
                                    entity?.fileType != null &&
                                    (entity.fileType!!.contains("jpg") || entity.fileType!!.contains("jpeg") || entity.fileType!!.contains("png")
                                            )
                                ) {
                                    EFileType.IMAGE
                                } else {
                                    EFileType.FILE
                                }.code)
                            } ?: arrayListOf<FileModel>())
                        noteImageInputAdapter?.notifyDataSetChanged()
                        requireView()?.findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.GONE
                        requireView()?.findViewById<EditText>(R.id.etNote)!!.requestFocus()
                        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
                        // The cursor is set after setText, so it lands at the end of the loaded
                        // content.
                        requireView()?.findViewById<EditText>(R.id.etNote)!!.setText(it.content)
                        requireView()?.findViewById<EditText>(R.id.etNote)!!
                            .setSelection(requireView()?.findViewById<EditText>(R.id.etNote)!!.text.length)
                    }, 300)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            // A null state is passed as ADD. The trailing lambda runs whenever the note fragment
            // asks for a layout refresh.
            noteFragment = NoteFragmentForAllApplication.newInstance(this,onSendMessageNote,onForwardingContent, { }, this.state?: EntityState.ADD,
                    EnumTimeKeepingType.MISSION_ALLOWANCE) {
                requireView()?.findViewById<LinearLayout>(R.id.lnFakeNote)
                    ?.visibility =
                    if (noteFragment?.currentNoteFilter == NoteFragmentForAllApplication.NoteFilterEnum.LOG) View.GONE else View.VISIBLE
                requireView().findViewById<NestedScrollView>(R.id.nsvRecommendedWork).let { scrollView ->
                    scrollView.post {
                        scrollView.fullScroll(View.FOCUS_DOWN)
                    }
                }
            }
            // noteFragment was assigned just above, so the assertion holds here.
            navigator.addFragment(R.id.frameNote, noteFragment!!, false)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
