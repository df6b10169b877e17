package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.addeditrecommendedworkinformation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.widget.NestedScrollView
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ENoteType
import com.cyretro.amis.data.entities.recommededwork.DetailRecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteFragmentForAllApplication
import com.cyretro.amis.screen.main.personal.timekeeping.note.NoteInputImageAdapter
import kotlinx.android.synthetic.main.fragment_add_edit_recommended_work_information.*
import java.util.Calendar
import java.util.Collections
import java.util.Date

/**
 * Screen for viewing an entry and acting on it: approving or denying it, editing or removing it,
 * and writing notes with attached images. The state field decides whether notes go to the server
 * (any state other than EntityState.ADD) or are only held in detailRecommendedWork.notes (ADD).
 */
class AddEditRecommendedWorkInformationFragment : BaseFragment<AddEditRecommendedWorkInformationPresenter>(),
    IAddEditRecommendedWorkInformationContact.IAddEditRecommendedWorkInformationView {
// region Hằng
    companion object {
        /**
         * All inputs go into the fragment arguments, which Android restores when the fragment is
         * recreated. approverId may be null. The approve and deny handlers read it back from
         * KEY_EXTRA on each click.
         */
        fun newIntent(
            idAllowance: Int,
            isManager: Int,
            intentType: Int,
            isRepresent: Boolean,
            state: Int,
            recommendedWorkEntity: RecommendedWorkEntity,
            approverId: String?,
            isNoteAccess: Boolean,
            isCommentAccess: Boolean
        ): AddEditRecommendedWorkInformationFragment {
            val args = Bundle()
            val fragment = AddEditRecommendedWorkInformationFragment()
            args.putInt(Constant.KEY_ID, idAllowance)
            args.putInt(Constant.KEY_MANAGE, isManager)
            args.putInt(Constant.KEY_INTENT_TYPE, intentType)
            args.putInt(Constant.KEY_STATE, state)
            args.putBoolean(Constant.KEY_BOOLEAN, isRepresent)
            args.putBoolean(Constant.KEY_NOTE_ACCESS, isNoteAccess)
            args.putBoolean(Constant.KEY_COMMENT_ACCESS, isCommentAccess)
            args.putSerializable(
                Constant.KEY_RECOMMENDED_WORK,
                recommendedWorkEntity
            )
            args.putString(Constant.KEY_EXTRA, approverId)
            fragment.arguments = args
            return fragment
        }
    }
// endregion

// region Biến
    var editNote: Note? = null
    var noteFragment: NoteFragmentForAllApplication? = null
    var noteImageInputAdapter: NoteInputImageAdapter? = null
    var recommendedWorkEntity: RecommendedWorkEntity? = null
    private var state: Int? = null
    private var notChooseCalendar: Boolean = true
    var detailRecommendedWork: DetailRecommendedWorkEntity = DetailRecommendedWorkEntity()
    private var listApprover: ArrayList<ReceivedObjectEntity> = ArrayList()
    private var listParticipants: ArrayList<ReceivedObjectEntity> = ArrayList()
    private var listWorkFlow: ArrayList<WorkFlowEntity> = ArrayList()
    private var mixList: ArrayList<MixEntity> = ArrayList()
    private var listCaptainInfo: CaptainInfoEntity? = null

    private var currentDate: Date = Calendar.getInstance().time
    private var currentStartDate: Date? = null
    private var currentEndDate: Date? = null
    private var isNoteAccess: Boolean = true
    private var isCommentAccess: Boolean = true

    var listNoteFileInput: ArrayList<FileModel> = ArrayList()
// endregion
// region hàm đã implement
    override fun assignEvents() {
        btnBack.setOnClickListener(this)
        imvOption.setOnClickListener(this)
        btnDenied.setOnClickListener(this)
        btnAccepted.setOnClickListener(this)
        scrollViewRoot.setScrollViewListener(this)
        // Keeps the note image list from scrolling on its own inside the page's scroll view, so
        // the whole page scrolls as one.
        rcImgNote.isNestedScrollingEnabled = false
    }

    override fun becomePrivate() {
        btnBack.transitionName = Constant.TRANSITION_FAKE
        btnAccepted.transitionName = Constant.TRANSITION_FAKE
        btnDenied.transitionName = Constant.TRANSITION_FAKE

    }

    /**
     * Passes false for each of these views, which leaves them in their read-only state. The
     * cancel-edit path calls this again to leave edit mode.
     */
    override fun enableView() {
        setViewAndEnableView(R.id.tvTitleToolBar, false)
        setViewAndEnableView(R.id.tvStatus, false)
        setViewAndEnableView(R.id.tvEmployeeName, false)
        setViewAndEnableView(R.id.tvPosition, false)
        setViewAndEnableView(R.id.tvCreatedDate, false)
        setViewAndEnableView(R.id.btnAccepted, false)
        setViewAndEnableView(R.id.btnDenied, false)
    }

    override fun initData(r: Runnable?) {
        checkAndTurnWifi()
        initNoteFragment()
    }

    override fun initVariables() {
    }

    override fun initView() {
        onFocusNesteScrollView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_edit_recommended_work_information
    }

    override fun setUpDI(): AddEditRecommendedWorkInformationPresenter {
        return AddEditRecommendedWorkInformationPresenter(this)
    }

    override fun onClick(v: View?) {
        try {
            ripple(v, Ripple.DEFAULT)
            when (v?.id) {
                btnBack.id -> {
                    onBackPressed()
                }
                btnAccepted.id -> {
                    showDialogLoading()
                    // The approver id and the note text are read at click time, so the request
                    // carries whatever is in edtNote at that moment.
                    detailRecommendedWork.approverID = arguments?.getString(KEY_EXTRA)
                    detailRecommendedWork.note = edtNote.text.toString()
                    mPresenter.approverMissionAllowance(detailRecommendedWork)
                }
                btnDenied.id -> {
                    showDialogLoading()
                    detailRecommendedWork.approverID = arguments?.getString(KEY_EXTRA)
                    detailRecommendedWork.note = edtNote.text.toString()
                    mPresenter.denyMissionAllowance(detailRecommendedWork)
                }
                lnEdit.id -> {
                    enableEdit()
                }
                lnRemove.id -> {
                    showNotifyDialogWithBtnTwoOption(
                        requireContext(),
                        null,
                        getString(R.string.remove_recommended_work),
                        getString(R.string.remove),
                        getString(R.string.cancel),
                        {
                            showDialogLoading()
                            // Needs recommendedWorkEntity with a missionAllowanceID. If either is
                            // null, the !! throws and the catch around onClick passes the error to
                            // handleException.
                            mPresenter.removeRecommendedWorkEntity(recommendedWorkEntity?.missionAllowanceID!!)
                        },
                        null
                    )

                }
                imvOption.id -> {
                    // The same button both opens and closes the option panel, depending on whether
                    // lnOption is currently gone.
                    if (lnOption.isGone) showAddEditRecommendedWorkOption() else hideAddEditRecommendedWorkOption()
                }
                pwAddAndEditRecommendedWork.id -> {
                    hideAddEditRecommendedWorkOption()
                }
                btnAcceptAndClose.id -> {
                    sendNote()
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onBackPressed() {
        try {
            // While the option panel is open, Back only closes it and returns. Leaving the screen
            // takes a second Back.
            if (lnOption?.isVisible == true) {
                hideAddEditRecommendedWorkOption()
                return
            }
            super.onBackPressed()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun onStop() {
        // Hides the option popup on stop, so it is closed when the screen comes back.
        hiddenPopupWindow()
        super.onStop()
    }

// endregion

// region Hàm do mình viết

    override fun showNotifyDialog(data: ArrayList<ErrorFieldsEntity>?) {
        hideDialogLoading()
        setErrorValidateForView(data)
    }

    override fun loadDetailRecommendedWork(item: DetailRecommendedWorkEntity?) {
        try {
            hideDialogLoading()
            val item = item
            if (item != null) {
                detailRecommendedWork = item
                loadDetailRecommendedWork(detailRecommendedWork)
                loadStatus()
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    override fun approverRecommendedWork() {
        hideDialogLoading()
        (targetFragment as? RecommendedWorkFragment)?.loadDataFirst()
        onBackPressed()
    }

    override fun denyRecommendedWork() {
        hideDialogLoading()
        (targetFragment as? RecommendedWorkFragment)?.loadDataFirst()
        onBackPressed()
    }

    private fun enableEdit() {
        setViewAndEnableView(R.id.viewEnabled, true)
        // From here on, sendNote sends notes through the presenter instead of holding them
        // locally, because state is no longer ADD.
        state = EntityState.EDIT
        pwAddAndEditRecommendedWork.visibility = View.VISIBLE
        return
    }

    private fun setReplyNote(note: Note?) {
        context?.let {
            if (note != null) {
                true
            } else {
                false
            }.let { it1 -> imvCancelReply.setEditNote(it1) }
            imvCancelReply.showView(if (note != null) true else false)
            imgNote.setEditNote(if (note != null) true else false)
        }
    }

    private fun requestFileExternalPermission(uriInput: Uri?) {
        Dexter.withContext(requireContext())
            .withPermissions(
                getFileExternalPermission()
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionRationaleShouldBeShown(p0: MutableList<PermissionRequest>?, p1: PermissionToken?) {}
                override fun onPermissionsChecked(p0: MultiplePermissionsReport?) {
                    // Upload goes ahead only if every requested permission is granted. Any denial
                    // shows the dialog that leads to app settings.
                    if (p0?.areAllPermissionsGranted() == true) {
                        onUploadIntentData(uriInput)
                    } else {
                        openDialogSetting()
                    }
                }
            }).withErrorListener { handleException(it) }
            .check()
    }

    private fun onUploadIntentData(uriInput: Uri?) {
        try {
            uriInput?.let {
                mPresenter.uploadIntentData(it, requireContext())
            } ?: kotlin.run {
                showToast(R.string.an_error_occurred)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun openDialogSetting() {
        try {
            showNotifyDialog(requireContext(),
                title = getString(R.string.file_permission_title),
                content = getString(R.string.file_permission_message),
                cancelTitle = getString(R.string.not_now),
                okTitle = getString(R.string.setting),
                callbackAskDontAgain = {
                    if (it) {
                        // Both "don't ask again" and OK open the system app-details page for this
                        // package, where the user can grant the permission by hand.
                        requireContext().startActivityWithData(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", requireContext().packageName, null)
                            )
                        )
                    }
                }, callbackOk = {
                    requireContext().startActivityWithData(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", requireContext().packageName, null)
                        )
                    )
                }
            )
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun initNoteFragment() {
        try {
            // The current time in milliseconds serves as the note session id, so each call to
            // initNoteFragment creates a fresh session.
            val idSession = System.currentTimeMillis()
            noteFragment = NoteFragmentForAllApplication.newInstance(
                true,
                isCommentAccess,
                isNoteAccess,
                Constant.PAGE_SOURCE_SALARY_INCOME_TAX,
                medTaTaxSalary?.incomeTaxSummaryID.toString(),
                idSession
            )
        } catch (e: Exception) {
            handleException(e)
        }
    }



    /**
     * While the keyboard is up, the placeholder bar lnFakeNote takes the place of the real note
     * bar. When it hides, the real bar comes back and focus leaves the note image input.
     */
    override var onKeyboardShowListener: OnKeyboardShowListener? =
        object : OnKeyboardShowListener {
            override fun onKeyboardHidden() {
                lnFakeNote.gone()
                lnNote.visible()
                imgNote.clearFocus()
            }

            override fun onKeyboardShown() {
                lnFakeNote.visible()
                lnNote.gone()
            }
        }

    private fun requestCameraPermission(uriInput: Uri?) {
        // No permission is requested here. The call goes straight to the upload.
        return onUploadIntentData(uriInput)
    }

    fun convertDateToString(date: Date?): String {
        // Both a null date and a null result from the conversion give the "today" string, so this
        // never returns an empty value.
        return date?.let { DateTimeUtil.convertDateToString(it, DateTimeUtil.FORMAT_DATE_SEND_SCHEDULE) ?: getString(R.string.to_day) }
            ?: getString(R.string.to_day)
    }

    private fun Date?.convertDateToDateDetail(): String {
        return this?.let { DateTimeUtil.convertDateToString(it, DateTimeUtil.FORMAT_DATE_DETAIL_RECOMMENDED_WORK) } ?: Constant.EMPTY
    }

    private fun Date?.convertDateToServer(): String {
        return this?.let { DateTimeUtil.convertDateToString(it, DateTimeUtil.FORMAT_DATE_SERVER) } ?: ""
    }

    /**
     * Server validation errors are matched to inputs by their lowercased field name. Only the
     * title-related fields use the error color and mark a view for focus. The others use
     * neutral500.
     */
    private fun setErrorValidateForView(data: ArrayList<ErrorFieldsEntity>?) {
        try {
            data?.let {
                // Scrolls to the top before and after the errors are shown, so the title field
                // with its error is in view.
                rootScroll.scrollToPosition(0)
                imvOption.showView(false)
                var firstView: View? = null
                for (item in it) {
                    when (item.field?.toLowerCase()) {
                        Constant.RECOMMENDED_NAME -> {
                            edtTitle.setError(
                                item.messageVn,
                                MISACommon.getColorInApp(requireContext(), R.color.error_color)
                            )
                            if (firstView == null) {
                                firstView = edtTitle
                            }
                        }
                        Constant.RECIPIENT_NAME -> {
                            edtTitle.setError(
                                item.messageVn,
                                MISACommon.getColorInApp(requireContext(), R.color.error_color)
                            )
                            if (firstView == null) {
                                firstView = edtTitle
                            }
                        }
                        Constant.START_DATE -> edtStartDate.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.END_DATE -> edtEndDate.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.RECEIPT -> edtReceipt.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.TOTAL_DAYS -> edtTotal.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.REASON -> edtReason.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.DOCUMENT -> edtDocument.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.neutral500)
                        )
                        Constant.ALLOWANCE_TYPE_NAME, Constant.ALLOWANCE_TYPE_ID -> edtTitle.setError(
                            item.messageVn,
                            MISACommon.getColorInApp(requireContext(), R.color.error_color)
                        )
                    }
                }
                // Only the first title error gets focus. If that view cannot take focus, the
                // shared validation message goes on edtTitle instead.
                firstView?.let {
                    if (it.isFocusable) {
                        it.requestFocus()
                    } else {
                        edtTitle.setError(
                            R.string.validate_input_employee_shared,
                            MISACommon.getColorInApp(requireContext(), R.color.error_color)
                        )

                    }
                }
                rootScroll.scrollToPosition(0)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun showCancelEditDialog() {
        showNotifyDialogWithBtnTwoOption(requireContext(),
            content = getString(R.string.content_cancel_create_leave_letter),
            cancelTitle = getString(R.string.not_cancel),
            okTitle = getString(R.string.cancel),
            callbackCancel = {},
            callbackOk = {
                when(state) {
                    // In ADD state, Cancel leaves the screen. In EDIT state, the form is rebuilt
                    // from the held detailRecommendedWork, which drops the unsaved changes.
                    EntityState.ADD -> {
                        onBackPressed()
                    }
                    EntityState.EDIT -> {
                        enableView()
                        loadDetailRecommendedWork(detailRecommendedWork)
                        loadStatus()
                        initData()
                    }
                }
            })

    }

    private fun showAddEditRecommendedWorkOption() {
        // The click listener is attached again each time the panel opens, so taps on lnOption keep
        // reaching onClick.
        lnOption.setOnClickListener(this)
        pwAddAndEditRecommendedWork.visibility = View.VISIBLE
        lnOption.visibility = View.VISIBLE
    }

    private fun hideAddEditRecommendedWorkOption() {
        lnOption.setOnClickListener(this)
        pwAddAndEditRecommendedWork.visibility = View.GONE
        lnOption.visibility = View.GONE
    }

    private fun hiddenPopupWindow() {
        pwAddAndEditRecommendedWork.visibility = View.GONE
        lnOption.visibility = View.GONE
    }

    private fun onFocusNesteScrollView() {
        try {

        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun requestNotePermission(callbackGranted: (() -> Unit)?) {
        try {
            // Only the camera permission is requested. On denial, a snackbar message is posted
            // through the shared view model instead of a settings dialog.
            Dexter.withContext(requireContext())
                .withPermissions(Collections.singletonList(getCameraPermission()))
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(p0: MultiplePermissionsReport?) {
                        if (p0?.areAllPermissionsGranted() == true) {
                            callbackGranted?.invoke()
                        } else {
                            onPermissionDenied()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        p0: MutableList<PermissionRequest>?,
                        p1: PermissionToken?
                    ) {
                    }
                }).withErrorListener { handleException(it) }
                .check()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun onPermissionDenied() {
        activitySharedViewModel?.messageSnackBar
            ?.postValue(getString(R.string.uncheck_notification_photo))
    }

    private fun sendNote() {
        try {
            val userInfo = AppPreferences.cacheUserCAndB?.userInfo
            // Nothing is sent unless the text is not blank or at least one file is attached. In
            // either case, the note bar below is still collapsed and the page scrolls to the end.
            if (!etNote?.text.isNullOrEmptyOrBlankValue() || listNoteFileInput.isNotEmpty()) {
                // có dữ liệu gửi
                if (editNote == null && state != EntityState.ADD) {
                    // không có edit note và đang là trạng thái khách => Thêm mới bản ghi
                    if (listNoteFileInput.isNotEmpty()) {
                        // có ảnh
                        showDialogLoading()
                        // The note is built only inside the upload callback, so fileAttachs holds
                        // the upload result serialized by Gson. With no images, an empty JSON
                        // array "[]" is sent.
                        noteFragment?.uploadImage(
                            listNoteFileInput
                        ) {
                            hideDialogLoading()
                            mPresenter.addAndEditNote(
                                Note(
                                    content = etNote.text.toString(),
                                    type = ENoteType.MISSION_ALLOWANCE.value,
                                    objectID = recommendedWorkEntity?.missionAllowanceID,
                                    createdBy = userInfo?.userID,
                                    createdName = userInfo?.fullName,
                                    tenantID = userInfo?.tenantID,
                                    createdDate = DateTimeUtil.convertDateToString(
                                        Calendar.getInstance().time,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                    ),
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(it)
                                )
                                , true
                            )
                        }
                    } else {
                        // không có ảnh
                        mPresenter.addAndEditNote(
                            Note(
                                content = etNote.text.toString(),
                                type = ENoteType.MISSION_ALLOWANCE.value,
                                objectID = recommendedWorkEntity?.missionAllowanceID,
                                createdBy = userInfo?.userID,
                                createdName = userInfo?.fullName,
                                tenantID = userInfo?.tenantID,
                                createdDate = DateTimeUtil.convertDateToString(
                                    Calendar.getInstance().time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                                state = EntityState.ADD,
                                fileAttachs = "[]"
                            )
                            , true
                        )
                    }
                } else if (editNote == null && state == EntityState.ADD) {
                    // đang ở trạng thái thêm mới mà note null
                    // kiểm tra có ảnh chưa upload không
                    if (listNoteFileInput.isNotEmpty()) {
                        // có ảnh cần upload
                        showDialogLoading()
                        noteFragment?.uploadImage(
                            listNoteFileInput
                        ) {
                            hideDialogLoading()
                            if (detailRecommendedWork.notes == null) {
                                detailRecommendedWork.notes = arrayListOf()
                            }
                            // Inserting at index 0 keeps the newest note first in the list handed
                            // to setFullNote.
                            detailRecommendedWork.notes?.add(
                                0, Note(
                                    content = etNote.text.toString(),
                                    createdDate = convertDateToString(Calendar.getInstance().time),
                                    type = ENoteType.MISSION_ALLOWANCE.value,
                                    createdBy = AppPreferences.cacheUserCAndB?.userInfo?.userID,
                                    createdName = AppPreferences.cacheUserCAndB?.userInfo?.fullName,
                                    tenantID = AppPreferences.cacheUserCAndB?.userInfo?.tenantID,
                                    state = EntityState.ADD,
                                    fileAttachs = Gson().toJson(it)
                                )
                            )
                            // The input images are cleared only after the upload callback, so the
                            // list is not changed while the upload is in progress.
                            listNoteFileInput.clear()
                            noteImageInputAdapter?.notifyDataSetChanged()
                            noteFragment?.setFullNote(detailRecommendedWork.notes)
                            context?.let { it1 ->
                                MISACommon.hideKeyBoard(it1)
                            }
                        }

                    } else {
                        // không có ảnh cần up
                        if (detailRecommendedWork.notes == null) {
                            detailRecommendedWork.notes = arrayListOf()
                        }
                        detailRecommendedWork.notes?.add(
                            0,
                            Note(
                                content = etNote.text.toString(),
                                createdDate = DateTimeUtil.convertDateToString(
                                    Calendar.getInstance().time,
                                    "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                ),
                                type = ENoteType.MISSION_ALLOWANCE.value,
                                createdBy = userInfo?.userID,
                                createdName = userInfo?.fullName,
                                tenantID = userInfo?.tenantID,
                                state = EntityState.ADD
                            )
                        )
                        noteFragment?.setFullNote(detailRecommendedWork.notes)
                        context?.let { it1 ->
                            MISACommon.hideKeyBoard(it1)
                        }
                    }
                } else {
                    // Editing an existing note. Files with no fileId have not been uploaded yet,
                    // so only those are uploaded. Files that already have a fileId are kept as
                    // they are.
                    if (state != EntityState.ADD) {
                        // có edit note
                        // crud => edit + câp nhật lại giá trị listfile mới
                        if (listNoteFileInput.filter {
                                it.fileId.isNullOrEmptyOrBlankValue()
                            }.isNotEmpty()) {
                            showDialogLoading()
                            // có những ảnh cần upload
                            noteFragment?.uploadImage(
                                listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() } as ArrayList
                            ) {
                                hideDialogLoading()
                                editNote?.content = etNote.text.toString()
                                val listFileInput =
                                    arrayListOf<DataUploadFileEntity>()
                                // Files already uploaded come first, followed by the new upload
                                // results. For example, 2 kept files plus 1 new upload give 3
                                // attachments, in that order.
                                listFileInput.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                                    .map {
                                        DataUploadFileEntity().apply {
                                            this.fileID = it.fileId
                                            this.fileName = it.fileName
                                        }
                                    })
                                listFileInput.addAll(it.map {
                                    // Serializing to JSON and back with Gson turns each upload
                                    // result into a DataUploadFileEntity by matching field names.
                                    Gson().fromJson(
                                        Gson().toJson(
                                            it
                                        ), DataUploadFileEntity::class.java
                                    )
                                })
                                // fileAttachs and noteID are read from editNote while the request
                                // is being built. editNote must stay set until addAndEditNote has
                                // been called, so it is cleared only afterwards.
                                editNote?.fileAttachs = Gson().toJson(listFileInput)
                                mPresenter.addAndEditNote(
                                    Note(
                                        content = etNote.text.toString(),
                                        type = ENoteType.MISSION_ALLOWANCE.value,
                                        objectID = recommendedWorkEntity?.missionAllowanceID,
                                        createdBy = userInfo?.userID,
                                        createdName = userInfo?.fullName,
                                        tenantID = userInfo?.tenantID,
                                        createdDate = DateTimeUtil.convertDateToString(
                                            Calendar.getInstance().time,
                                            "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                        ),
                                        state = EntityState.EDIT,
                                        fileAttachs = editNote?.fileAttachs,
                                        noteID = editNote?.noteID

                                    )
                                    , false
                                )

                                editNote = null
                                listNoteFileInput.clear()
                                noteImageInputAdapter?.notifyDataSetChanged()
                                context?.let { it1 -> MISACommon.hideKeyBoard(it1) }
                            }
                        } else {
                            editNote?.content = etNote.text.toString()
                            // No new files to upload. The attachment list is rebuilt from the
                            // fileIds the inputs already have.
                            editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                            mPresenter.addAndEditNote(
                                Note(
                                    content = etNote.text.toString(),
                                    type = ENoteType.MISSION_ALLOWANCE.value,
                                    objectID = recommendedWorkEntity?.missionAllowanceID,
                                    createdBy = userInfo?.userID,
                                    createdName = userInfo?.fullName,
                                    tenantID = userInfo?.tenantID,
                                    createdDate = DateTimeUtil.convertDateToString(
                                        Calendar.getInstance().time,
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS"
                                    ),
                                    state = EntityState.EDIT,
                                    fileAttachs = editNote?.fileAttachs,
                                    noteID = editNote?.noteID
                                )
                                , false
                            )
                        }
                    } else {
                        // có edit note
                        if (listNoteFileInput.filter {
                                it.fileId.isNullOrEmptyOrBlankValue()
                            }.isNotEmpty()) {
                            showDialogLoading()
                            // có những ảnh cần upload
                            noteFragment?.uploadImage(
                                listNoteFileInput.filter { it.fileId.isNullOrEmptyOrBlankValue() } as ArrayList
                            ) {
                                hideDialogLoading()
                                editNote?.content = etNote.text.toString()
                                val listFileInput = arrayListOf<DataUploadFileEntity>()
                                listFileInput.addAll(listNoteFileInput.filter { !it.fileId.isNullOrEmptyOrBlankValue() }
                                    .map {
                                        DataUploadFileEntity().apply {
                                            this.fileID = it.fileId
                                            this.fileName = it.fileName
                                        }
                                    })
                                listFileInput.addAll(it.map {
                                    Gson().fromJson(
                                        Gson().toJson(
                                            it
                                        ), DataUploadFileEntity::class.java
                                    )
                                })
                                editNote?.fileAttachs = Gson().toJson(listFileInput)
                                editNote = null
                                listNoteFileInput.clear()
                                noteFragment?.setFullNote(detailRecommendedWork.notes)
                                context?.let { it1 -> MISACommon.hideKeyBoard(it1) }
                            }
                        } else {
                            editNote?.content = etNote.text.toString()
                            editNote?.fileAttachs = Gson().toJson(listNoteFileInput.map {
                                DataUploadFileEntity().apply {
                                    this.fileID = it.fileId
                                    this.fileName = it.fileName
                                }
                            })
                            editNote = null
                            listNoteFileInput.clear()
                            noteFragment?.setFullNote(detailRecommendedWork.notes)
                            context?.let { it1 -> MISACommon.hideKeyBoard(it1) }
                        }
                    }

                }
            }

            lnFakeNote?.visibility = View.VISIBLE
            lnNote?.visibility = View.GONE
            rvImgNote?.visibility = View.GONE
            etNote.clearFocus()
            // The scroll is posted so that it runs after the visibility changes above have been
            // laid out. Otherwise it would reach the old bottom of the page.
            nsvRecommendedWork.post {
                nsvRecommendedWork.fullScroll(NestedScrollView.FOCUS_DOWN)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

// endregion
}
