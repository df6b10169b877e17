package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent

import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnbLayOutForm
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.TextViewWithTitle
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.changeshift.ChangeShiftEmployee
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ApproveRejectAttendanceParam
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Attendance
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.enums.ELeaveApplicationStatus
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.response.base.WarningLeaveDay
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.approvaldialog.ApproveFailDialog
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import com.cyretro.amis.services.ServiceRetrofit
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus
import android.content.Intent
import android.widget.LinearLayout
import com.google.gson.Gson
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.EChooseEmployee
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import android.widget.ImageView
import android.text.Html
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import java.text.DecimalFormat
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceResponse
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import java.text.SimpleDateFormat
import androidx.core.widget.NestedScrollView
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.RejectDialog
import android.view.Gravity
import com.cyretro.amis.common.ForwardApplicationOptionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.AttendanceForwardDialog
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionInListPopup
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.dialogAndPopup.ItemOptionPopup
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.CustomParam2
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.QuickSearch2
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttype.AbsentTypeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.processapproval.ChooseProcessApprovalFragment
import io.reactivex.disposables.CompositeDisposable
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.absenttime.AbsentTimeFragment
import androidx.annotation.VisibleForTesting
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import android.annotation.SuppressLint
import com.cyretro.amis.common.CnbOwnerPopup
import com.cyretro.amis.customview.dialogs.DialogMessage
import java.util.Date
import android.os.Handler
import android.app.Activity
import com.cyretro.amis.events.ReloadDataFormEvent
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceInfo
import android.os.Bundle

// Members used here but declared in the rest of the class:
//   private fun calculateRoundingIfCustomer(doneConsumer: () -> Unit)
//   fun canSendNewAttendance(): Boolean
//   private fun validateShowEmployeeAttendance(consumer: () -> Unit)
//   val remainLeaveDayToMonth: Double
//   val senderOverBalance: Double?
/**
 * Nơi thêm sửa xin nghỉ phép
 */
// Excerpt from AddEditAbsentFragment. It shows the part that updates the attendance type
// display and its related fields, builds the owner options popup, and clears the selected
// approver. The members it uses that are declared elsewhere in the class are:
//   fun displayApprover()
//   fun getInfoAttendanceOrGetOverBalance()
//   fun validateButtonSendNewAttendance()
//   fun getMAttendanceType(): AttendanceType?
//   companion object Companion
@SuppressLint("SetTextI18n")
class AddEditAbsentFragment :
    BaseFragment<AddEditAbsentPresenter>(),
    IAddEditAbsentContract.IAddEditAttendanceView {

    /**
     * Month balance as last delivered to onGetInfoAttendanceSuccess, 0.0 when the info was null or
     * lacked the value. onSaveLeaveDayClick and onLeaveDayTypeClick compare leaveDay against it
     * with a strict greater-than: with 2.0 here, a request of 3.0 takes the over-balance branch
     * and a request of 2.0 does not.
     */
    internal var remainLeaveDayToMonth = 0.0
    //<editor-fold desc="Properties">
    var editNote: Note? = null
    /**
     * While true, losing focus on the note field neither collapses the note input nor clears its
     * text and files (see onNoteFocusChanged).
     */
    var fromCameraActivity: Boolean = false
    /*-- Layout Form -*/
    internal var listLayoutForm: ArrayList<CnbLayOutForm>? = null
    //biến lưu dữ liệu gửi về khi view
    var mAttendance: Attendance? = null
    /**
     * Selected leave type. Its dictionaryKey decides hours versus days in etDayOff, whether that
     * field can be typed into and which balances load. showAttendanceTypes sets it (first list
     * entry when adding, rebuilt from the saved application otherwise) and the type picker
     * callback replaces it; it is null until the type list arrives, so equality checks on its key
     * fail until then.
     */
    var mAttendanceType: AttendanceType? = null
    /**
     * Approval process stored by getProcessSetting; it keeps its value when that method skips the
     * fetch. With isApply true the approver picker opens ChooseProcessApprovalFragment and the
     * submit paths set IsProcess, step and nextStep from calculateNextStep.
     */
    internal var mProcess: ApplicationProcessApproval? = null
    /**
     * Note list child; every call goes through ?., so note display and uploads are skipped while
     * it is null.
     */
    var noteFragment: NoteFragmentForAllApplication? = null
    /**
     * Created in initRvNoteImage over listNoteFileInput itself, so clearing that list and calling
     * notifyDataSetChanged empties the thumbnail row.
     */
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    /**
     * Set true just before a picture, camera or attachment picker opens from the note bar, so the
     * note field losing focus to that picker keeps the typed text and files; onNoteFocusChanged
     * reads it.
     */
    var onClickChooseImageComment: Boolean = false
    /**
     * Files waiting to go with the note being written. sendNote treats an entry with a blank
     * fileId as new and uploads it, and keeps an entry with a fileId as already stored.
     */
    var listNoteFileInput: ArrayList<FileModel> = arrayListOf()
    /**
     * Scratch list reused by chooseEmployee for the single-choice pickers. It is cleared, then
     * holds at most the current replacer or approver marked selected, and is sent as JSON, or as
     * "" when empty.
     */
    private var selectedSingeEmployee: ArrayList<AttendanceEmployee>? = ArrayList()
    /**
     * One code (0) for every employee picker; onActivityResult tells the results apart by the
     * CHOOSE_EMPLOYEE_TYPE extra in the returned data, not by this code.
     */
    private val requestCode: Int = 0
    /**
     * Set in newInstance. Approve, reject, forward, the duplicate warning and the owner popup's
     * edit action read it; if it was never set, reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mLeaveApplicationEntity: LeaveApplicationEntity
    /**
     * Raised by the approve request's duplicate warning. Once it is true, that request's later
     * onSuccess runs the duplicate callback instead of the success callback.
     */
    var isWarningDuplicateAttendace = false
    /**
     * Employees loaded with a saved application in initBaseAttendanceModel, each marked EDIT with
     * employeeName taken from fullName. onActivityResult merges a new pick against this list: kept
     * rows stay, new ones are added as ADD and missing ones are marked DELETE.
     */
    private val listEmployeeAttendanceTmp = ArrayList<ChangeShiftEmployee>()
    //Check tổng quỹ
    var senderOverBalance: Double? = 0.0
    /**
     * Receives attendanceInfo.totalLeaveDay in onGetInfoAttendanceSuccess, 0.0 when absent.
     */
    private var numLeaveCurrentYear: Double? = 0.0

    /**
     * Passed to newInstance, default false. checkDisplayAction shows actions only when it is true,
     * and onOptionClick opens the item popups when it is true and the owner popup otherwise.
     * displayAction counts any non-null value, so the default false counts there too.
     */
    var ofMe: Boolean? = false

    /**
     * Run by onAddEditAttendanceSuccess after a save, before the screen is popped; the owner
     * popup's edit path passes an empty lambda.
     */
    private var addEditSuccessConsumer: () -> Unit = {}

    /**
     * Whether the sender may enter the leave for other employees. It is null until
     * getShowAttendanceEmployeeConfig answers, and that method leaves it null when isMisa() is
     * true; it becomes true only when both config values are "true". Checks compare with == true
     * or != true, so null behaves as false.
     */
    private var mShowEmployeeAttendance: Boolean? = null

    /**
     * This starts in ADD mode. The view and edit states select which rows and actions the display
     * methods show.
     */
    //Trạng thái xử lý trong Dialog
    internal var state: Int = EntityState.ADD

    /**
     * Copy of the last non-empty type list from showAttendanceTypes, handed to AbsentTypeFragment
     * so the picker shows the same entries.
     */
    private val listAttendanceType = ArrayList<AttendanceType>()

    companion object {
        // Extra keys for the attendance-employee picker. onChooseEmployeeClick writes the same
        // three strings as literals, so renaming one here means changing it there too.
        const val FROM_DATE_KEY = "FROM_DATE_KEY"
        const val TO_DATE_KEY = "TO_DATE_KEY"
        const val ATTENDANCE_TYPE_ID = "ATTENDANCE_TYPE_ID"
        // Builds the screen. The consumer, state, application, entity and ofMe are written
        // straight into fields while the attached Bundle stays empty. mAttendance starts as the
        // entity's attendance, which initBaseAttendanceModel replaces when state is ADD.
        fun newInstance(
            ofMe: Boolean? = false,
            state: Int,
            leaveApplicationEntity: LeaveApplicationEntity,
            consumer: (() -> Unit)
        ): AddEditAbsentFragment {
            val args = Bundle()
            val fragment = AddEditAbsentFragment()
            fragment.addEditSuccessConsumer = consumer
            fragment.state = state
            fragment.mAttendance = leaveApplicationEntity.attendance
            fragment.mLeaveApplicationEntity = leaveApplicationEntity
            fragment.ofMe = ofMe
            fragment.arguments = args
            return fragment
        }
    }


    /**
     * Approves all the given applications in one request. The IDs of the non-null attendances are
     * joined as "id;" pieces (a null ID becomes 0) and the trailing semicolon is dropped: IDs 5
     * and 9 give "5;9", and an empty list sends "". Server outcomes lead to the fragment's own
     * dialogs, the success callback or the duplicate-warning callback.
     */
    private fun approve(
        listAttendance: ArrayList<LeaveApplicationEntity>,
        callBackSuccess: () -> Unit,
        callBackWarningDuplicate: (() -> Unit)?
    ) {
        try {
            // Starts empty rather than null, so the first piece gets no prefix.
            var listIds: String? = ""
            listAttendance.filter { it.attendance != null }.forEach { attendance ->
                listIds = "${listIds}${attendance.attendance?.attendanceID ?: 0};"
            }
            // Xóa bỏ dấu ";" cuối cùng trong listIds
            listIds = if (listIds.isNullOrEmpty()) {
                listIds
            } else {
                // Removes only the final ";" added by the loop.
                listIds?.dropLast(1)
            }
            val param = ApproveRejectAttendanceParam(listIds, ELeaveApplicationStatus.APPROVED.code)
            BaseModel().async(
                compositeDisposable, ServiceRetrofit.newInstance().approveOrRejectAttendance(param),

                object : ICallbackResponse<Boolean> {
                    // Each server refusal hides the loader first, then shows the fragment's own
                    // dialog for that case.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        this@AddEditAbsentFragment.onInvalidApproverRequest()
                    }

                    override fun onOverLimitSend(dataLimit: Any?) {
                        hideDialogLoading()
                        this@AddEditAbsentFragment.onLimitSend(dataLimit)
                    }

                    // The loader shows when the request starts; onFinish and every outcome below
                    // hide it again.
                    override fun onStart() {
                        super.onStart()
                        showDialogLoading()
                    }

                    // Both events are posted before either callback, so list and counter screens
                    // refresh even when the duplicate branch runs.
                    override fun onSuccess(data: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        EventBus.getDefault().post(RefreshEvent())
                        hideDialogLoading()
                        if (!isWarningDuplicateAttendace) {
                            callBackSuccess()
                        } else {
                            callBackWarningDuplicate?.invoke()
                        }
                    }

                    // The server's errorMessage is not shown; the fixed ApplicationError text is.
                    override fun onFail(errorMessage: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    override fun onFinish() {
                        hideDialogLoading()
                    }

                    // Marks the duplicate and calls the warning callback right away; the success
                    // callback does not run here.
                    override fun onWarningDuplicateAttendace(messageWarning: String?) {
                        super.onWarningDuplicateAttendace(messageWarning)
                        hideDialogLoading()
                        isWarningDuplicateAttendace = true
                        if (callBackWarningDuplicate != null) callBackWarningDuplicate()
                    }

                    // Treated as a success: callBackSuccess runs first (in onApproveClick it pops
                    // this screen). Then, when isMisa() is true and a list came back,
                    // ApproveFailDialog lists the warnings.
                    override fun onWarningLeaveDayAttendance(item: ArrayList<WarningLeaveDay>?) {
                        hideDialogLoading()
                        callBackSuccess()
                        // chỉ được hiển thị khi là customer misa
                        if (MISACommon.isMisa() && item != null) {
                            // Shown on parentFragmentManager rather than this fragment's child
                            // manager, since callBackSuccess may already have popped this
                            // fragment.
                            val approveFailDialog = ApproveFailDialog(false, item)
                            // show dialog
                            approveFailDialog.show(parentFragmentManager)
                        }
                    }
                })
        } catch (ex: Exception) {
            // Failures while building the request go only to MISACommon.handleException; no dialog
            // follows and the loader is not touched.
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows the chosen employees' names and sets the balance row (ln) and the over-balance text.
     * With more than one employee both are hidden. Otherwise ln shows unless the type is unpaid,
     * and the over-balance text shows only for unpaid leave when for-others mode is off or exactly
     * one employee is chosen. Two employees, for example, hide both whatever the type.
     */
    internal fun bindAttendanceEmployeeAndValidateAttendanceInfo() {
        val mTvEmployeeAttendance = requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)
        mTvEmployeeAttendance.setContent(mAttendance?.employeeAttendanceNames ?: "")

        if (!mAttendance?.employeeAttendance.isNullOrEmpty() && (mAttendance?.employeeAttendance?.size ?: 0) > 1) {
            requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
            return
        }

        requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility =
            if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility =
            if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code && (mShowEmployeeAttendance != true || mAttendance?.employeeAttendance?.size == 1)) View.VISIBLE else View.GONE

    }


    /**
     * Asks the presenter for the day count and hour count of the current range and type and stores
     * them in leaveDay and numberOfHourLeave. A missing or unparseable date falls back to now, and
     * the employee is the signed-in user, not mAttendance.employeeID.
     */
    private fun calculateDayOff() {
        mPresenter.calculateDayOff(
            mAttendanceType?.dictionaryKey,
            mAttendanceType?.attendanceTypeID,
            DateTimeUtil.convertStringToDate(mAttendance?.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                ?: Calendar.getInstance().time,
            DateTimeUtil.convertStringToDate(mAttendance?.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS")
                ?: Calendar.getInstance().time,
            AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0
        ) { overDueResponse, hoursOverdue ->
            // số ngày nghỉ
            mAttendance?.leaveDay = overDueResponse
            // số giờ nghỉ
            mAttendance?.numberOfHourLeave = hoursOverdue
            // Unpaid leave shows hours and every other type shows days. In ADD and EDIT the
            // etDayOff watcher then reruns validateButtonSendNewAttendance.
            requireView().findViewById<EditText>(R.id.etDayOff)
                .setText(if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave?.toString() ?: "" else mAttendance?.leaveDay?.toString() ?: "")
        }
    }

    /**
     * chỉ làm tròn số ngày nghỉ khi không phải MISA, nếu là MISA thì gọi doneConsumer ngay
     */
    private fun calculateRoundingIfCustomer(doneConsumer: () -> Unit) {
        // With isMisa() true no rounding is requested and the flow continues at once.
        if (MISACommon.isMisa()) {
            doneConsumer()
        } else {
            // The presenter returns the rounded value of leaveDay. A reply of leaveday 1.3 and
            // rounding 1.5, for example, sets leaveDay to 1.5, writes "1.5" into etDayOff and
            // shows a message built from "1.3" and "1.5".
            mPresenter.calculateRounding(mAttendance?.leaveDay) {
                // The rounding dialog opens only when the server value differs from leaveDay. A
                // null response or an unchanged value calls doneConsumer directly.
                if (it != null && it.leaveday != it.rounding) {
                    mAttendance?.leaveDay = it.rounding
                    val etDayOff = requireView().findViewById<EditText>(R.id.etDayOff)
                    etDayOff.setText(mAttendance?.leaveDay?.toString() ?: "")
                    // The message text is the Attendance_rounding resource filled with the
                    // original and rounded values.
                    val info = String.format(
                        getString(
                            R.string.Attendance_rounding,
                            it.leaveday.toString(),
                            it.rounding.toString()
                        )
                    )
                    // doneConsumer is handed to the dialog rather than called here, so the next step waits on
                    // the dialog. leaveDay and the field already hold the rounded value by then.
                    val modernDialogInfo = ModernDialogInfo.newInstance("", info, { doneConsumer() })
                    modernDialogInfo.show(childFragmentManager)
                } else doneConsumer()
            }
        }
    }



    /**
     * Check xem đã đủ thông tin để gửi đơn hay chưa?
     */
    internal fun canSendNewAttendance(): Boolean {
        try {
            // Stays false until every check for the current mode passes; each early return hands
            // back this false.
            var mCanSend = false
            // Shared checks: both dates non-blank, a type ID, an approver ID and a non-blank
            // day-off field. view!! throws when there is no view, and the catch below turns that
            // into false.
            var checkGeneral = !mAttendance?.fromDate.isNullOrEmptyOrBlankValue() &&
                    !mAttendance?.toDate.isNullOrEmptyOrBlankValue() &&
                    mAttendance?.attendanceTypeID != null &&
                    mAttendance?.approvalToID != null &&
                    !view!!.findViewById<EditText>(R.id.etDayOff).text.isNullOrEmptyOrBlankValue()

            // With isMisa() true the shared checks must pass, a PaidLeave application may not have
            // leaveDay 0.0, and the reason must be filled in. The key read here is
            // mAttendance.dictionaryKey, which setAttendanceTypeForBaseObjectAndDisplay copies
            // from the type.
            if (MISACommon.isMisa()) {
                if (!checkGeneral) return mCanSend
                val isHaveLeaveDay = mAttendance?.dictionaryKey == EStatusAbsent.PaidLeave.code
                if (isHaveLeaveDay && mAttendance?.leaveDay == 0.0) return mCanSend
                if (mAttendance?.reason.isNullOrEmptyOrBlankValue()) return mCanSend
            } else {
                // With no layout form, sending also needs the presenter's mAttendanceInfo, so the
                // buttons stay disabled until the balance info has arrived. The layout-form branch
                // below does not require it.
                if (listLayoutForm.isNullOrEmpty()) {
                    if (!checkGeneral || mPresenter.mAttendanceInfo == null) return mCanSend
                } else {
                    // Each flag is true only when the form has that field and marks it required.
                    // Example: RelationShipNames required, Reason not required and relationShipIDs
                    // empty turns checkGeneral false, and the early return below hands back false.
                    val relationShipField = listLayoutForm?.firstOrNull { it.fieldName == "RelationShipNames" }?.isRequired == true
                    val substituteField = listLayoutForm?.firstOrNull { it.fieldName == "SubstituteName" }?.isRequired == true
                    val reasonField = listLayoutForm?.firstOrNull { it.fieldName == "Reason" }?.isRequired == true
                    if (relationShipField) {
                        checkGeneral = checkGeneral && !mAttendance?.relationShipIDs.isNullOrEmptyOrBlankValue()
                    }
                    // A required replacer needs substituteID; the name alone is not checked.
                    if (substituteField) checkGeneral = checkGeneral && (mAttendance?.substituteID != null)
                    // Khi lý do không bắt buộc thì chỉ cần các thông tin chung
                    if (!reasonField) return checkGeneral
                    // When a reason is required, both the shared checks and a non-blank reason
                    // have to hold.
                    if (!checkGeneral) return mCanSend
                    if (mAttendance?.reason.isNullOrEmptyOrBlankValue()) return mCanSend
                }
            }

            mCanSend = true
            return mCanSend
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return false
        }
    }

    /**
     * Kiểm tra xem đã được duyệt hay chưa?
     */
    internal fun checkDisplayAction() {
        // The action bar is shown only for an opened application (neither EDIT nor ADD) when ofMe
        // is true and the signed-in user is its approver. Every other case falls through to hiding
        // the bar at the end.
        if (state != EntityState.EDIT && state != EntityState.ADD && ofMe == true
            && (mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID)
        ) {
            view!!.findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.VISIBLE
            // Process path: outside isMisa() an applied process counts, and in either mode a
            // non-blank processInformation counts. Without either, approve and forward keep the
            // visibility set earlier, for example by displayAction.
            if ((!MISACommon.isMisa() && mProcess?.isApply == true) || !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()
            ) {
                // Middle of the process: nextStep is not 0, step is not the number of process
                // steps, and the process is not complete. Approve is hidden and forward is shown,
                // except that outside isMisa() a rejected application hides forward too.
                if (mAttendance?.nextStep != 0 && mAttendance?.step != mProcess?.processApprovalStep?.size && mProcess?.isComplete != true) {
                    view!!.findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                    if (MISACommon.isMisa()) {
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.VISIBLE
                    } else {
                        view!!.findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                            if (mAttendance?.status == ELeaveApplicationStatus.REJECTED.code) View.GONE else View.VISIBLE
                    }
                } else {
                    // Last step or finished process: approve shows only while the status is
                    // neither approved nor rejected, and forward is hidden.
                    view!!.findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                        if (mAttendance?.status == ELeaveApplicationStatus.APPROVED.code ||
                            mAttendance?.status == ELeaveApplicationStatus.REJECTED.code
                        ) View.GONE else View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE
                }
            }
            // The bar is hidden once approve, forward and reject are all gone. Reject is not set
            // in this method, so its visibility comes from earlier code.
            if (view!!.findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE &&
                view!!.findViewById<LinearLayout>(R.id.lnTransfer)?.visibility == View.GONE &&
                view!!.findViewById<LinearLayout>(R.id.lnReject)?.visibility == View.GONE
            ) {
                view!!.findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
            }
            return
        }
        view!!.findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility = View.GONE
    }
    /**
     * Mở activity danh sách nhân viên ra và chọn nhân viên
     */
    private fun chooseEmployee(title: String, singleChooseMode: Boolean, type: Int, canChooseNone: Boolean) {
        try {
            // Opens the shared employee picker; the result returns to onActivityResult under
            // requestCode 0.
            val intent = Intent(context, ChooseEmployeeActivity::class.java)
            // One scratch employee serves the replacer and approver cases; the relater case builds
            // its own list.
            val employee = AttendanceEmployee()
            when (type) {
                // Replacer: the current substitute is preselected when there is one. With none set
                // the list extra is "", so the picker opens with nothing checked.
                EChooseEmployee.REPLACER -> {
                    selectedSingeEmployee?.clear()
                    if (mAttendance?.substituteID != null) {
                        employee.employeeID = mAttendance?.substituteID
                        employee.employeeName = mAttendance?.substituteName
                        employee.isSelected = true
                        selectedSingeEmployee?.add(employee)
                    }
                        intent.putExtra(
                            MISAConstant.LIST_SELECTED_EMPLOYEE,
                            if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                                selectedSingeEmployee
                            )
                        )
                }
                // Approver: the same preselection, taken from approvalToID and approvalName.
                EChooseEmployee.APPROVER -> {
                    selectedSingeEmployee?.clear()
                    if (mAttendance?.approvalToID != null) {
                        employee.employeeID = mAttendance?.approvalToID
                        employee.employeeName = mAttendance?.approvalName
                        employee.isSelected = true
                        selectedSingeEmployee?.add(employee)
                    }
                    intent.putExtra(
                        MISAConstant.LIST_SELECTED_EMPLOYEE, if (selectedSingeEmployee.isNullOrEmpty()) "" else Gson().toJson(
                            selectedSingeEmployee
                        )
                    )
                    // Outside isMisa() the excludeEmployeeId extra is also sent: the joined
                    // attendance employee IDs in for-others mode, otherwise the sender's own
                    // employee ID as text.
                    if (!MISACommon.isMisa()) {
                        intent.putExtra(
                            "excludeEmployeeId",
                            if (mShowEmployeeAttendance == true) mAttendance?.employeeAttendanceIDs else mAttendance?.employeeID.toString()
                        )
                    }
                }
                // Relaters: the stored IDs and names are split on ";" and paired by position. IDs
                // "4; 7" with names "N1; N2" give employees 4/N1 and 7/N2. An ID that does not
                // parse as an integer is skipped, but the position still advances, so later pairs
                // stay aligned. With no stored IDs no list extra is added at all.
                EChooseEmployee.RELATER -> {
                    if (!mAttendance?.relationShipIDs.isNullOrEmptyOrBlankValue()) {
                        try {
                            val listRelationshipID =
                                mAttendance?.relationShipIDs?.split(";")
                            val listRelationshipName =
                                mAttendance?.relationShipNames?.split(";")
                            val listObject = ArrayList<AttendanceEmployee>()
                            if (!listRelationshipID.isNullOrEmpty() && !listRelationshipName.isNullOrEmpty()) {
                                // nếu có listId và listName
                                var count = 0
                                listRelationshipID.forEach {
                                    it.trim().toString().toIntOrNull()?.let { employeeID ->
                                        val emp = AttendanceEmployee(
                                            employeeID, null,
                                            listRelationshipName[count].trim().toString(),
                                            listRelationshipName[count].trim().toString()
                                        )

                                        listObject.add(emp)
                                    }
                                    count++
                                }
                            }
                            intent.putExtra(
                                MISAConstant.LIST_SELECTED_EMPLOYEE,
                                Gson().toJson(listObject)
                            )
                        } catch (e: Exception) {
                            // A split or pairing failure sends "", so the picker opens with no
                            // relater checked.
                            MISACommon.handleException(e)
                            intent.putExtra(MISAConstant.LIST_SELECTED_EMPLOYEE, "")
                        }
                    }
                }
            }
            // Extras shared by every case. onActivityResult reads CHOOSE_EMPLOYEE_TYPE back from
            // the result data to route the pick.
            intent.apply {
                putExtra(MISAConstant.SCREEN_TITLE, title)
                putExtra(MISAConstant.SINGLE_CHOOSE_MODE, singleChooseMode)
                putExtra("CHOOSE_EMPLOYEE_TYPE", type)
                putExtra(MISAConstant.CAN_CHOOSE_NONE, canChooseNone)
                startActivityForResult(intent, requestCode)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * hiển thị trạng thái hiện tại
     */
    internal fun displayAction() {
        // Sets the option icon and the approve, forward and reject buttons from the application
        // status, then hides the icon in EDIT. A status matching none of the three cases changes
        // nothing before the EDIT check.
        when (ELeaveApplicationStatus.enumOf(mAttendance?.status)) {
            ELeaveApplicationStatus.WAITING_APPROVE -> {
                // Option icon while waiting: hidden for VIEW_AND_DO_NOTHING outside isMisa(), and
                // shown for VIEW_AND_DO_NOTHING with isMisa() and process information. Otherwise
                // it shows for an opened application when ofMe is non-null, or when the signed-in
                // user is the approver; with the default ofMe of false, the first half holds for
                // any opened application.
                requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                    if (state == EntityState.VIEW_AND_DO_NOTHING && !MISACommon.isMisa()) {
                        View.GONE
                    } else if (MISACommon.isMisa() && state == EntityState.VIEW_AND_DO_NOTHING &&
                        !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()
                    ) {
                        View.VISIBLE
                    } else {
                        if ((ofMe != null && state != EntityState.EDIT && state != EntityState.ADD) || mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                        ) View.VISIBLE else View.GONE
                    }
                // Reject is available while the application waits, whatever the process state.
                requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.VISIBLE

                // No process in use: forward and approve both show. At the last step (nextStep 0,
                // the final step, or a complete process) only approve shows, and not once approved
                // or rejected. Otherwise only forward shows, and outside isMisa() it is hidden
                // when rejected.
                if ((MISACommon.isMisa() || mProcess?.isApply != true) &&
                    mAttendance?.processInformation.isNullOrEmptyOrBlankValue()
                ) {
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.VISIBLE
                } else if (mAttendance?.nextStep == 0 || mAttendance?.step == mProcess?.processApprovalStep?.size || mProcess?.isComplete == true) {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                        if (mAttendance?.status == ELeaveApplicationStatus.APPROVED.code || mAttendance?.status == ELeaveApplicationStatus.REJECTED.code) View.GONE else View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                            if (mAttendance?.status == ELeaveApplicationStatus.REJECTED.code) View.GONE else View.VISIBLE
                    }
                }
            }

            // Approved: outside isMisa() in VIEW_AND_DO_NOTHING only the icon is hidden. With
            // isMisa(), reject is hidden and the icon follows process information or the approver
            // check; outside isMisa() the icon follows IsProcess and reject stays available.
            // Approve and forward are hidden at the end in every approved case.
            ELeaveApplicationStatus.APPROVED -> {
                if (state == EntityState.VIEW_AND_DO_NOTHING && !MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
                } else {
                    if (MISACommon.isMisa()) {
                        requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility =
                            View.GONE
                        if (MISACommon.isMisa() && state == EntityState.VIEW_AND_DO_NOTHING && !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()
                        ) {
                            requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                                if (mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE
                        }
                        // Hides the whole bar when none of the three buttons is visible.
                        if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE && requireView().findViewById<LinearLayout>(
                                R.id.lnTransfer
                            )?.visibility == View.GONE && requireView().findViewById<LinearLayout>(
                                R.id.lnReject
                            )?.visibility == View.GONE
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility =
                                View.GONE
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                            if (mAttendance?.IsProcess == true) View.VISIBLE else View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility =
                            View.VISIBLE
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility = View.GONE
            }

            // Rejected mirrors the approved case. With isMisa(), approve is hidden and forward
            // shows until the process is complete; outside isMisa() approve shows and forward is
            // hidden. Reject is hidden at the end in every rejected case.
            ELeaveApplicationStatus.REJECTED -> {
                if (state == EntityState.VIEW_AND_DO_NOTHING && !MISACommon.isMisa()) {
                    requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
                } else {
                    if (MISACommon.isMisa()) {
                        if (state == EntityState.VIEW_AND_DO_NOTHING && !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()
                        ) {
                            requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<ImageView>(R.id.ivOption).visibility =
                                if (mAttendance?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) View.VISIBLE else View.GONE
                        }
                        requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                            if (mProcess?.isComplete == true) View.GONE else View.VISIBLE
                        // Same bar check as in the approved case.
                        if (requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility == View.GONE && requireView().findViewById<LinearLayout>(
                                R.id.lnTransfer
                            )?.visibility == View.GONE && requireView().findViewById<LinearLayout>(
                                R.id.lnReject
                            )?.visibility == View.GONE
                        ) {
                            requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility =
                                View.GONE
                        }
                    } else {
                        requireView().findViewById<ImageView>(R.id.ivOption)?.visibility =
                            if (mAttendance?.IsProcess == true) View.VISIBLE else View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnApprove)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnTransfer)?.visibility =
                            View.GONE
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.lnReject)?.visibility = View.GONE
            }

            else -> {
            }
        }
        // In EDIT the option icon is hidden after the status rules have run.
        if (state == EntityState.EDIT) {
            requireView().findViewById<ImageView>(R.id.ivOption)?.visibility = View.GONE
        }

    }

    /**
     * Shows the approver's name, or an empty value once the approver has been cleared.
     */
    internal fun displayApprover() {
        //Người duyệt
        requireView().findViewById<TextViewWithTitle>(R.id.tvApprover)
            .setContent(mAttendance?.approvalName ?: "")
    }

    /**
     * Hands the application's notes to the note list; nothing happens while noteFragment is null.
     */
    internal fun displayNotes() {
        noteFragment?.setFullNote_(mAttendance?.notes)
    }

    /**
     * Shows the relater names after trimming and removing one trailing ";". For example " N1; N2;
     * " becomes "N1; N2;" after the trim and then "N1; N2". A failure is handled and leaves the
     * earlier text in place.
     */
    internal fun displayRelater() {
        try {
            mAttendance?.apply {
                // The trimmed value is written back, so later reads see it without surrounding
                // spaces; null becomes "".
                relationShipNames = relationShipNames?.trim() ?: ""
            }
            if (!mAttendance?.relationShipNames.isNullOrEmptyOrBlankValue()) {
                if (Regex(".*;$").matches(mAttendance?.relationShipNames!!)) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(mAttendance?.relationShipNames!!.dropLast(1))
                } else {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                        .setContent(mAttendance?.relationShipNames!!)
                }
            } else {
                requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                    .setContent("")
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the substitute's name, empty when there is none.
     */
    internal fun displayReplacer() {
        requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer)
            .setContent(mAttendance?.substituteName ?: "")
    }

    /**
     * The request date row appears only in VIEW and VIEW_AND_DO_NOTHING. An unsent application
     * shows "-", and others show the request date as dd/MM/yyyy; other states hide the row.
     */
    internal fun displayRequestDate() {
        try {
            if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
                requireView().findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextViewWithTitle>(R.id.tvApplyDate)
                    .setContent(
                        if (mAttendance?.status == ELeaveApplicationStatus.NOT_SEND.code) {
                            "-"
                        } else {
                            DateTimeUtil.convertDateTime(
                                mAttendance?.requestDate ?: "",
                                "dd/MM/yyyy"
                            )
                        }
                    )
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnApplyDate)?.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }



    /**
     * hiển thị thông tin người gửi
     */
    internal fun displaySenderInfo() {
        // Shows the sender block: an avatar with initials in the default colour and the picture
        // loaded by employee ID (skipped while no context is attached), the name, and the job
        // position with the unit.
        requireView().findViewById<ConstraintLayout>(R.id.clAvatar)?.isVisible = true
        context?.let {
            val color = ContextCompat.getColor(it, R.color.default_color_avatar)
            requireView().findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                mAttendance?.employeeName,
                color
            ).setAvatarCAndBFromId(mAttendance?.employeeID)
        }
        requireView().findViewById<TextView>(R.id.tvUserName).text = mAttendance?.employeeName
        // Position and unit are joined with " - ", and the separator is removed unless both are
        // present: "Dev" with an empty unit gives "Dev - " and then "Dev".
        requireView().findViewById<TextView>(R.id.tvDesc).text = String.format(
            "%s - %s",
            mAttendance?.jobPositionName ?: "",
            mAttendance?.organizationUnitName ?: ""
        ).let {
            if (!mAttendance?.jobPositionName.isNullOrEmpty() &&
                !mAttendance?.organizationUnitName.isNullOrEmpty()
            ) {
                it
            } else {
                it.replace(" - ", "")
            }
        }
    }

    /**
     * hiển thị thời gian
     */
    internal fun displayTime() {
        try {
            // Both dates are needed; with either one missing, the time field keeps whatever it
            // showed before.
            if (mAttendance?.fromDate == null || mAttendance?.toDate == null)
                return
            val fromTime = mAttendance?.fromDate ?: ""
            val toTime = mAttendance?.toDate ?: ""
            // Shows the range as "dd/MM/yyyy HH:mm - dd/MM/yyyy HH:mm".
            requireView().findViewById<TextViewWithTitle>(R.id.tvTime)
                .setContent(
                    String.format(
                        "%s - %s",
                        DateTimeUtil.convertDateTime(
                            fromTime,
                            "dd/MM/yyyy HH:mm"
                        ),
                        DateTimeUtil.convertDateTime(
                            toTime,
                            "dd/MM/yyyy HH:mm"
                        )
                    )
                )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Nghỉ không lương (khi thêm mới) => lấy số vượt quỹ
     * Loại nghỉ khác => lấy thông tin chấm công
     */
    fun getInfoAttendanceOrGetOverBalance() {
        try {
            // Unpaid leave: the over-balance figure is fetched only while adding, and in other
            // states this method loads nothing for unpaid leave.
            if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                if (state == EntityState.ADD) {
                    // The range is parsed from the stored dates (now when unparseable), and the
                    // employee is the signed-in user.
                    mPresenter.getOverBalance(
                        DateTimeUtil.convertStringToDate(
                            mAttendance?.fromDate ?: "",
                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time,
                        DateTimeUtil.convertStringToDate(
                            mAttendance?.toDate ?: "",
                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time,
                        AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0,
                    ) {
                        // Kept for submit, where unpaid leave stores it as numRemain. It is shown
                        // in bold with at most two decimals and a dot separator: 2.5 printed as
                        // "2,5" in a comma locale becomes "2.5", and 3.456 shows as "3.46".
                        senderOverBalance = it
                        requireView().findViewById<TextView>(R.id.tvOverBalance).text =
                            Html.fromHtml(
                                String.format(
                                    "%s <b>%s</b>",
                                    getString(R.string.over_balance),
                                    DecimalFormat("#.##").format(senderOverBalance ?: 0.0)
                                        .replace(",", ".")
                                )
                            )
                    }
                }
            } else {
                // Other types: with a network connection, the presenter loads balances for the
                // application's employee (not necessarily the signed-in user), the start date, the
                // type and whether the type is PaidLeave.
                if (MISACommon.checkNetworkWithToast(mActivity)) {
                    mPresenter.getInfoAttendance(
                        mAttendance?.employeeID ?: 0,
                        DateTimeUtil.convertStringToDate(
                            mAttendance?.fromDate ?: "",
                            format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ) ?: Calendar.getInstance().time,
                        mAttendance?.attendanceTypeID ?: 0,
                        mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code
                    )
                } else {
                    // Offline, a toast shows and the info callback runs with null, so the balance
                    // texts and buttons are still refreshed.
                    onGetInfoAttendanceSuccess(null)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Lấy cấu hình quy trình duyệt của đơn xin nghỉ
     */
    fun getProcessSetting(action: () -> Unit) {
        // The process is fetched when adding, whenever isMisa() is true, or when the saved
        // application uses a process. Otherwise action runs at once and mProcess keeps its value.
        if (state == EntityState.ADD || MISACommon.isMisa() || mAttendance?.IsProcess == true) {
            showDialogLoading()
            // Adding asks for the signed-in user's process with no application ID; other states
            // ask for the application's employee and ID.
            CnBCommon.getCnbProcess(
                if (state == EntityState.ADD)
                    AppPreferences.cacheUserCAndB?.userInfo?.employeeID
                else
                    mAttendance?.employeeID,
                if (state == EntityState.ADD) null else mAttendance?.attendanceID,
                EnumTimeKeepingType.LEAVE_APPLICATION.type,
                EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode,
            ) {
                // action runs only inside this callback, after mProcess is stored, so the next
                // setup step can read it.
                hideDialogLoading()
                mProcess = it
                //gọi callback
                action()
            }
        } else {
            action()
        }
    }

    /**
     * Check xem người gửi có được tạo đơn
     * cho người khác vào chấm công không
     */
    private fun getShowAttendanceEmployeeConfig(action: () -> Unit) {
        // Only outside isMisa(); with isMisa() true, action runs at once and
        // mShowEmployeeAttendance is not set here.
        if (!MISACommon.isMisa()) {
            // Only the attendance key is requested, yet both the general AllowRequestForOther key
            // and the attendance key must come back as "true". A reply missing either one, or a
            // null reply, takes the off branch.
            CnBCommon.getMultipleConfig(
                arrayListOf(
                    "ApplicationRules_AllowRequestForOther_Attendance"
                )
            ) {
                if (it?.firstOrNull {
                        it?.configKey == "ApplicationRules_AllowRequestForOther"
                    }?.configValue == "true" &&
                    it?.firstOrNull {
                        it?.configKey == "ApplicationRules_AllowRequestForOther_Attendance"
                    }?.configValue == "true"
                ) {
                    // On: the employee row and divider show and the row gets its navigate arrow.
                    // If the row is absent from the layout, action still runs and the arrow step
                    // is skipped.
                    mShowEmployeeAttendance = true
                    requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)?.isVisible =
                        true
                    requireView().findViewById<View>(R.id.dividerEmployeeAttendance)?.isVisible = true
                    if (requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance) == null) {
                        action()
                        return@getMultipleConfig
                    }
                    requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)
                        .setIconNavigateVisible(
                            true
                        )
                } else {
                    // Off: the row, divider and navigate arrow are hidden.
                    mShowEmployeeAttendance = false
                    requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)?.isVisible =
                        false
                    requireView().findViewById<View>(R.id.dividerEmployeeAttendance)?.isVisible = false
                    requireView().findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance)
                        .setIconNavigateVisible(
                            false
                        )
                }
                // action runs after the views match the setting; initBaseAttendanceModel, which
                // runs next, reads mShowEmployeeAttendance.
                action()
            }
        } else {
            action()
        }
    }

    /**
     * hàm khởi tạo các giá trị mặc định cho form thêm mới dơn nghỉ
     * @param block [AttendanceResponse] trả về model sau khi init default value
     */
    private fun initBaseAttendanceModel(block: (AttendanceResponse) -> Unit) {
        try {
            // The incoming application takes the screen state; in ADD it is replaced just below.
            mAttendance?.state = state
            // A new application built from the cached signed-in user: PaidLeave key, leaveDay 1.0,
            // waiting status, empty notes and reason, and a request date of now in the
            // yyyy-MM-dd'T'HH:mm:ss.SSS form that the date parsing elsewhere expects.
            if (state == EntityState.ADD) {
                mAttendance =
                    Attendance(
                        dictionaryKey = EStatusAbsent.PaidLeave.code,
                        leaveDay = 1.toDouble(),
                        employeeID = AppPreferences.cacheUserCAndB?.userInfo?.employeeID,
                        employeeName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                        tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                        organizationUnitID = AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitID,
                        organizationUnitName = AppPreferences.cacheUserCAndB?.userInfo?.organizationUnitName,
                        createdDate = Calendar.getInstance().time,
                        requestDate = DateTimeUtil.convertDateToString(
                            Calendar.getInstance().time,
                            "yyyy-MM-dd'T'HH:mm:ss.SSS"
                        ),
                        status = ELeaveApplicationStatus.WAITING_APPROVE.code,
                        notes = ArrayList(),
                        reason = "",
                        jobTitleID = AppPreferences.cacheUserCAndB?.userInfo?.jobTitleID,
                        jobTitleName = AppPreferences.cacheUserCAndB?.userInfo?.jobTitleName,
                        jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID,
                        showEmployeeAttendance = mShowEmployeeAttendance
                    )
                // nếu được phép chọn ND nghỉ thay
                if (mShowEmployeeAttendance == true) {
                    // Copies the cached user into a ChangeShiftEmployee through a Gson round trip,
                    // so fields with matching JSON names carry over.
                    val employeeChange = Gson().fromJson(
                        Gson().toJson(AppPreferences.cacheUserCAndB?.userInfo),
                        ChangeShiftEmployee::class.java
                    )
                    employeeChange.state = EntityState.ADD
                    //lấy UserinfoCNB ra add vào
                    mAttendance?.apply {
                        // The sender starts as the only chosen employee, and the joined ID, code
                        // and name fields each hold that one entry.
                        this.employeeAttendance = arrayListOf(employeeChange)
                        this.employeeAttendanceIDs = employeeChange.employeeID.toString()
                        this.employeeAttendanceCodes = employeeChange.employeeCode.toString()
                        this.employeeAttendanceNames = employeeChange.employeeName.toString()
                    }
                    //gọi func để hiển thị
                    bindAttendanceEmployeeAndValidateAttendanceInfo()
                }

                // With an applied process, the approver starts as the direct manager only when the
                // first step's order equals the current step from calculateNextStep and its
                // approverType is 1. Otherwise the cached user option fills it when present, and
                // an empty step list binds no approver.
                if (mProcess != null && mProcess!!.isApply) {
                    val listStep = mProcess!!.processApprovalStep
                    val currentOrder =
                        mPresenter.calculateNextStep(state, mAttendance, mProcess)
                    if (!listStep.isNullOrEmpty()) {
                        //check nếu approver type step đó là step quản lý trực tiếp thì lấy lãnh đạo
                        val step = listStep[0]
                        if (step.stepOrder != null && step.stepOrder == currentOrder && step.approverType == 1) {
                            mPresenter.bindDirectManager(mAttendance)
                        } else {
                            //bind data ban đầu từ AttendanceEmployeed cache
                            if (AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee != null) {
                                mPresenter.bindDataFromCache(
                                    AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee!!,
                                    mAttendance
                                )
                            }

                        }
                    }
                } else {
                    //bind data ban đầu từ AttendanceEmployeed cache
                    if (AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee != null) {
                        // No process: the cached user option fills the form when present; without
                        // it the direct manager is bound.
                        mPresenter.bindDataFromCache(
                            AppPreferences.cacheUserOptionCnb?.userOptions?.attendanceEmployee!!,
                            mAttendance
                        )
                    } else
                        mPresenter.bindDirectManager(mAttendance)
                }

                // Outside isMisa() the working shift gives the default range, and block waits for
                // that reply.
                if (!MISACommon.isMisa())
                    getListWorkingShift { startTime, endTime, tomorrow ->
                        if (startTime != null && endTime != null) {
                            val mCalendarCurrent = Calendar.getInstance()
                            val mCalendarFromDate = Calendar.getInstance()
                            // Shift times are parsed as HH:mm:ss, which gives a date in 1970;
                            // year, month and day are then set to today, and the parsed seconds
                            // are kept.
                            mCalendarFromDate.time =
                                SimpleDateFormat("HH:mm:ss").parse(startTime)
                            mCalendarFromDate.set(Calendar.YEAR, mCalendarCurrent.get(Calendar.YEAR))
                            mCalendarFromDate.set(
                                Calendar.MONTH,
                                mCalendarCurrent.get(Calendar.MONTH),
                            )
                            mCalendarFromDate.set(
                                Calendar.DAY_OF_MONTH,
                                mCalendarCurrent.get(Calendar.DATE),
                            )

                            val mCalendarToDate = Calendar.getInstance()
                            mCalendarToDate.time = SimpleDateFormat("HH:mm:ss").parse(endTime)
                            mCalendarToDate.set(Calendar.YEAR, mCalendarCurrent.get(Calendar.YEAR))
                            mCalendarToDate.set(
                                Calendar.MONTH,
                                mCalendarCurrent.get(Calendar.MONTH),
                            )
                            mCalendarToDate.set(
                                Calendar.DAY_OF_MONTH,
                                mCalendarCurrent.get(Calendar.DATE),
                            )

                            // The end moves to the next day when it falls before the start or the
                            // flag is set. For example, 08:00:00 to 17:30:00 with the flag false
                            // gives today 08:00 to today 17:30, and 22:00:00 to 06:00:00 gives
                            // today 22:00 to tomorrow 06:00.
                            if (mCalendarToDate.time.before(mCalendarFromDate.time) || tomorrow) {
                                mCalendarToDate.add(Calendar.DAY_OF_MONTH, 1)
                            }
                            // Stored through convertDateToString in the same pattern used for
                            // parsing.
                            mAttendance?.fromDate = convertDateToString(mCalendarFromDate.time)
                            mAttendance?.toDate = convertDateToString(mCalendarToDate.time)
                        } else {
                            // Without both shift times, the presenter's default range is used.
                            mPresenter.setDefaulStartTimeEndTime(mAttendance)
                        }
                        // The day count is requested for the new range. block gets a Gson copy of
                        // the model converted to AttendanceResponse, taken at this point.
                        calculateDayOff()
                        val mAttendanceDefault = Gson().fromJson(
                            Gson().toJson(mAttendance),
                            AttendanceResponse::class.java
                        )
                        block(mAttendanceDefault)
                    }
                else {
                    // With isMisa() true the presenter's default range is used and no day count is
                    // requested here.
                    mPresenter.setDefaulStartTimeEndTime(mAttendance)
                    val mAttendanceDefault = Gson().fromJson(
                        Gson().toJson(mAttendance),
                        AttendanceResponse::class.java
                    )
                    block(mAttendanceDefault)
                }
            } else {
                //lấy chi tiết khi kích vào sửa chi tiết
                mPresenter.detailAttendance(mAttendance?.attendanceID ?: 0) {
                    // Saved employees are copied into listEmployeeAttendanceTmp, marked EDIT, with
                    // employeeName set from fullName, so later picks can be merged against them.
                    if (!it.employeeAttendance.isNullOrEmpty()) {
                        listEmployeeAttendanceTmp.addAll(it.employeeAttendance!!)
                        listEmployeeAttendanceTmp.forEach { model ->
                            model.state = EntityState.EDIT
                            model.employeeName = model.fullName
                        }
                    }
                    block(it)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * hàm khỏi tạo các sự kiện cho form thêm mới dơn nghỉ
     */
    internal fun initListener() {
        try {
            val view = requireView()
            // The empty listeners make the two bars clickable, so taps on them stop there instead
            // of reaching the form underneath.
            requireView().findViewById<LinearLayout>(R.id.rlBottomAction).setOnClickListener {
            }
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton).setOnClickListener {
            }
            // Keyboard open: the note editor row shows and the action bar hides. Keyboard closed:
            // if the send bar is visible and a model is loaded, a toolbar click hides the keyboard
            // and reason and day-off lose focus; the action bar then shows again when a model is
            // loaded. Events that arrive after the view is gone are ignored.
            KeyboardVisibilityEvent.setEventListener(
                mActivity, viewLifecycleOwner
            ) { isOpen ->
                if (this@AddEditAbsentFragment.view == null) return@setEventListener
                if (isOpen) {
                    requireView().findViewById<LinearLayout>(R.id.rlEditNote).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.let { hasButtonSend ->
                        if (hasButtonSend.isVisible) {
                            if (mAttendance != null) {
                                requireView().findViewById<RelativeLayout>(R.id.rlToolbar).performClick()
                                requireView().findViewById<EditText>(R.id.etReason).clearFocus()
                                requireView().findViewById<EditText>(R.id.etDayOff).clearFocus()
                            }
                        }
                    }

                    if (!requireView().findViewById<LinearLayout>(R.id.rlBottomAction).isVisible && mAttendance != null)
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction).visibility =
                            View.VISIBLE
                }
            }
            // Editable states only. The reason watcher writes each change into mAttendance.reason
            // before revalidating; the day-off watcher only revalidates, because leaveDay is
            // parsed later, on focus loss or on submit.
            if (state in arrayOf(EntityState.ADD, EntityState.EDIT)) {
                //Thay đổi lý do
                requireView().findViewById<EditText>(R.id.etReason)
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(editable: Editable?) {
                            mAttendance?.reason = editable.toString()
                            validateButtonSendNewAttendance()
                        }

                        override fun beforeTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                    })

                //Thay đổi ngày phép đã xin nghỉ
                requireView().findViewById<EditText>(R.id.etDayOff)
                    .addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(editable: Editable?) {
                            validateButtonSendNewAttendance()
                        }

                        override fun beforeTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                        }

                        override fun onTextChanged(
                            sequence: CharSequence?,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                    })
            } else {
                // Read-only states: reason and day-off stop taking focus and clicks, and the
                // picker arrows are hidden.
                requireView().findViewById<EditText>(R.id.etReason).isFocusable = false
                requireView().findViewById<EditText>(R.id.etReason).isClickable = false
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = false
                requireView().findViewById<EditText>(R.id.etDayOff).isClickable = false
                requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                    .setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvApprover)
                    .setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer)
                    .setIconNavigateVisible(false)
                requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType)
                    .setIconNavigateVisible(false)
            }
            // Click listeners are attached in every state; onChooseEmployeeClick returns early in
            // the view states.
            view.findViewById<TextViewWithTitle>(R.id.tvEmployeeAttendance).setOnClickListener { onChooseEmployeeClick(it) }
            view.findViewById<AppCompatImageView>(R.id.imgChooseImg).setOnClickListener { onAttachImageClick(it) }
            view.findViewById<AppCompatImageView>(R.id.icCapture).setOnClickListener { onCaptureImageClick(it) }
            view.findViewById<AppCompatImageView>(R.id.icAttact).setOnClickListener { onChooseAttachmentClick(it) }
            view.findViewById<ImageView>(R.id.icSendNote).setOnClickListener { onSendNoteClick(it) }
            view.findViewById<TextView>(R.id.tvNote).setOnClickListener { onNoteFieldClick(it) }
            view.findViewById<EditText>(R.id.etNote).setOnFocusChangeListener { _, hasFocus -> onNoteFocusChanged(hasFocus) }
            view.findViewById<LinearLayout>(R.id.lnReject).setOnClickListener { onRejectClick(it) }
            view.findViewById<LinearLayout>(R.id.lnApprove).setOnClickListener { onApproveClick(it) }
            view.findViewById<LinearLayout>(R.id.lnTransfer).setOnClickListener { onProcessClick(it) }
            view.findViewById<ImageView>(R.id.ivOption).setOnClickListener { onOptionClick(it) }
            view.findViewById<TextViewWithTitle>(R.id.tvAbsentType).setOnClickListener { initListenerAttendanceType(it) }
            view.findViewById<TextViewWithTitle>(R.id.tvApprover).setOnClickListener { initListenerApprover(it) }
            view.findViewById<TextViewWithTitle>(R.id.tvReplacer).setOnClickListener { initListenerReplacer(it) }
            view.findViewById<TextViewWithTitle>(R.id.tvRelater).setOnClickListener { initListenerRelater(it) }
            view.findViewById<TextViewWithTitle>(R.id.tvTime).setOnClickListener { onAbsentTimeClick(it) }
            view.findViewById<EditText>(R.id.etDayOff).setOnFocusChangeListener { v, hasFocus -> onDayOffFocusChange(v, hasFocus) }
            view.findViewById<RelativeLayout>(R.id.rlToolbar).setOnClickListener { onHideKeyboardClick(it) }
            view.findViewById<AppCompatImageView>(R.id.ivCancel).setOnClickListener { hideKeyboardAndPop() }
            // The draft button runs onLeaveDayTypeClick; tvSend and tvSave both run onSaveClick,
            // and tvSend2 runs onResubmitClick.
            view.findViewById<TextView>(R.id.tvSaveDraft).setOnClickListener { onLeaveDayTypeClick(it) }
            view.findViewById<TextView>(R.id.tvSend).setOnClickListener { onSaveClick() }
            view.findViewById<TextView>(R.id.tvSend2).setOnClickListener { onResubmitClick() }
            view.findViewById<TextView>(R.id.tvSave).setOnClickListener { onSaveClick() }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun onChooseEmployeeClick(view: View) {
        // briefly disable the view
        MISACommon.disableView(view)
        // In the view states the click ends here, after the view has been disabled.
        if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
            return
        }
        // A multi-select picker from the change-shift package, not the one chooseEmployee opens.
        // It receives the range and type ID under the companion's key strings.
        val mIntent = Intent(
            context,
            com.cyretro.amis.screen.main.personal.timekeeping.changeshift.chooseemployee.ChooseEmployeeActivity::class.java
        )
        mIntent.putExtra(
            MISAConstant.SCREEN_TITLE,
            getString(R.string.attendance_employee)
        )
        mIntent.putExtra(MISAConstant.SINGLE_CHOOSE_MODE, false)
        mIntent.putExtra(
            "CHOOSE_EMPLOYEE_TYPE",
            EChooseEmployee.ATTENDANCE_EMPLOYEE
        )
        mIntent.putExtra("FROM_DATE_KEY", mAttendance?.fromDate)
        mIntent.putExtra("TO_DATE_KEY", mAttendance?.toDate)
        mIntent.putExtra("ATTENDANCE_TYPE_ID", mAttendance?.attendanceTypeID)
        if (mAttendance?.employeeAttendance?.isNotEmpty() == true) {
            // pass the already selected employees, leaving out deleted ones (state 3)
            mIntent.putExtra(
                MISAConstant.LIST_SELECTED_EMPLOYEE,
                Gson().toJson(
                    mAttendance?.employeeAttendance?.asSequence()
                        ?.filter { employee: ChangeShiftEmployee ->
                            employee.state == null || employee.state != 3
                        }?.toCollection(ArrayList())
                )
            )
        }
        // Shares requestCode with the other pickers; onActivityResult handles the result in its
        // ATTENDANCE_EMPLOYEE branch.
        startActivityForResult(mIntent, requestCode)
    }

    private fun onAttachImageClick(view: View) {
        // briefly disable the view
        MISACommon.disableView(view)
        // Set before the picker opens, so the focus loss it causes keeps the draft note.
        onClickChooseImageComment = true
        noteFragment?.selectPictureComment(
        )
    }

    private fun onCaptureImageClick(view: View) {
        // briefly disable the view
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.onCaptureImage()
    }

    private fun onChooseAttachmentClick(view: View) {
        // briefly disable the view
        MISACommon.disableView(view)
        onClickChooseImageComment = true
        noteFragment?.chooseAttachment()
    }

    private fun onSendNoteClick(view: View) = sendNote()

    /**
     * Replaces the placeholder bar with the real note input, shows the file row only when files
     * are waiting, and focuses the field with the keyboard; in ADD the send bar is hidden while
     * typing.
     */
    private fun onNoteFieldClick(view: View) {
        requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility =
            View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility =
            if (listNoteFileInput.isNotEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility =
            View.GONE
        MISACommon.showKeyboardWithEditText(requireView().findViewById(R.id.etNote))
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
        if (state == EntityState.ADD) {
            requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.visibility =
                View.GONE
        }

    }

    private fun onNoteFocusChanged(hasFocus: Boolean) {
        try {
            // Runs only when neither reason nor day-off has focus, so moving focus from the note
            // straight to those fields leaves the note input as it is.
            if (requireView().findViewById<EditText>(R.id.etReason) != null && !requireView().findViewById<EditText>(
                    R.id.etReason
                ).isFocused && !requireView().findViewById<EditText>(R.id.etDayOff).isFocused
            ) {
                // Focus lost: in ADD the send bar returns and the action bar hides. The draft
                // text, edited note and files are dropped unless a picker or camera flag is set,
                // and the input collapses back to the placeholder unless fromCameraActivity is
                // set.
                if (!hasFocus) {
                    if (state == EntityState.ADD) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.rlBottomAction)?.visibility =
                            View.GONE
                    }
                    if (!onClickChooseImageComment && !fromCameraActivity) {
                        requireView().findViewById<EditText>(R.id.etNote)
                            .setText("")
                        editNote = null
                        listNoteFileInput.clear()
                        noteImageInputAdapter?.notifyDataSetChanged()
                    }
                    if (!fromCameraActivity) {
                        requireView().findViewById<RecyclerView>(R.id.rvImgNote)?.visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnNote)?.visibility =
                            View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility =
                            View.VISIBLE
                    }

                } else {
                    // Focus gained: the scroll is posted so it runs after the layout has changed
                    // for the opened input.
                    requireView().findViewById<NestedScrollView>(R.id.nsv).post {
                        scrollNoteToEnd()
                    }

                    if (state == EntityState.ADD) {
                        requireView().findViewById<LinearLayout>(R.id.rlBottomButton)?.visibility =
                            View.GONE
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Scrolls to the bottom and puts focus back on the note field.
     */
    private fun scrollNoteToEnd() {
        requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
        requireView().findViewById<EditText>(R.id.etNote).requestFocus()
    }

    /**
     * Rejects this one application through RejectDialog on the activity's fragment manager; the
     * dialog's callback closes the screen.
     */
    private fun onRejectClick(view: View) {
        val rejectDialog =
            RejectDialog(arrayListOf(mLeaveApplicationEntity)) {
                hideKeyboardAndPop()
            }
        rejectDialog.show(mActivity.supportFragmentManager)
    }

    /**
     * Hides the keyboard, then pops this screen.
     */
    private fun hideKeyboardAndPop() {
        MISACommon.hideKeyBoard(requireContext())
        navigator.popFragment()
    }

    /**
     * Formats the duplicate warning with the entity's fullName.
     */
    private fun showDuplicateWarning() {
        MISACommon.hideKeyBoard(requireContext())
        val notificationDialog = ModernDialogInfo.newInstance(
            getString(R.string.notification),
            getString(R.string.error_warning_duplicate).format(mLeaveApplicationEntity.fullName)
        )
        notificationDialog.show(childFragmentManager)
    }
    private fun onApproveClick(view: View) {
        // the approval process was changed meanwhile
        if ((!MISACommon.isMisa() && mAttendance?.IsProcess == true) ||
            !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()
        ) {
            // nextStep -1 stops the approval with a notice before any request is sent.
            if (mAttendance?.nextStep == -1) {
                val notificationDialog = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.process_changed)
                )
                notificationDialog.show(childFragmentManager)
                return
            }
        }

        if (!MISACommon.isMisa()) {
            // Outside isMisa() the due date is checked first. All valid approves, all expired
            // shows a notice, and a reply with neither flag true does nothing; a null reply shows
            // an error toast.
            mPresenter.checkOverDue(mLeaveApplicationEntity.attendance?.attendanceID.toString()) { overdueResponse ->
                if (overdueResponse != null) {
                    if (overdueResponse.isAllValid == true) {
                        // Success pops the screen; a duplicate warning runs showDuplicateWarning
                        // instead.
                        approve(
                            arrayListOf(mLeaveApplicationEntity),
                            { hideKeyboardAndPop() },
                            { showDuplicateWarning() }
                        )
                    } else if (overdueResponse.isAllExpired == true) {
                        val notificationDialog = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.application_approve_overdue)
                        )
                        notificationDialog.show(childFragmentManager)
                    }
                } else {
                    MISACommon.showToastError(
                        requireContext(),
                        getString(R.string.ApplicationError)
                    )
                }
            }
        } else {
            // With isMisa() true the approval is sent without the due-date check.
            approve(
                arrayListOf(mLeaveApplicationEntity),
                { hideKeyboardAndPop() },
                { showDuplicateWarning() }
            )
        }
    }

    /**
     * hàm xử lý sự kiện khi click option
     */
    private fun onOptionClick(v: View?) {
        // A viewed application with process information gets the forward popup, anchored to the
        // tapped view.
        if (state == EntityState.VIEW_AND_DO_NOTHING && !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()) {
            val popup = ForwardApplicationOptionPopup(mActivity)
            popup.applicationObject = mAttendance
            popup.showAsDropDown(
                v, 0, 0, Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        } else if (ofMe == true) {
            val status = listOf(
                ELeaveApplicationStatus.APPROVED.code,
                ELeaveApplicationStatus.REJECTED.code
            )

            // With ofMe true, outside isMisa() the item popup is used for every status. With
            // isMisa() it is used only while the entity's Status is neither approved nor rejected;
            // otherwise the list-style popup opens with the application's ID, employee, step and
            // process flag.
            if (!status.contains(mLeaveApplicationEntity.Status) || !MISACommon.isMisa()) {
                val popup = ItemOptionPopup(mActivity, ItemOptionPopupCallback(this))
                // The suffix joins "Attendance" and the ID with a slash, for example
                // "Attendance/42".
                popup.suffix = String.format(
                    "%s/%s",
                    "Attendance",
                    mAttendance?.attendanceID
                )
                popup.isProcess = mAttendance?.IsProcess == true
                popup.status = ELeaveApplicationStatus.enumOf(mAttendance?.status)
                popup.showAsDropDown(
                    requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM
                )
                MISACommon.dimBehind(popup)
            } else {
                val popup = ItemOptionInListPopup(mActivity, ItemOptionInListCallback(this))
                popup.showOnDetail = true
                popup.applicationId = mAttendance?.attendanceID
                popup.employeeId = mAttendance?.employeeID
                popup.suffix =
                    String.format("%s/%s", "Attendance", mAttendance?.attendanceID)
                popup.nextStep = mAttendance?.nextStep
                popup.status = ELeaveApplicationStatus.enumOf(mAttendance?.status)
                popup.isProcess = !mAttendance?.processInformation.isNullOrEmptyOrBlankValue()
                popup.showAsDropDown(
                    v, 0, 0, Gravity.BOTTOM
                )
                MISACommon.dimBehind(popup)
            }
        } else {
            // When ofMe is not true, the owner popup opens instead.
            showOwnerPopup()
        }
    }

    /**
     * Hàm xử lý sự kiện click button process
     */
    private fun onProcessClick(v: View?) {
        // With no process, forward starts at step -99 with no current employee ID. nextStep -1
        // shows the changed-process notice. Otherwise forward continues from nextStep with the
        // entity's employee ID. Both forward dialogs hide the keyboard and pop the screen on
        // success.
        if (mProcess?.isApply != true && mAttendance?.processInformation.isNullOrEmptyOrBlankValue()) {
            // In for-others mode the joined attendance employee IDs are passed; otherwise the
            // sender's ID is passed as text.
            val employeeAttendanceId =
                if (mShowEmployeeAttendance == true) mAttendance?.employeeAttendanceIDs else mAttendance?.employeeID.toString()
            // -99: dialog starts from the first step of the process
            AttendanceForwardDialog(
                employeeAttendanceId,
                mLeaveApplicationEntity.attendance?.attendanceID,
                null,
                -99,
                arrayListOf(mLeaveApplicationEntity),
                callBackSuccess = {
                    MISACommon.hideKeyBoard(requireContext())
                    navigator.popFragment()
                }
            ).show(mActivity.supportFragmentManager)
        } else if (mAttendance?.nextStep == -1) {
            val dialog = ModernDialogInfo.newInstance(
                getString(R.string.notification),
                getString(R.string.process_changed)
            )
            dialog.show(childFragmentManager)
        } else {
            val employeeAttendanceId =
                if (mShowEmployeeAttendance == true) mAttendance?.employeeAttendanceIDs else mAttendance?.employeeID.toString()
            AttendanceForwardDialog(
                employeeAttendanceId,
                mLeaveApplicationEntity.attendance?.attendanceID,
                mLeaveApplicationEntity.employeeID,
                mAttendance?.nextStep,
                arrayListOf(mLeaveApplicationEntity),
                callBackSuccess = {
                    MISACommon.hideKeyBoard(requireContext())
                    navigator.popFragment()
                }
            ).show(mActivity.supportFragmentManager)
        }
    }

    /**
     * Opens the type picker with the current type and the cached list. The callback stores the
     * picked type, adjusts the day-off field, writes the type into the model, closes the picker
     * and refreshes the balances.
     */
    private fun initListenerAttendanceType(view: View) {
        navigator.addFragment(
            R.id.flRoot, AbsentTypeFragment.newInstance(
                mAttendance?.attendanceTypeID,
                listAttendanceType
            ) {
                mAttendanceType = it
                // llOnLeave shows only with isMisa(), a system type and dictionary key 1; any
                // other choice shows llUnOnLeave.
                if (MISACommon.isMisa() && mAttendanceType?.isSystem == true &&
                        mAttendanceType?.dictionaryKey == 1) {
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility = View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility = View.VISIBLE
                }
                // With isMisa() true the field is read-only, and the recomputed day count is
                // written only into etDayOff (falling back to leaveDay). leaveDay takes the value
                // when a submit handler parses the field.
                if(MISACommon.isMisa()){
                    requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = false
                    requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = false
                    setAttendanceTypeForBaseObjectAndDisplay()
                    navigator.popFragment()
                    mPresenter.calculateDayOff(mAttendanceType?.dictionaryKey,mAttendanceType?.attendanceTypeID, DateTimeUtil.convertStringToDate(mAttendance?.fromDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance().time, DateTimeUtil.convertStringToDate(mAttendance?.toDate ?: "", format = "yyyy-MM-dd'T'HH:mm:ss.SSS") ?: Calendar.getInstance().time,AppPreferences.cacheUserCAndB?.userInfo?.employeeID ?: 0) { _data, _ ->
                            requireView().findViewById<EditText>(R.id.etDayOff)
                                .setText(_data?.toString() ?: mAttendance?.leaveDay?.toString() ?: "")
                    }
                }else{
                    // Outside isMisa(), unpaid leave locks the field because it holds hours; other
                    // types can be typed.
                    if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
                        requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = false
                        requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = false
                    } else {
                        requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = true
                        requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = true
                    }
                    // setAttendanceTypeForBaseObjectAndDisplay, called next, writes this field
                    // again from the same values, but with 9.5 for missing hours.
                    requireView().findViewById<EditText>(R.id.etDayOff).setText(
                        if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave?.toString() ?: "" else mAttendance?.leaveDay?.toString() ?: "")
                    setAttendanceTypeForBaseObjectAndDisplay()
                    navigator.popFragment()
                    //checl so phep con lai
                    if (mShowEmployeeAttendance == true && !mAttendance?.employeeAttendance.isNullOrEmpty()) {
                        val reqInformationEmployee = JsonObject()
                        reqInformationEmployee.addProperty("Columns", "")
                        reqInformationEmployee.addProperty("PageIndex", 1)
                        reqInformationEmployee.addProperty("PageSize", 50)
                        reqInformationEmployee.add("QuickSearch", Gson().toJsonTree(
                            QuickSearch2().apply {
                                searchValue = ""
                                columns = ArrayList<String>().apply {
                                    add("EmployeeCode")
                                    add("FullName")
                                }
                            }))
                        val customParam = Gson().toJsonTree(
                            CustomParam2().apply {
                                attendanceTypeID = mAttendance?.attendanceTypeID
                                fromDate = mAttendance?.fromDate
                                toDate = mAttendance?.toDate
                                workingShiftID = 0
                                employeeIDs = ""
                                employeeFilter = mAttendance?.employeeAttendance?.map { it.employeeID }?.joinToString(";")
                                year = DateTimeUtil.convertStringToCalendar(mAttendance?.fromDate)?.get(Calendar.YEAR)
                            })
                        reqInformationEmployee.add("CustomParam", customParam)
                        showDialogLoading()
                        BaseModel().async(
                            compositeDisposable,
                            ServiceRetrofit.newInstance()
                                .getEmployeeAttendance(reqInformationEmployee),
                            object : ICallbackResponse<BaseListResponse<AttendanceEmployee?>> {
                                override fun onSuccess(response: BaseListResponse<AttendanceEmployee?>?) {
                                    // Gathers, as "name, " pieces, the names of employees whose
                                    // remainDay is below 0 (null counts as 0.0); an empty page
                                    // hides the rows.
                                    if (!response?.pageData.isNullOrEmpty()) {
                                        val lstRemainDayOfEmployee = response?.pageData!!.filterNotNull()
                                        val strEmployeeBalancer = StringBuilder()

                                        lstRemainDayOfEmployee.forEach {
                                            if ((it.remainDay ?: 0.0) < 0) {
                                                val employeeName = mAttendance?.employeeAttendance?.first { attendanceEmployee -> attendanceEmployee.employeeID == it.employeeID }?.employeeName
                                                strEmployeeBalancer.append("$employeeName, ")
                                            }
                                        }

                                        hideDialogLoading()
                                        if (strEmployeeBalancer.isNotEmpty()) {
                                            // Removes the last comma and keeps the space before
                                            // the message: "N1, N2, " becomes "N1, N2 " and then
                                            // gets the tvErrorsLeaveDay text appended.
                                            strEmployeeBalancer.deleteCharAt(strEmployeeBalancer.length - 2)
                                            strEmployeeBalancer.append(getString(R.string.tvErrorsLeaveDay))

                                            requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.VISIBLE
                                            requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.VISIBLE
                                            requireView().findViewById<TextView>(R.id.tvOverBalance)?.text = strEmployeeBalancer
                                        } else {
                                            requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
                                            requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
                                        }
                                    } else {
                                        hideDialogLoading()
                                        requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
                                        requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
                                    }
                                }

                                // A failed request shows its message, or an empty message when the
                                // error is null.
                                override fun onFail(error: String?) {
                                    hideDialogLoading()
                                    showMessage(error ?: "")
                                }

                            })
                    }

                    //checl so phep con lai
                    if(!mAttendance?.employeeAttendance.isNullOrEmpty() && mAttendance?.employeeAttendance!!.count() > 1){
                        // This visibility is set at once, while the balance request above may
                        // still be running; its reply can show the rows again.
                        requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
                    }else{
                        requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code && (mShowEmployeeAttendance != true || mAttendance?.employeeAttendance?.count() == 1)) View.VISIBLE else View.GONE
                    }
                }
            }
        )
    }

    private fun initListenerApprover(view: View) {
        // With an applied process, the step-aware approver screen is used. It gets the employee
        // IDs, the application ID when not adding, the current approver preselected and the next
        // step; its callback stores and shows the choice, then revalidates.
        if (mProcess?.isApply == true) {
            navigator.addFragment(
                R.id.frProcessApproval, ChooseProcessApprovalFragment.newInstance(
                    if(mShowEmployeeAttendance == true)  mAttendance?.employeeAttendanceIDs else mAttendance?.employeeID.toString(),
                    if (state != EntityState.ADD && mAttendance != null) mAttendance!!.attendanceID else null,
                    mAttendance?.employeeID,
                    "Attendance",
                    getString(R.string.approver),
                    if (mAttendance?.approvalToID != null) AttendanceEmployee(mAttendance?.approvalToID,null,if (mAttendance!= null) mAttendance?.approvalName else null) else null,
                    mPresenter.calculateNextStep(state,mAttendance,mProcess)
                ) {
                    mAttendance?.approvalName = it.employeeName
                    mAttendance?.approvalToID = it.employeeID
                    displayApprover()
                    validateButtonSendNewAttendance()
                }
            )
        } else {
            // Without an applied process, the plain single-choice picker opens and an empty choice
            // is not allowed.
            chooseEmployee(getString(R.string.approver),true, EChooseEmployee.APPROVER, false)
        }

    }

    private fun initListenerReplacer(view: View) {
        // Replacer: a single choice, which may be cleared.
        chooseEmployee(
            getString(R.string.replacer), true, EChooseEmployee.REPLACER, true
        )
    }

    private fun initListenerRelater(view: View) {
        // Relaters: several may be chosen, or none.
        chooseEmployee(getString(R.string.relater), false, EChooseEmployee.RELATER, true)
    }


    fun onAbsentTimeClick(view: View) {
        // Opens the time picker on the current range (now when a date is unparseable);
        // AbsentTimeListener receives the result.
        navigator.addFragment(
            R.id.flRoot,
            AbsentTimeFragment.newInstance(
                DateTimeUtil.convertStringToDate(
                    mAttendance?.fromDate ?: "",
                    format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                ) ?: Calendar.getInstance().time,
                DateTimeUtil.convertStringToDate(
                    mAttendance?.toDate ?: "",
                    format = "yyyy-MM-dd'T'HH:mm:ss.SSS"
                ) ?: Calendar.getInstance().time,
                true,
                AbsentTimeListener(this)
            )
        )
    }

    // Khi rời ô số ngày nghỉ: ô trống thì khóa nút gửi/lưu nháp, ngược lại cập nhật số ngày nghỉ
    fun onDayOffFocusChange(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            // view!! expects the view to still exist when focus leaves the field.
            val rootView = this.view!!
            // Empty field: the send and draft buttons are dimmed and disabled, and tvSave is left
            // alone. A non-empty field does not re-enable them here; the text watcher does.
            if (rootView.findViewById<EditText>(R.id.etDayOff).text.isNullOrEmptyOrBlankValue()) {
                rootView.findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 0.5F
                    isFocusable = false
                    isClickable = false
                }
                rootView.findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 0.5F
                    isFocusable = false
                    isClickable = false
                }
            } else {
                // Non-empty field: leaveDay takes the typed number, and text that does not parse,
                // such as "1,5", stores 1.0.
                val attendance = mAttendance
                if (attendance != null) {
                    attendance.leaveDay = try {
                        rootView.findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                        1.0
                    }
                }
            }
        }
    }

    //  ẩn bàn phím
    fun onHideKeyboardClick(view: View) {
        // The keyboard is hidden through the attached context; the form stays open.
        MISACommon.hideKeyBoard(requireContext())
    }


    /**
     * Submits the typed day count without the employee checks. leaveDay is read from the field
     * (1.0 when it does not parse), canSendNewAttendance must pass, and a zero count is refused
     * for a system type with key 1. After rounding, the over-balance rules choose between saving
     * and a notice.
     */
    fun onSaveLeaveDayClick(view: View) {
        mAttendance?.leaveDay = try {
            requireView().findViewById<EditText>(R.id.etDayOff).text?.toString()?.toDouble()
        } catch (exception: Exception) {
            MISACommon.handleException(exception)
            1.0
        }


        // Returns quietly when the form is incomplete; the dimmed buttons already show that.
        if (!canSendNewAttendance()) {
            return
        }



        if (mAttendance?.leaveDay == 0.0) {
            if (mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true) {
                val fg = ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.attendance_leave_day_must_bigger_than_0)
                )
                fg.show(childFragmentManager)
                return
            }
        }

        calculateRoundingIfCustomer {
            // Over balance means leaveDay strictly above remainLeaveDayToMonth: with 2.0 left, 3.0
            // enters this branch and 2.0 goes to the plain save below.
            if (mAttendance?.leaveDay != null && mAttendance?.leaveDay ?: 0.0 > remainLeaveDayToMonth) {
                // Over balance with no monthly use recorded: a non-system type saves as NOT_SEND,
                // and otherwise a type other than unpaid saves with its status unchanged. Anything
                // else shows day_off_validate1 for PaidLeave or day_off_validate2.
                if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.isSystem != true) {
                    mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                    //Update from
                    if (state == EntityState.ADD) {
                        // In ADD the balances and the sender's current job position and code are
                        // copied in before saving.
                        mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                        mAttendance?.numRemain =
                            if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                                mAttendance?.remainLeaveDayToMonth
                            } else {
                                senderOverBalance
                            }
                        mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                        mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                        mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                        mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                    }
                    //Process Approval
                    if (mProcess?.isApply == true) {
                        // With an applied process the application starts at step 1, with the
                        // presenter's next step.
                        mAttendance?.IsProcess = true
                        mAttendance?.step = 1
                        mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                    } else {
                        mAttendance?.IsProcess = false
                    }
                    mPresenter.addEditAttendance(mAttendance!!)
                } else if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                    //Update from
                    if (state == EntityState.ADD) {
                        mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                        mAttendance?.numRemain =
                            if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                                mAttendance?.remainLeaveDayToMonth
                            } else {
                                senderOverBalance
                            }
                        mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                        mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                        mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                        mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                    }
                    //Process Approval
                    if (mProcess?.isApply == true) {
                        mAttendance?.IsProcess = true
                        mAttendance?.step = 1
                        mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                    } else {
                        mAttendance?.IsProcess = false
                    }
                    mPresenter.addEditAttendance(mAttendance!!)
                } else {
                    val fragment = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        when (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) {
                            true -> getString(R.string.day_off_validate1)
                            false -> getString(R.string.day_off_validate2)
                        }
                    )
                    fragment.show(requireFragmentManager())
                }
            } else {
                // Within balance: the application saves as NOT_SEND, and the process fields are
                // set only outside isMisa().
                mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                //Update from
                if (state == EntityState.ADD) {
                    mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                    mAttendance?.numRemain = if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                        mAttendance?.remainLeaveDayToMonth
                    } else {
                        senderOverBalance
                    }
                    mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                    mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                    mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                    mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                }
                //Process Approval
                if (!MISACommon.isMisa()) {
                    if (mProcess?.isApply == true) {
                        mAttendance?.IsProcess = true
                        mAttendance?.step = 1
                        mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                    } else {
                        mAttendance?.IsProcess = false
                    }
                } else {
                    mAttendance?.IsProcess = false
                }
                mPresenter.addEditAttendance(mAttendance!!)
            }
        }
    }

    /**
     * Draft button: works like onSaveLeaveDayClick, but it checks the chosen employees first,
     * skips canSendNewAttendance, and hands the within-balance case to
     * UnpaidLeaveValidationAction.
     */
    fun onLeaveDayTypeClick(mView: View) {
        // For dictionary key 8 the field is not parsed, so leaveDay keeps its earlier value.
        if (mAttendanceType?.dictionaryKey != 8) {
            mAttendance?.leaveDay = try {
                requireView().findViewById<EditText>(R.id.etDayOff).text?.toString()?.toDouble()
            } catch (exception: Exception) {
                MISACommon.handleException(exception)
                1.0
            }
        }

        // Nothing else runs unless the employee checks pass; the label lets the zero check return
        // from this lambda only.
        validateShowEmployeeAttendance ConsumerValueShowEmployeeAttendance@{

            if (mAttendance?.leaveDay == 0.0) {
                if (mAttendanceType?.dictionaryKey == 1 && mAttendanceType?.isSystem == true) {
                    val fg = ModernDialogInfo.newInstance(
                        getString(R.string.notification),
                        getString(R.string.attendance_leave_day_must_bigger_than_0)
                    )
                    fg.show(childFragmentManager)
                    return@ConsumerValueShowEmployeeAttendance
                }
            }

            calculateRoundingIfCustomer {
                if (mAttendance?.leaveDay != null && mAttendance?.leaveDay ?: 0.0 > remainLeaveDayToMonth) {
                    // Here the first over-balance branch takes system types (isSystem true), the
                    // reverse of onSaveLeaveDayClick.
                    if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.isSystem == true) {
                        mAttendance?.status = ELeaveApplicationStatus.NOT_SEND.code
                        //Update from
                        if (state == EntityState.ADD) {
                            mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                            mAttendance?.numRemain =
                                if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                                    mAttendance?.remainLeaveDayToMonth
                                } else {
                                    senderOverBalance
                                }
                            mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                            mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                            mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                            mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                        }
                        //Process Approval
                        if (!MISACommon.isMisa()) {
                            if (mProcess?.isApply == true) {
                                mAttendance?.IsProcess = true
                                mAttendance?.step = 1
                                mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                            } else {
                                mAttendance?.IsProcess = false
                            }
                        } else {
                            mAttendance?.IsProcess = false
                        }
                        mPresenter.addEditAttendance(mAttendance!!)
                    } else if (mAttendance?.totalUseLeaveDayToMonth == null && mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                        //Update from
                        if (state == EntityState.ADD) {
                            mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
                            mAttendance?.numRemain =
                                if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                                    mAttendance?.remainLeaveDayToMonth
                                } else {
                                    senderOverBalance
                                }
                            mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
                            mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
                            mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
                            mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
                        }
                        //Process Approval
                        if (!MISACommon.isMisa()) {
                            if (mProcess?.isApply == true) {
                                mAttendance?.IsProcess = true
                                mAttendance?.step = 1
                                mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                            } else {
                                mAttendance?.IsProcess = false
                            }
                        } else {
                            mAttendance?.IsProcess = false
                        }
                        mPresenter.addEditAttendance(mAttendance!!)
                    } else {
                        val fragment = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            when (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) {
                                true -> getString(R.string.day_off_validate1)
                                false -> getString(R.string.day_off_validate2)
                            }, null
                        )
                        fragment.show(requireFragmentManager())
                    }
                } else {
                    //Unpaid Leave
                    UnpaidLeaveValidationAction(this).invoke()

                }
            }
        }
    }

    // Resubmits the application as waiting for approval in edit state
    private fun onResubmitClick() {
        // Resubmits without the form checks. The typed count is stored (1.0 when unparseable), the
        // status becomes waiting and the model's state becomes EDIT; outside isMisa() it goes
        // through the presenter's sendAttendance, otherwise through addEditAttendance. The owner
        // popup's send action reaches this by clicking tvSend2.
        mAttendance?.leaveDay = try {
            requireView().findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            1.0
        }
        mAttendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        mAttendance?.state = EntityState.EDIT
        if (!MISACommon.isMisa()) {
            mPresenter.sendAttendance(mAttendance!!)
        } else {
            mPresenter.addEditAttendance(mAttendance!!)
        }
    }

    private fun onSaveClick() {
        // Send and save: the typed count is stored (1.0 when unparseable) before the employee
        // check, canSendNewAttendance and the zero check; then rounding runs and sendAttendance
        // submits.
        mAttendance?.leaveDay = try {
            requireView().findViewById<EditText>(R.id.etDayOff).text.toString().toDouble()
        } catch (e: Exception) {
            MISACommon.handleException(e)
            1.0
        }
        // A rejected application goes back to waiting for approval
        if (mAttendance?.status == ELeaveApplicationStatus.REJECTED.code) {
            mAttendance?.status = ELeaveApplicationStatus.WAITING_APPROVE.code
        }
        validateShowEmployeeAttendance {
            // An incomplete form ends here with no message.
            if (canSendNewAttendance()) {
                if (mAttendance?.leaveDay == 0.0) {
                    // A zero count is refused only for a system type with dictionary key 1; other
                    // types may be sent with 0.
                    if (mAttendanceType?.dictionaryKey == 1) {
                        if (mAttendanceType?.isSystem == true) {
                            ModernDialogInfo.newInstance(
                                getString(R.string.notification),
                                getString(R.string.attendance_leave_day_must_bigger_than_0)
                            ).show(childFragmentManager)
                            return@validateShowEmployeeAttendance
                        }
                    }
                }
                calculateRoundingIfCustomer {
                    sendAttendance()
                }
            }
        }
    }

    private fun initRvNoteImage() {
        try {
            // Thumbnail row for note files, laid out horizontally and backed by listNoteFileInput.
            noteImageInputAdapter = NoteInputImageAdapter(listNoteFileInput)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvImgNote).adapter =
                noteImageInputAdapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun loadAttendanceConfig() {
        // The three steps are chained through callbacks because initBaseAttendanceModel reads
        // mShowEmployeeAttendance and mProcess, which the first two set.
        getShowAttendanceEmployeeConfig {
            getProcessSetting {
                initBaseAttendanceModel(AttendanceResponseHandler(this))
            }
        }
    }

    private fun scrollNoteToBottom() {
        requireView().findViewById<NestedScrollView>(R.id.nsv).fullScroll(View.FOCUS_DOWN)
    }

    private fun showAttendanceTypes(list: List<AttendanceType>?) {
        // An empty or null list changes nothing except hiding the loader.
        if (!list.isNullOrEmpty()) {
            if (state != EntityState.ADD) {
                // Rebuild the selected type from the saved application and the loaded list
                mAttendanceType = AttendanceType(
                    attendanceTypeID = mAttendance?.attendanceTypeID,
                    attendanceTypeName = mAttendance?.attendanceTypeName,
                    attendanceTypeName_EN = mAttendance?.attendanceTypeName_EN,
                    isSystem = list.firstOrNull { it.attendanceTypeID == mAttendance?.attendanceTypeID }?.isSystem,
                    salaryRate = mAttendance?.salaryRate,
                    dictionaryKey = list.firstOrNull { it.attendanceTypeID == mAttendance?.attendanceTypeID }?.dictionaryKey
                )
                // Balance row for the rebuilt type; setAttendanceTypeForBaseObjectAndDisplay below
                // sets these rows again, including the several-employees case.
                requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility =
                    if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility =
                    if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code
                        && (mShowEmployeeAttendance != true || mAttendance?.employeeAttendance?.size == 1)
                    ) View.VISIBLE else View.GONE
                // Days for most types; hours for unpaid leave, with 9.5 when no hours are stored.
                requireView().findViewById<EditText>(R.id.etDayOff)?.setText(
                    if (mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code) {
                        mAttendance?.leaveDay?.toString() ?: ""
                    } else {
                        (mAttendance?.numberOfHourLeave ?: 9.5).toString()
                    }
                )
                requireView().findViewById<TextView>(R.id.tvAbsentLeaveTime)?.text =
                    if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) getString(R.string.absent_hour)
                    else getString(R.string.absent_day)
            } else {
                // Adding starts with the first type in the list.
                mAttendanceType = list[0]
            }
            // Day-off can be typed only outside isMisa(), while adding or editing, and for types
            // other than unpaid leave.
            if (!MISACommon.isMisa() && (state == EntityState.EDIT || state == EntityState.ADD)
                && mAttendanceType?.dictionaryKey != EStatusAbsent.UnpaidLeave.code
            ) {
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = true
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = true
            } else {
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusable = false
                requireView().findViewById<EditText>(R.id.etDayOff).isFocusableInTouchMode = false
            }
            listAttendanceType.clear()
            listAttendanceType.addAll(list)
            // Copies the type into the model, fills the type fields and loads the balances.
            setAttendanceTypeForBaseObjectAndDisplay()
        }
        hideDialogLoading()
    }

    internal fun sendAttendance() {
        // Fills the balance snapshot stored with the application: totalLeaved from the used days,
        // numRemain from senderOverBalance for unpaid leave or from the month's remainder
        // otherwise, and numLeave from the month's use.
        mAttendance?.totalLeaved = mAttendance?.totalUsedLeaveDay
        mAttendance?.numRemain = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) {
            senderOverBalance
        }else{
            mAttendance?.remainLeaveDayToMonth
        }
        mAttendance?.numLeave = mAttendance?.totalUseLeaveDayToMonth
        /**
         * đối với trường hợp sửa đơn thì lấy vị trí trước khi nghỉ
         * đối với trường hợp thêm mới thì lấy vị trí hiện tại
         * */
        if (state == EntityState.ADD) {
            mAttendance?.jobPositionID = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionID
            mAttendance?.jobPositionName = AppPreferences.cacheUserCAndB?.userInfo?.jobPositionName
            mAttendance?.employeeCode = AppPreferences.cacheUserCAndB?.userInfo?.employeeCode.toString()
        } else {
            mAttendance?.jobPositionID = mAttendance?.jobPositionID
            mAttendance?.jobPositionName = mAttendance?.jobPositionName
            mAttendance?.employeeCode = mAttendance?.employeeCode
        }

        // With an applied process: when adding, nextStep is the calculated step, and step takes
        // that same value outside isMisa() or 1 with it. When editing, only nextStep is
        // recalculated and step stays as loaded.
        if (mProcess != null && mProcess?.isApply == true) {
            val nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
            mAttendance?.IsProcess = true
            if (state == EntityState.ADD) {
                mAttendance?.nextStep = nextStep
                if (!MISACommon.isMisa()) {
                    mAttendance?.step = nextStep
                } else {
                    mAttendance?.step = 1
                }
            } else {
                if (MISACommon.isMisa()) {
                    mAttendance?.nextStep = nextStep
                } else {
                    mAttendance?.nextStep = mPresenter.calculateNextStep(state, mAttendance, mProcess)
                }
            }
        } else {
            mAttendance?.IsProcess = false
        }

        // Before saving, the approver is checked against the process for a new application with
        // isMisa() or an edited one without it; missing values fall back to step 2 and ID 0. A
        // false answer keeps the form open with a fixed notice, and nothing is saved.
        if (mAttendance?.IsProcess == true && ((state == EntityState.ADD && MISACommon.isMisa()) || (state == EntityState.EDIT && !MISACommon.isMisa()))) {
            CnBCommon.checkApproval(
                    EnumTimeKeepingType.LEAVE_APPLICATION.type,
                    EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode,
                    mAttendance?.nextStep ?: 2,
                    mAttendance?.approvalToID ?: 0,
                    mAttendance?.employeeID ?: 0,
                    null) {
                if (it == true) {
                    mPresenter.addEditAttendance(mAttendance!!)
                } else {
                    ModernDialogInfo.newInstance(
                        "",
                        "Người duyệt đơn đã thay đổi theo qui trình. Vui lòng chọn lại người duyệt khác. "
                    ).show(childFragmentManager)
                }
            }
        } else {
            // Every other case saves straight away.
            mPresenter.addEditAttendance(mAttendance!!)
        }
    }


    /**
     * Gửi bình luận
     */
    private fun sendNote() {
        try {
            // With nothing typed and no files, nothing is sent.
            if (view!!.findViewById<EditText>(R.id.etNote).text.isNullOrEmptyOrBlankValue() && listNoteFileInput.isNullOrEmpty()) {
                return
            }

            // A new note written while adding is kept only in mAttendance.notes, at index 0 with
            // state ADD, and reaches the server with the application. Any files are uploaded
            // first, and their upload result is stored as JSON in fileAttachs.
            if (editNote == null) {
                if (state == EntityState.ADD) {
                    if (listNoteFileInput.isNullOrEmpty()) {
                        mAttendance?.notes?.add(
                            0,
                            Note(
                                content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                attendanceNoteID = ENoteType.ATTENDANCE.value,
                                createUserID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                createdDate = convertDateToString(Calendar.getInstance().time),
                                state = EntityState.ADD
                            )
                        )
                        noteFragment?.setFullNote_(mAttendance?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    } else {
                        // đăng lên file
                        showDialogLoading()
                        noteFragment?.uploadImage(listNoteFileInput) { dataUploadFileEntity ->
                            hideDialogLoading()
                            mAttendance?.notes?.add(
                                0,
                                Note(
                                    content = view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                    attendanceNoteID = ENoteType.ATTENDANCE.value,
                                    createUserID = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    userName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    createdDate = convertDateToString(Calendar.getInstance().time),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(dataUploadFileEntity)
                                )
                            )
                            noteFragment?.setFullNote_(mAttendance?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    }
                } else {
                    // nếu đơn đang sửa
                    if (!listNoteFileInput.isNullOrEmpty()) {
                        // đăng lên file
                        showDialogLoading()
                        // Editing an application: the files are uploaded, then the note is sent
                        // through the presenter's addEditNote with 1 and no note ID. Without
                        // files, fileAttach is the JSON of an empty list, "[]".
                        noteFragment?.uploadImage(listNoteFileInput) { dataUploadFileEntity ->
                            hideDialogLoading()
                            // đăng lên thành công thì gửi lên dat
                            mPresenter.addEditNote(
                                view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                mAttendance?.attendanceID ?: 0,
                                1,
                                null,
                                fileAttach = Gson().toJson(dataUploadFileEntity)
                            )
                        }
                    } else {
                        mPresenter.addEditNote(
                            view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            mAttendance?.attendanceID ?: 0, 1, null, fileAttach = Gson().toJson(
                                arrayListOf<DataUploadFileEntity>()
                            )
                        )
                    }
                }
            } else {
                // sửa ghi chú:
                // nếu đơn đang thêm mới
                if (state == EntityState.ADD) {
                    // đăng lên file
                    // chia file thành file cũ file mới
                    // list file cũ: fileID isNotBlank
                    val listTemp = arrayListOf<FileModel>()
                    // Only files without a fileId are uploaded. With A holding an ID and B without
                    // one, only B is uploaded, and fileAttachs becomes [A, B]: A is kept from its
                    // ID and name, and B comes from the upload result.
                    listTemp.addAll(listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() })
                    // đăng lên file
                    if (listTemp.isNotEmpty()) {
                        showDialogLoading()
                        noteFragment?.uploadImage(listTemp) { dataUploadFileEntity ->
                            hideDialogLoading()
                            editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            // file cũ
                            val listFileFinal = arrayListOf<DataUploadFileEntity>()
                            listFileFinal.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                                .map {
                                    DataUploadFileEntity().apply {
                                        this.fileID = it.fileId
                                        this.fileName = it.fileName
                                    }
                                })
                            // file mới
                            listFileFinal.addAll(dataUploadFileEntity.map {
                                // Upload results become DataUploadFileEntity through a Gson round
                                // trip.
                                Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                            })
                            // rồi đến file mới đăng tải lên để lấy id xong trộn vào listFileFinalModel
                            editNote?.fileAttachs = Gson().toJson(listFileFinal)
                            // The edited note was changed in place; the edit state and files are
                            // then cleared and the list redrawn.
                            editNote = null
                            listNoteFileInput.clear()
                            noteFragment?.setFullNote_(mAttendance?.notes)
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        // file cũ
                        val listFileFinal = arrayListOf<DataUploadFileEntity>()
                        // No new files: only the files that already have IDs are kept.
                        listFileFinal.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                            .map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                        editNote?.fileAttachs = Gson().toJson(listFileFinal)
                        editNote = null
                        listNoteFileInput.clear()
                        noteFragment?.setFullNote_(mAttendance?.notes)
                        context?.let { MISACommon.hideKeyBoard(it) }
                    }
                } else {
                    // nếu đơn đang sửa
                    val listTemp = arrayListOf<FileModel>()
                    listTemp.addAll(listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() })
                    // list file cũ: fileID isNotBlank
                    if (listTemp.isNotEmpty()) {
                        showDialogLoading()
                        // Editing an application: the same merge of kept and uploaded files, then
                        // addEditNote is sent with 2 and the note's ID.
                        noteFragment?.uploadImage(listTemp) { dataUploadFileEntity ->
                            hideDialogLoading()
                            // file cũ
                            val listFileFinal = arrayListOf<DataUploadFileEntity>()
                            listFileFinal.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                                .map {
                                    DataUploadFileEntity().apply {
                                        this.fileID = it.fileId
                                        this.fileName = it.fileName
                                    }
                                })
                            // file mới
                            listFileFinal.addAll(dataUploadFileEntity.map {
                                Gson().fromJson(Gson().toJson(it), DataUploadFileEntity::class.java)
                            })
                            editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()
                            // rồi đến file mới đăng tải lên để lấy id xong trộn vào listFileFinalModel
                            editNote?.fileAttachs = Gson().toJson(listFileFinal)

                            // sau khi đăng file thì gửi lên server
                            mPresenter.addEditNote(
                                view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                                mAttendance?.attendanceID ?: 0, 2, editNote?.noteID,
                                fileAttach = editNote?.fileAttachs
                            )
                            editNote = null
                            listNoteFileInput.clear()
                            context?.let { MISACommon.hideKeyBoard(it) }
                        }
                    } else {
                        // No new files: every remaining file already has an ID, and all of them go
                        // with the text.
                        editNote?.content = view!!.findViewById<EditText>(R.id.etNote).text.toString()

                        editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                            DataUploadFileEntity().apply {
                                this.fileID = it.fileId
                                this.fileName = it.fileName
                            }
                        })
                        // req luon đến data
                        mPresenter.addEditNote(
                            view!!.findViewById<EditText>(R.id.etNote).text.toString(),
                            mAttendance?.attendanceID ?: 0, 2, editNote?.noteID,
                            fileAttach = editNote?.fileAttachs
                        )
                    }


                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }
    //</editor-fold>
    
    fun setAttendanceTypeForBaseObjectAndDisplay() {
        try {
            // The label switches between hours for unpaid leave and days for other types.
            requireView().findViewById<TextView>(R.id.tvAbsentLeaveTime).text = if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) getString(R.string.absent_hour) else getString(R.string.absent_day)
            // The field shows hours for unpaid leave (9.5 when none are stored) or leaveDay for
            // other types.
            requireView().findViewById<EditText>(R.id.etDayOff).setText((if (mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) mAttendance?.numberOfHourLeave ?: 9.5 else mAttendance?.leaveDay).toString())
            // Copies the type into the model. salaryRate comes from the type's achievedRate, and
            // the dictionaryKey written here is the one canSendNewAttendance reads.
            mAttendance?.apply {
               attendanceTypeID = mAttendanceType?.attendanceTypeID
               attendanceTypeName = mAttendanceType?.attendanceTypeName
               attendanceTypeName_EN = mAttendanceType?.attendanceTypeName_EN
               salaryRate = mAttendanceType?.achievedRate
               dictionaryKey = mAttendanceType?.dictionaryKey
            }

            // The English name is used only when cacheLanguage is "en" outside isMisa(), falling
            // back to attendanceTypeName; in every other case attendanceTypeName is used.
            requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType).setContent(if (MISACommon.cacheLanguage == "en" && !MISACommon.isMisa()) mAttendanceType?.attendanceTypeName_EN ?: mAttendanceType?.attendanceTypeName ?: "" else mAttendanceType?.attendanceTypeName ?: "")
            // The rate shows as a whole number; toInt drops the fraction, so 99.9 shows as 99.
            requireView().findViewById<TextView>(R.id.tvArchivedRate).text = Html.fromHtml(String.format(getString(R.string.archived_rate_html), mAttendance?.salaryRate?.toInt() ?: 0))

            // Several employees hide the balance row and the over-balance text. Otherwise the row
            // shows except for unpaid leave, and unpaid leave shows the over-balance text unless
            // for-others mode is on with anything other than exactly one employee.
            if(mAttendance?.employeeAttendance != null && mAttendance!!.employeeAttendance!!.isNotEmpty() && (mAttendance?.employeeAttendance?.size ?: 0) > 1){
                requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = View.GONE
            } else {
                requireView().findViewById<RelativeLayout>(R.id.ln)?.visibility = if(mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code) View.GONE else View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvOverBalance)?.visibility = if(mAttendanceType?.dictionaryKey == EStatusAbsent.UnpaidLeave.code)(if(mShowEmployeeAttendance == true)(if(mAttendance?.employeeAttendance == null || mAttendance!!.employeeAttendance!!.size != 1) View.GONE else View.VISIBLE) else View.VISIBLE) else View.GONE
            }
                   
            // The over-balance text uses senderOverBalance when state is 1 and numRemain
            // otherwise, with at most two decimals and a dot separator.
            requireView().findViewById<TextView>(R.id.tvOverBalance).text = Html.fromHtml(
                String.format(
                    "%s <b>%s</b>", getString(R.string.over_balance), DecimalFormat("#.##").format(
                        if(state == 1) senderOverBalance else mAttendance?.numRemain ?: 0.0
                    ).replace(",", ".")
                )
            )
            // Viewing with isMisa() and a system type with key 1 fills the four summary lines from
            // the model's stored figures. Every other case shows the other block and fetches fresh
            // balances or the over-balance figure.
            if((state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) && MISACommon.isMisa() && (mAttendanceType?.isSystem == true && mAttendanceType?.dictionaryKey == 1)){
                requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text = Html.fromHtml(String.format(getString(R.string.total_annual_leave_v2), mAttendance?.numLeaveCurrentYear?.toFloat() ?: 0))
                requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text = Html.fromHtml(String.format(getString(R.string.number_of_vacation_days_taken_v2), mAttendance?.totalLeaved?.toFloat() ?: 0))
                requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text = Html.fromHtml(String.format(getString(R.string.remaining_leave_days_v2), mAttendance?.remainLeaveDay?.toFloat() ?: 0))
                requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text = Html.fromHtml(String.format(getString(R.string.number_of_days_of_leave_v2), mAttendance?.numRemain?.toFloat() ?: 0))
                requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility = View.GONE
            }else{
                requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility = View.VISIBLE
                getInfoAttendanceOrGetOverBalance()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Options for a viewer whose ofMe is not true. Edit swaps this screen for an EDIT instance
     * with an empty success callback, and delete asks for confirmation before the presenter
     * deletes (ID 0 when missing). Send, approve and reject click the matching buttons so that
     * those buttons' own handlers run.
     */
    @Suppress("DEPRECATION")
    private fun showOwnerPopup() {
        val popup = CnbOwnerPopup(mActivity, object : CnbOwnerPopup.IOptionCallback {
            override fun onEdit() {
                navigator.popFragment()
                navigator.addFragment(
                    R.id.flRoot,
                    newInstance(ofMe, EntityState.EDIT, mLeaveApplicationEntity, { }),
                    typeAnimation = 0
                )
            }

            override fun onDelete() {
                val message = DialogMessage.newInstance(null, getString(R.string.confirm_delete_attendance))
                message.setOnClickAccept(object : DialogMessage.IClickAccept {
                    override fun onClickAccept(txt: String?) {
                        mPresenter.deleteAttendance(mAttendance!!.attendanceID ?: 0)
                    }
                })
                message.show(parentFragmentManager)
            }

            override fun onSend() {
                // The loader shows before the click that starts onResubmitClick.
                showDialogLoading()
                requireView().findViewById<TextView>(R.id.tvSend2).performClick()
            }

            override fun onApprove() {
                requireView().findViewById<LinearLayout>(R.id.lnApprove).performClick()
            }

            override fun onReject() {
                requireView().findViewById<LinearLayout>(R.id.lnReject).performClick()
            }
        })

        popup.applicationObject = mAttendance
        popup.showAsDropDown(requireView().findViewById<ImageView>(R.id.ivOption), 0, 0, Gravity.BOTTOM)
        MISACommon.dimBehind(popup)
    }
    
    // The approver may not be one of the employees on leave: clear it if it is
    private fun validateApprover(){
        try {
            (mAttendance?.employeeAttendance ?: arrayListOf()).forEach {
                if (it.employeeID == mAttendance?.approvalToID) {
                    mAttendance?.approvalToID = null
                    mAttendance?.approvalName = null
                    displayApprover()
                    validateButtonSendNewAttendance()
                    return
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Enables tvSend, tvSaveDraft and tvSave at full opacity when canSendNewAttendance passes;
     * otherwise dims them to half opacity and makes them unclickable.
     */
    fun validateButtonSendNewAttendance() {
        try {
            if (canSendNewAttendance()) {
                requireView().findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
                requireView().findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
                requireView().findViewById<TextView>(R.id.tvSave).apply {
                    alpha = 1f
                    isFocusable = true
                    isClickable = true
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSend).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
                requireView().findViewById<TextView>(R.id.tvSaveDraft).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
                requireView().findViewById<TextView>(R.id.tvSave).apply {
                    alpha = 0.5f
                    isFocusable = false
                    isClickable = false
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun validateShowEmployeeAttendance(nextAction: () -> Unit) {
        if (!MISACommon.isMisa() && mShowEmployeeAttendance == true) {
            // A list with no employee left (null, empty, or only rows marked DELETE) blocks
            // submission with a dialog, and nextAction is not run.
            if (mAttendance?.employeeAttendance?.any { it.state != EntityState.DELETE } != true) {
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    getString(R.string.need_choose_at_least_one_attendance_employee)
                ).show(requireFragmentManager())
                return
            }
            // Warn about employees whose requested leave exceeds their remaining balance
            when (mAttendanceType?.dictionaryKey) {
                // Dictionary key 1: each chosen employee whose remainLeaveDay (null as 0.0) is
                // below leaveDay is listed in bold with the balance. leaveDay 2.0 against a
                // balance of 1.5 lists that employee with 1.5, and the dialog stops the send.
                1 -> {
                    val menuStr = "${
                        mAttendance?.employeeAttendance?.filter { (mAttendance?.leaveDay ?: 0.0) > (it.remainLeaveDay ?: 0.0) }
                            ?.joinToString(", ") { "<b>${it.employeeName}</b> (<b>${it.remainLeaveDay}</b> ngày)" }
                    }"
                    if (mAttendance?.employeeAttendance?.any { (mAttendance?.leaveDay ?: 0.0) > (it.remainLeaveDay ?: 0.0) } == true) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(
                                getString(R.string.ateendance_employee_warning_dictionary_1),
                                menuStr
                            )
                        ).show(requireFragmentManager())
                        return
                    }
                }
                // Key 8 compares numberOfHourLeave with compensationLeaveRemaining, in hours.
                8 -> {
                    val menuStr = "${
                        mAttendance?.employeeAttendance?.filter { (mAttendance?.numberOfHourLeave ?: 0.0) > (it.compensationLeaveRemaining ?: 0.0) }
                            ?.joinToString(", ") { "<b>${it.employeeName}</b> (<b>${it.compensationLeaveRemaining}</b> giờ)" }
                    }"
                    if (mAttendance?.employeeAttendance?.any { (mAttendance?.numberOfHourLeave ?: 0.0) > (it.compensationLeaveRemaining ?: 0.0) } == true) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(
                                getString(R.string.ateendance_employee_warning_dictionary_3),
                                menuStr
                            )
                        ).show(requireFragmentManager())
                        return
                    }
                }
                else -> {
                    // Other keys compare days as key 1 does, but use the second warning text.
                    val menuStr = "${
                        mAttendance?.employeeAttendance?.filter { (mAttendance?.leaveDay ?: 0.0) > (it.remainLeaveDay ?: 0.0) }
                            ?.joinToString(", ") { "<b>${it.employeeName}</b> (<b>${it.remainLeaveDay}</b> ngày)" }
                    }"
                    if (mAttendance?.employeeAttendance?.any { (mAttendance?.leaveDay ?: 0.0) > (it.remainLeaveDay ?: 0.0) } == true) {
                        ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            String.format(
                                getString(R.string.ateendance_employee_warning_dictionary_2),
                                menuStr
                            )
                        ).show(requireFragmentManager())
                        return
                    }
                }
            }
        }
        // Reached only when no check stopped the flow: with isMisa(), outside for-others mode, or
        // when every balance suffices.
        nextAction.invoke()
    }

    /**
     * Formats a date in the yyyy-MM-dd'T'HH:mm:ss.SSS pattern used for fromDate and toDate, so
     * stored values parse back with the same pattern.
     */
    fun convertDateToString(dateValue: Date?): String? {
        return DateTimeUtil.convertDateToString(
            dateValue, "yyyy-MM-dd'T'HH:mm:ss.SSS"
        )
    }

    /**
     * Wraps the presenter's shift request in the loader and passes a null success flag as false.
     * initBaseAttendanceModel uses the two strings as start and end times and the flag as the
     * next-day switch.
     */
    fun getListWorkingShift(consumer: (String?, String?, Boolean) -> Unit) {
        showDialogLoading()
        mPresenter.getListWorkingShift { listHolidayShiftName, listNormalShiftName, isSuccess ->
            hideDialogLoading()
            consumer.invoke(
                listHolidayShiftName, listNormalShiftName, isSuccess == true
            )
        }
    }

    override fun initView(view: View) {
        try {
            isHideKeyBroadWhenTouchOutSiteEditText = false
            // Setup image adapter
            initRvNoteImage()
            // With isMisa() true the note attachment buttons are hidden and the start margin view
            // shows; otherwise the reverse.
            if (MISACommon.isMisa()) {
                requireView().findViewById<LinearLayout?>(R.id.lnNoteAttact)?.visibility = View.GONE
                requireView().findViewById<View?>(R.id.viewMarginStart)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout?>(R.id.lnNoteAttact)?.visibility = View.VISIBLE
                requireView().findViewById<View?>(R.id.viewMarginStart)?.visibility = View.GONE
            }
            // Loads the employee setting, builds the form's application (a new one, or the one to
            // view or edit) and fills the views once the process setting has come.
            loadAttendanceConfig()
            // The form's views take their taps and typing
            initListener()
            // Reason field is single-line only while adding or editing
            if (state == EntityState.ADD || state == EntityState.EDIT) {
                requireView().findViewById<EditText>(R.id.etReason).maxLines = 1
                requireView().findViewById<EditText>(R.id.etReason).isSingleLine = true
            } else {
                requireView().findViewById<EditText>(R.id.etReason).maxLines = 100
                requireView().findViewById<EditText>(R.id.etReason).isSingleLine = false
            }

            // layout form for reason, relater and replacer fields
            if (!MISACommon.isMisa()) {
                // Layout form outside isMisa(). With none configured, the reason title gets its
                // required-style text. Otherwise the relater and replacer stars and the reason
                // title follow the required flags, and the buttons are rechecked because
                // canSendNewAttendance reads this list.
                CnBCommon.getLayoutForm(EnumTimeKeepingType.LEAVE_APPLICATION.subSystemCode) {
                    listLayoutForm = it
                    if (listLayoutForm.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.tvReasonTitle)
                            .text = Html.fromHtml(getString(R.string.reason_attendance))
                    } else {
                        val isReasonRequired =
                            (listLayoutForm?.firstOrNull { form -> form.fieldName == "Reason" })?.isRequired == true
                        val isRelaterRequired =
                            (listLayoutForm?.firstOrNull { form -> form.fieldName == "RelationShipNames" })?.isRequired == true
                        val isReplacerRequired =
                            (listLayoutForm?.firstOrNull { form -> form.fieldName == "SubstituteName" })?.isRequired == true

                        requireView().findViewById<TextViewWithTitle>(R.id.tvRelater)
                            .showRedStar(isRelaterRequired)

                        requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer)
                            .showRedStar(isReplacerRequired)

                        requireView().findViewById<TextView>(R.id.tvReasonTitle)
                            .text = if (isReasonRequired) {
                            Html.fromHtml(getString(R.string.reason_attendance))
                        } else {
                            getString(R.string.absent_reason)
                        }
                        validateButtonSendNewAttendance()
                    }
                }

                // View states clear the required stars and use the plain reason title.
                if (state == EntityState.VIEW || state == EntityState.VIEW_AND_DO_NOTHING) {
                    requireView().findViewById<TextViewWithTitle>(R.id.tvRelater).showRedStar(false)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvReplacer).showRedStar(false)
                    requireView().findViewById<TextView>(R.id.tvReasonTitle)
                        .text = getString(R.string.absent_reason)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvAbsentType).showRedStar(false)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvTime).showRedStar(false)
                    requireView().findViewById<TextViewWithTitle>(R.id.tvApprover).showRedStar(false)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only this fragment's request code with RESULT_OK is handled; a cancelled picker changes
        // nothing.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

            // Parsed as AttendanceEmployee for the single-choice and relater pickers; the
            // attendance-employee case parses the same extra again as ChangeShiftEmployee.
            val typeListEmployee = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            var listEmployee: ArrayList<AttendanceEmployee>? =
                MISACommon.convertJsonToList(
                    data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                    typeListEmployee
                )

            when (data?.getIntExtra("CHOOSE_EMPLOYEE_TYPE", 0)) {
                EChooseEmployee.RELATER -> {
                    // Relaters are stored joined with "; ", so IDs 4 and 7 give "4; 7"; an empty
                    // pick clears both fields.
                    if (listEmployee.isNullOrEmpty()) {
                        mAttendance?.relationShipNames = ""
                        mAttendance?.relationShipIDs = ""
                    } else {
                        mAttendance?.relationShipIDs =
                            listEmployee.map { it.employeeID.toString() }
                                .joinToString("; ")
                        mAttendance?.relationShipNames = listEmployee.map { it.employeeName }
                            .joinToString("; ")
                    }
                    displayRelater()
                    validateButtonSendNewAttendance()
                }
                EChooseEmployee.APPROVER -> {
                    // Only the first picked employee becomes the approver. An empty pick sets the
                    // name to "" and the ID to null, which canSendNewAttendance refuses.
                    if (listEmployee.isNullOrEmpty()) {
                        mAttendance?.approvalName = ""
                        mAttendance?.approvalToID = null
                    } else {
                        mAttendance?.approvalName = listEmployee[0].employeeName
                        mAttendance?.approvalToID = listEmployee[0].employeeID
                    }
                    displayApprover()
                    validateButtonSendNewAttendance()
                }
                EChooseEmployee.REPLACER -> {
                    // The replacer works the same way, from the first picked employee.
                    if (listEmployee.isNullOrEmpty()) {
                        mAttendance?.substituteName = ""
                        mAttendance?.substituteID = null
                    } else {
                        mAttendance?.substituteName = listEmployee[0].employeeName
                        mAttendance?.substituteID = listEmployee[0].employeeID
                    }
                    displayReplacer()
                    validateButtonSendNewAttendance()
                }
                EChooseEmployee.ATTENDANCE_EMPLOYEE -> {
                    //chon nhan vien cham cong
                    val selectedEmployee = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
                    val changeShiftEmployees: ArrayList<ChangeShiftEmployee>? = MISACommon.convertJsonToList<ChangeShiftEmployee>(
                        selectedEmployee,
                        object : TypeToken<ArrayList<ChangeShiftEmployee>>() {}.type)
                    if (!changeShiftEmployees.isNullOrEmpty()) {
                        // Adding, or editing an application that loaded no employees: the pick
                        // replaces the list, every entry is marked ADD, and the IDs, codes and
                        // names are joined with ";".
                        if (state == EntityState.ADD) {
                            //them moi
                            changeShiftEmployees.forEach { it.state = EntityState.ADD }
                            mAttendance?.let {
                                it.employeeAttendance = changeShiftEmployees
                                it.employeeAttendanceIDs =
                                    changeShiftEmployees.map { it.employeeID }.joinToString(";")
                                it.employeeAttendanceCodes =
                                    changeShiftEmployees.map { it.employeeCode }.joinToString(";")
                                it.employeeAttendanceNames =
                                    changeShiftEmployees.map { it.employeeName }.joinToString(";")
                            }
                        } else {
                            //sua
                            if (listEmployeeAttendanceTmp.isEmpty()) {
                                changeShiftEmployees.forEach { it.state = EntityState.ADD }
                                mAttendance?.let {
                                    it.employeeAttendance = changeShiftEmployees
                                    it.employeeAttendanceIDs =
                                        changeShiftEmployees.map { it.employeeID }.joinToString(";")
                                    it.employeeAttendanceCodes =
                                        changeShiftEmployees.map { it.employeeCode }.joinToString(";")
                                    it.employeeAttendanceNames =
                                        changeShiftEmployees.map { it.employeeName }.joinToString(";")
                                }
                            } else {
                                // Editing with saved employees: saved rows are kept, new picks are
                                // added as ADD, and saved rows missing from the pick are marked
                                // DELETE. With saved 1 and 2 and picked 2 and 3, the list becomes
                                // 1 (DELETE), 2 (EDIT), 3 (ADD), and the IDs join to "2;3".
                                val finalEmployees: ArrayList<ChangeShiftEmployee> = ArrayList()

                                finalEmployees.addAll(listEmployeeAttendanceTmp)
                                // A picked employee who was already saved keeps the saved object
                                // and its state; the picker's copy is dropped.
                                for (employee in changeShiftEmployees) {
                                    val isInList: Boolean =
                                        listEmployeeAttendanceTmp.any { it.employeeID == employee.employeeID }

                                    if (!isInList) {
                                        employee.state = EntityState.ADD
                                        finalEmployees.add(employee)
                                    }
                                }

                                for (employee in listEmployeeAttendanceTmp) {
                                    val isInList: Boolean =
                                        changeShiftEmployees.any { it.employeeID == employee.employeeID }
                                    if (!isInList) {
                                        employee.state = EntityState.DELETE
                                    }
                                }

                                // Deleted employees stay in the list but are left out of the joined fields
                                mAttendance?.let {
                                    it.employeeAttendance = finalEmployees
                                    it.employeeAttendanceIDs =
                                        finalEmployees.filter { emp -> emp.state != 3 }
                                            .map { it.employeeID }.joinToString(";")
                                    it.employeeAttendanceCodes =
                                        finalEmployees.filter { emp -> emp.state != 3 }
                                            .map { it.employeeCode }.joinToString(";")
                                    it.employeeAttendanceNames =
                                        finalEmployees.filter { emp -> emp.state != 3 }
                                            .map { it.employeeName }.joinToString(";")
                                }
                            }
                        }

                    } else {
                        //mang rong
                        if (state == EntityState.EDIT) {
                            // Empty pick while editing: saved employees stay in the list marked
                            // DELETE, and with no saved ones the list is emptied.
                            if (listEmployeeAttendanceTmp.isNotEmpty()) {
                                mAttendance?.employeeAttendance?.forEach { it.state = EntityState.DELETE }
                            } else {
                                mAttendance?.employeeAttendance = ArrayList()
                            }
                        } else {
                            mAttendance?.employeeAttendance = ArrayList()
                        }
                        // With an empty pick, the joined fields become null, not empty strings.
                        mAttendance?.let {
                            it.employeeAttendanceIDs = null
                            it.employeeAttendanceCodes = null
                            it.employeeAttendanceNames = null
                        }
                    }
                    // Redraws the employee row and balance rows, then drops an approver who is now
                    // one of the chosen employees.
                    bindAttendanceEmployeeAndValidateAttendanceInfo()
                    validateApprover()
                }
            }
        }
    }

    override fun onAddEditAttendanceSuccess() {
        try {
            // New applications also store the entered values in the user option and in its local
            // cache through the presenter.
            if (state == EntityState.ADD) {
                mPresenter.saveToUserOption(mAttendance!!)
                mPresenter.addLocalCacheCnBUserOption(mAttendance!!)
            }
            // The caller's callback runs before the screen is popped and the reload event is
            // posted.
            addEditSuccessConsumer.invoke()
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    override fun onAddEditNoteSuccess(note: Note?, noteState: Int) {
        try {
            // Resets the note input to its placeholder state before the list is updated.
            context?.let { MISACommon.hideKeyBoard(it) }
            requireView().findViewById<EditText>(R.id.etNote).setText("")
            listNoteFileInput.clear()
            noteImageInputAdapter?.notifyDataSetChanged()
            editNote = null
            view?.let {
                it.findViewById<LinearLayout>(R.id.lnFakeNote)?.visibility = View.VISIBLE
                it.findViewById<LinearLayout>(R.id.lnNote)?.visibility = View.GONE
                it.findViewById<RecyclerView>(R.id.rvImgNote)?.visibility = View.GONE
            }
            // noteState 1 with a note inserts it at the top and scrolls to the bottom after
            // layout; any other state copies content and files onto the shown note with the same
            // noteID.
            if (noteState == 1) {
                if (note != null) {
                    mAttendance?.notes?.add(0, note)
                    noteFragment?.setFullNote_(mAttendance?.notes, true)
                    view?.let {
                        val nsv = it.findViewById<NestedScrollView>(R.id.nsv)
                        nsv.post { nsv.fullScroll(View.FOCUS_DOWN) }
                    }
                }
            } else {
                noteFragment?.itemDisplay?.forEach {
                    if (it is Note && it.noteID == note?.noteID) {
                        it.content = note?.content
                        it.fileAttachs = note?.fileAttachs
                    }
                }
                noteFragment?.adapter?.notifyDataSetChanged()
            }
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun onDuplicateApplication(item: DuplicateApplication?) {
        try {
            // Without a clashing application nothing is shown. Otherwise the message holds this
            // application's range plus the clashing type and its range, each formatted as
            // dd/MM/yyyy HH:mm.
            item?.let {
                val mNoti = getString(R.string.notification)
                val mHaveApplyLeaveForFromTo = String.format(
                    getString(R.string.duplicate_application),
                    DateTimeUtil.convertDateTime(
                        mAttendance?.fromDate ?: "",
                        "dd/MM/yyyy HH:mm"
                    ),
                    DateTimeUtil.convertDateTime(mAttendance?.toDate ?: "", "dd/MM/yyyy HH:mm"),
                    it.attendanceTypeName,
                    DateTimeUtil.convertDateTime(it.fromDate ?: "", "dd/MM/yyyy HH:mm"),
                    DateTimeUtil.convertDateTime(it.toDate ?: "", "dd/MM/yyyy HH:mm")
                )
                val modernDialogInfo =
                    ModernDialogInfo.newInstance(
                        mNoti,
                        mHaveApplyLeaveForFromTo
                    )
                modernDialogInfo.show(this.childFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onApproverNotMatchWhenEdit() {
        try {
            // The message text is fixed in the code rather than taken from a string resource.
            val modernDialogInfo =
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    "Ng\u01b0\u1eddi duy\u1ec7t \u0111\u01a1n \u0111\u00e3 thay \u0111\u1ed5i theo qui tr\u00ecnh. Vui l\u00f2ng ch\u1ecdn l\u1ea1i ng\u01b0\u1eddi duy\u1ec7t kh\u00e1c. "
                )
            modernDialogInfo.show(childFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDeleteAttendance(attendance: AttendanceResponse?) {
        // The deleted application passed in is not used; the screen closes and a reload event is
        // posted.
        try {
            MISACommon.hideKeyBoard(requireContext())
            navigator.popFragment()
            EventBus.getDefault().post(ReloadDataFormEvent())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // The types are shown by showAttendanceTypes, the one copy of this callback that fits this
    // screen (the other copy of the split files read views this layout does not have).
    override fun onGetAttendanceTypeSuccess(list: List<AttendanceType>?) {
        showAttendanceTypes(list)
    }


    override fun onGetInfoAttendanceSuccess(attendanceInfo: AttendanceInfo?) {
        try {
            // nếu là thêm mới thì cập nhật lại giá trị
            // khi người khác gửi đăng ký nghỉ sẽ check người đó có trong list người gửi không
            if (state == EntityState.ADD) {
                if (!MISACommon.isMisa() && mShowEmployeeAttendance == true) {
                    if (mAttendance?.employeeAttendance?.any { it.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID } == true) {
                        mAttendance?.employeeAttendance?.firstOrNull { it.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID }
                            ?.apply {
                                this.totalUseLeaveDayToMonth =
                                    mPresenter.mAttendanceInfo?.totalUseLeaveDayToMonth

                                this.totalUsedLeaveDay =
                                    mPresenter.mAttendanceInfo?.totalUsedLeaveDay

                                this.remainLeaveDay =
                                    mPresenter.mAttendanceInfo?.remainLeaveDay

                                this.remainLeaveDayToMonth =
                                    mPresenter.mAttendanceInfo?.remainLeaveDayToMonth
                            }
                    }
                }
            }
            // The model takes the argument's figures. A null argument sets them all to null, or to
            // 0.0 with isMisa() just below.
            mAttendance?.apply {
                this.totalUsedLeaveDay = attendanceInfo?.totalUsedLeaveDay
                this.remainLeaveDayToMonth = attendanceInfo?.remainLeaveDayToMonth
                this.totalUseLeaveDayToMonth = attendanceInfo?.totalUseLeaveDayToMonth
                this.numLeaveCurrentYear = attendanceInfo?.numLeaveCurrentYear
                this.remainLeaveDay = attendanceInfo?.remainLeaveDay
            }

            if (attendanceInfo == null && MISACommon.isMisa()) {
                mAttendance?.apply {
                    this.totalUsedLeaveDay = 0.0
                    this.remainLeaveDayToMonth = 0.0
                    this.numLeaveCurrentYear = 0.0
                    this.remainLeaveDay = 0.0
                    this.totalUseLeaveDayToMonth = 0.0
                }
            }

            remainLeaveDayToMonth = attendanceInfo?.remainLeaveDayToMonth ?: 0.0
            numLeaveCurrentYear = attendanceInfo?.totalLeaveDay ?: 0.0

            // truong hop onleave
            if (state == EntityState.VIEW) {
                run onLeave@{
                    // MISA && Đã nghỉ phép
                    if (MISACommon.isMisa() && (mAttendanceType?.isSystem == true)) {
                        if (mAttendanceType?.dictionaryKey == 1) {
                            requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.total_annual_leave_v2),
                                        attendanceInfo?.numLeaveCurrentYear?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.number_of_vacation_days_taken_v2),
                                        attendanceInfo?.totalLeaved?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.remaining_leave_days_v2),
                                        attendanceInfo?.remainLeaveDay?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.number_of_days_of_leave_v2),
                                        attendanceInfo?.numRemain?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility =
                                View.GONE
                            return@onLeave
                        }
                    }
                    // Each text uses the PaidLeave or the other wording with the stored figure, 0
                    // when missing.
                    requireView().findViewById<TextView>(R.id.tvTotalUsedLeaveDay).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_leaved_1
                                ) else getString(R.string.day_off_leaved_2),
                                mAttendance?.totalLeaved?.toFloat() ?: 0
                            )
                        )

                    requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_remained_1
                                ) else getString(R.string.day_off_remained_2),
                                mAttendance?.numRemain?.toFloat() ?: 0
                            )
                        )

                    requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_can_use_1
                                ) else getString(R.string.day_off_can_use_2),
                                mAttendance?.numLeave?.toFloat() ?: 0
                            )
                        )

                    if ((mAttendance?.numLeave ?: 0.0) > 0.0) {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth)?.visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth)?.visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth)?.visibility =
                            View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility =
                        View.VISIBLE
                }
            }
            // own onleave
            else {
                // Other states: the same split, but every figure comes from the argument, and the
                // month lines show only when totalUseLeaveDayToMonth is above 0.
                run onLeave@{
                    // MISA && Đã nghỉ phép
                    if (MISACommon.isMisa() && (mAttendanceType?.isSystem == true)) {
                        if (mAttendanceType?.dictionaryKey == 1) {
                            requireView().findViewById<TextView>(R.id.tvTotalAnnualLeave).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.total_annual_leave_v2),
                                        attendanceInfo?.numLeaveCurrentYear?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvNumberOfVacationDaysTaken).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.number_of_vacation_days_taken_v2),
                                        attendanceInfo?.totalUsedLeaveDay?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvRemainingLeaveDays).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.remaining_leave_days_v2),
                                        attendanceInfo?.remainLeaveDay?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<TextView>(R.id.tvNumberOfDaysOfLeave).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.number_of_days_of_leave_v2),
                                        attendanceInfo?.remainLeaveDayToMonth?.toFloat() ?: 0
                                    )
                                )

                            requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility =
                                View.VISIBLE
                            requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility =
                                View.GONE
                            return@onLeave
                        }
                    }
                    // A null argument puts 0 into each line.
                    requireView().findViewById<TextView>(R.id.tvTotalUsedLeaveDay).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_leaved_1
                                ) else getString(R.string.day_off_leaved_2),
                                if (attendanceInfo != null) attendanceInfo.totalUsedLeaveDay?.toFloat()
                                    .toString() else 0
                            )
                        )

                    requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_remained_1
                                ) else getString(R.string.day_off_remained_2),
                                if (attendanceInfo != null) attendanceInfo.remainLeaveDayToMonth?.toFloat()
                                    .toString() else 0
                            )
                        )

                    requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth).text =
                        Html.fromHtml(
                            String.format(
                                if (mAttendanceType?.dictionaryKey == EStatusAbsent.PaidLeave.code) getString(
                                    R.string.day_off_can_use_1
                                ) else getString(R.string.day_off_can_use_2),
                                if (attendanceInfo != null) attendanceInfo.totalUseLeaveDayToMonth?.toFloat()
                                    .toString() else 0
                            )
                        )
                    // true khi tháng đấy có bản ghi nghỉ phép
                    if ((attendanceInfo?.totalUseLeaveDayToMonth ?: 0.0) > 0.0) {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth)?.visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth)?.visibility =
                            View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvRemainLeaveDayToMonth)?.visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvLeaveDayToMonth)?.visibility =
                            View.GONE
                    }
                    requireView().findViewById<LinearLayout>(R.id.llOnLeave)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llUnOnLeave)?.visibility =
                        View.VISIBLE
                }

                // cập nhật số ngày phép còn lại của người dùng hiện tại trong danh sách nhân viên
                if (!MISACommon.isMisa() && mShowEmployeeAttendance == true) {
                    if (mAttendance?.employeeAttendance?.any { it.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID } == true) {
                        mAttendance?.employeeAttendance?.firstOrNull { it.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID }
                            ?.apply {
                                this.remainLeaveDay =
                                    attendanceInfo?.remainLeaveDayToMonth
                            }
                    }
                }
            }
            // hiển thị người gửi
            if (ofMe == true || mAttendance?.employeeID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                if (state != EntityState.ADD) {
                    displaySenderInfo()
                } else {
                    requireView().findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility = View.GONE
                }
            } else {
                requireView().findViewById<ConstraintLayout>(R.id.clAvatar)?.visibility = View.GONE
            }

            // The buttons are rechecked because canSendNewAttendance can depend on the info just
            // loaded.
            validateButtonSendNewAttendance()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_absent
    }
    override fun getPresenter(): AddEditAbsentPresenter {
        // Each presenter gets a fresh CompositeDisposable.
        return AddEditAbsentPresenter(this, CompositeDisposable())
    }
    override fun onLimitSend(errorCode: Any?) {
        // A null limit shows nothing. A Double is truncated to an Int (5.0 gives 5), and any other
        // type shows 0.
        if (errorCode != null) {
            try {
                val limit = if (errorCode is Double) errorCode.toInt() else 0
                ModernDialogInfo.newInstance(
                    getString(R.string.notification),
                    String.format(getString(R.string.limit_send_absent), limit)

                ).show(childFragmentManager)
            }catch (ex:Exception){
                MISACommon.handleException(ex)
            }
        }

    }

    /**
     * Also called from approve's callback after the loader is hidden.
     */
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

    /**
     * Shows the given text as it is.
     */
    override fun onNotExistApprovalName(s: String) {
        try {
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                s
            ).show(childFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
    /**
     * Falls back to the outOfAttendanceLeaveDay text when no message is given.
     */
    override fun outOfAttendanceLeaveDay(message: String?) {
    try {
        ModernDialogInfo.newInstance(
            getString(R.string.notification),
            message ?: getString(R.string.outOfAttendanceLeaveDay)
        ).show(childFragmentManager)
    }catch (ex:Exception){
        MISACommon.handleException(ex)
    }
    }

    /**
     * Shown as an error toast, with the number filled into addition_info_attendance.
     */
    override fun onOverSubmitTimeRequest(additionalInformation:Int?) {
        try {
            MISACommon.showToastError(
                this.mActivity, String.format(
                    getString(R.string.addition_info_attendance),additionalInformation
                )
            )
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }

    /**
     * Falls back to the warning_duplicate_attendance text when no message is given.
     */
    override fun warningDuplicateAttendance(message:String?){
        try {
            ModernDialogInfo.newInstance(
                getString(R.string.notification),
                message ?:  getString(R.string.warning_duplicate_attendance)
            ).show(childFragmentManager)
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }
}
