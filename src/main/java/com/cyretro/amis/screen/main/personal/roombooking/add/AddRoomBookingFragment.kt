/*
 * Runs the form that creates, copies or edits a room booking: title, room, day, time range,
 * repeat, reminder, members, attachments, service request and custom fields, all sent through
 * AddRoomBookingPresenter. newInstance seeds the fields. initView then builds the member,
 * custom-field and attachment lists, lets processEditAndCopy load the passed entity for COPY/EDIT
 * (or fetch custom fields for ADD), renders everything with initData and wires the controls in
 * initListener. The form state lives in plain fields (timeBooking, timeRepeat, startHour, endHour,
 * typeRepeat, typeRemind and the lists). Dialogs and child fragments update that state through
 * callbacks, and each callback then calls a matching render method. validateBookRoom gates
 * submission and routes EDIT to processEditEvent and everything else to processBookRoom, while
 * presenter callbacks such as getCustomFieldSuccess, onSuccessFile and onSuccessAddRoomBooking
 * feed results back into the same fields.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogChooseJustSingleDate
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.CustomFieldRoomBookingEntity
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.roombooking.FieldValue
import com.cyretro.amis.data.entities.roombooking.ResponsibilityPerson
import com.cyretro.amis.data.entities.roombooking.Room
import com.cyretro.amis.data.entities.roombooking.add.AddRoomBookingResponse
import com.cyretro.amis.data.entities.roombooking.add.DeviceEntity
import com.cyretro.amis.data.entities.roombooking.add.RoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import com.cyretro.amis.data.entities.roombooking.setting.EventDurationEnum
import com.cyretro.amis.data.enums.roombooking.EFileUpLoad
import com.cyretro.amis.data.enums.roombooking.ERemindRoomBooking
import com.cyretro.amis.data.enums.roombooking.ERepeatRoomBooking
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.RefreshRoomBookingEvent
import com.cyretro.amis.extensions.addTextChange
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.roombooking.RoomBookingActivity
import com.cyretro.amis.screen.main.personal.roombooking.add.bottomsheet.DialogFileUpload
import com.cyretro.amis.screen.main.personal.roombooking.add.bottomsheet.ViewHideCustomFieldBottomSheet
import com.cyretro.amis.screen.main.personal.roombooking.add.delegate.AttachmentBookingDelegate
import com.cyretro.amis.screen.main.personal.roombooking.add.delegate.CustomFieldAdapter
import com.cyretro.amis.screen.main.personal.roombooking.add.dialog.ChooseTimeDialog
import com.cyretro.amis.screen.main.personal.roombooking.add.dialog.WarningAddDialog
import com.cyretro.amis.screen.main.personal.roombooking.add.formchoose.FormChooseFragment
import com.cyretro.amis.screen.main.personal.roombooking.add.formchoosevalue.ChooseFormType
import com.cyretro.amis.screen.main.personal.roombooking.add.formchoosevalue.ChooseValueForm
import com.cyretro.amis.screen.main.personal.roombooking.add.member.AddMemberFragment
import com.cyretro.amis.screen.main.personal.roombooking.add.member.delegate.MemberViewDelegate
import com.cyretro.amis.screen.main.personal.roombooking.room.locationdetail.LocationDetailFragment
import com.cyretro.amis.screen.main.personal.roombooking.scheduledetail.bottom.ETypeChooseEdit
import com.suke.widget.SwitchButton
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

/**
 * Acts as the view side of IRoomBookingContact, so the presenter calls back into the override
 * methods below; nearly every method looks views up with requireView(), so they may run only while
 * the fragment's view exists.
 */
class AddRoomBookingFragment : BaseFragment<AddRoomBookingPresenter>(),
    IRoomBookingContact.IRoomBookingView {
    companion object {
        /**
         * Copies its arguments straight into fields. With the defaults you get an empty ADD form
         * whose time range initHour fills in. Passing startHour and endHour keeps those times
         * instead, and COPY or EDIT also needs entity (plus typeEdit for EDIT). consumer is
         * invoked after a successful save.
         */
        fun newInstance(
            room: Room?,
            startHour: DateTime? = null,
            endHour: DateTime? = null,
            typeADd: ETypeAddRoom = ETypeAddRoom.ADD,
            entity: RoomBookingEntity? = null,
            typeEdit: ETypeChooseEdit? = null,
            consumer: (() -> Unit)? = null
        ): AddRoomBookingFragment {
            val f = AddRoomBookingFragment()
            f.room = room
            f.startHour = startHour
            f.endHour = endHour
            f.typeAdd = typeADd
            f.entity = entity
            f.typeEdit = typeEdit
            f.consumer = consumer
            return f
        }
    }

    var room: Room? = null
    var startHour: DateTime? = null
    var endHour: DateTime? = null
    /**
     * Nullable but starts as NONE, which makes initRepeat hide the end-repeat and skip rows and
     * makes the booking go out with isRepeat = 0.
     */
    var typeRepeat: ERepeatRoomBooking? = ERepeatRoomBooking.NONE
    var typeRemind: ERemindRoomBooking? = ERemindRoomBooking.NONE
    /**
     * Last day of the repeat series; only its calendar day is used, and chooseCalendar keeps that
     * day on or after timeBooking's day.
     */
    var timeRepeat = DateTime.now()
    /**
     * Day of the booking; only the date part matters, because hours come from startHour/endHour.
     * initView overwrites it from startHour, and processEditAndCopy overwrites it from the
     * entity's startDate.
     */
    var timeBooking = DateTime.now()
    /**
     * Target file for the camera; processOpenCamera sets it before launching, and startForResult
     * reads it when the capture returns.
     */
    var captureImageFile: File? = null
    val adapterFile = MultiTypeAdapter()
    val adapterMember = MultiTypeAdapter()
    /**
     * Rows shown in the attachment list; the same instance is adapterFile.items, so adding or
     * removing here followed by notifyDataSetChanged updates the screen.
     */
    var listFile: ArrayList<FileModel> = arrayListOf()
    var listMember: ArrayList<MemberRoomBookingEntity> = arrayListOf()
    /**
     * Upload descriptors for every attachment currently on the form; processBookRoom converts them
     * with mPresenter.getFileUpload when creating a booking.
     */
    var listFileUpload: ArrayList<DataUploadFileEntity> = ArrayList()
    /**
     * Only uploads made during EDIT; processEditEvent appends them to entity.listFileAttachment
     * and then clears this list, so existing attachments are not added twice.
     */
    var listFileUploadUpdate: ArrayList<DataUploadFileEntity> = ArrayList()
    var title = ""
    var typeAdd = ETypeAddRoom.ADD
    var request: String? = null
    /**
     * Set by any date pick in chooseCalendar, but processEditEvent overwrites it from typeEdit
     * before passing it to editRoomBooking.
     */
    var isChangeTime = false
    var entity: RoomBookingEntity? = null
    var typeEdit: ETypeChooseEdit? = null
    var customFieldAdapter: CustomFieldAdapter? = null
    /**
     * Live custom-field values shown by customFieldAdapter and edited in place by its pickers;
     * serialised into customFieldInfo on save.
     */
    var listCustomField: ArrayList<CustomFieldRoomBookingEntity> = ArrayList()
    /**
     * Independent copy (made by a JSON round trip) of the server's custom-field response; on save,
     * fields hidden by the user get their value back from here by matching ID.
     */
    var listCustomFieldCopy: ArrayList<CustomFieldRoomBookingEntity> = ArrayList()
    /**
     * Callback run after a successful add (outside the approval branch) or a successful edit.
     */
    var consumer: (() -> Unit)? = null
    /**
     * Hands the fragment's compositeDisposable to the presenter so both share one container of
     * subscriptions.
     */
    override fun getPresenter(): AddRoomBookingPresenter {
        return AddRoomBookingPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return com.cyretro.amis.R.layout.fragment_add_room_booking
    }

    /**
     * Handles the presenter's custom-field list. For COPY and EDIT, listCustomField already holds
     * the entity's saved values, so only listCustomFieldCopy is refreshed. For ADD the response
     * becomes the live list and the section is shown or hidden depending on whether it is empty.
     * Any exception is passed to MISACommon.handleException.
     */
    override fun getCustomFieldSuccess(response: ArrayList<CustomFieldRoomBookingEntity>) {
        try {
            if (typeAdd == ETypeAddRoom.COPY || typeAdd == ETypeAddRoom.EDIT) {
                // Clears the old copy before the new one replaces it; if the conversion throws,
                // the copy stays empty, so hidden fields would be saved without a value.
                listCustomFieldCopy.clear()
                try {
                    // Serialising to JSON and parsing back yields new objects, so edits the user
                    // makes to listCustomField never change these reference values.
                    listCustomFieldCopy =
                        MISACommon.convertJsonToList(
                            MISACommon.convertObjectToJson(response),
                            object : TypeToken<ArrayList<CustomFieldRoomBookingEntity>>() {}.type
                        ) ?: arrayListOf()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            } else {
                // The response object itself becomes the live list, so the adapter must be given
                // the new reference below before notifying it.
                listCustomField = response
                listCustomFieldCopy.clear()
                try {
                    listCustomFieldCopy =
                        MISACommon.convertJsonToList(
                            MISACommon.convertObjectToJson(response),
                            object : TypeToken<ArrayList<CustomFieldRoomBookingEntity>>() {}.type
                        ) ?: arrayListOf()
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
                customFieldAdapter?.items = listCustomField
                // The title row and the list are hidden together when there are no fields, so no
                // empty section header is shown.
                if (listCustomField.isEmpty()) {
                    requireView().findViewById<LinearLayout>(R.id.lnCustomFieldTittle)
                        .visibility = View.GONE
                    requireView().findViewById<RecyclerView>(R.id.rvCustomField).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.lnCustomFieldTittle).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rvCustomField).visibility =
                        View.VISIBLE
                }
                customFieldAdapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment starts. On RESULT_OK the returned document Uri is resolved to a File and
     * uploaded as a single FILE-typed FileModel. A missing Uri is ignored silently, and a Uri that
     * cannot be turned into a file produces the invalid-file toast.
     */
    val startForResultFile =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val f = FileModel()
                val uri = result.data?.data
                if (uri != null) {
                    var file: File? = null
                    try {
                        file = FileUtility.getFileFromUri(mActivity, uri)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    if (file != null) {
                        f.file = file
                        f.fileName = file.name
                        f.fileType = EFileType.FILE.code
                        mPresenter.uploadFile(arrayListOf(f))
                    } else {
                        MISACommon.showToastError(mActivity, getString(R.string.invalid_file))
                    }
                }
            }
        }
    /**
     * Camera capture result. The image was written to captureImageFile through EXTRA_OUTPUT, so
     * the result intent is not read. The upload gets a fresh random UUID name ending in .jpg,
     * separate from the captured file's own name.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val f = FileModel()
                f.fileName = UUID.randomUUID().toString() + ".jpg"
                f.path = captureImageFile?.absolutePath
                f.fileType = EFileType.CAMERA_IMAGE.code
                f.file = captureImageFile
                mPresenter.uploadFile(arrayListOf(f))
            }
        }


    /**
     * Order matters: the three list setups must run before processEditAndCopy, which fills and
     * notifies their adapters. initData then renders the loaded state, and initListener comes last
     * so no callback fires against a half-built form.
     */
    @SuppressLint("SetTextI18n")
    override fun initView(view: View) {
        try {
            // A preset start time also selects the booking day, so opening the form from a time
            // slot books that slot's date.
            startHour?.let {
                timeBooking = it
            }
            initRecyclerMember()
            initRvCustomField()
            initAttachmentFile()
            processEditAndCopy()
            initData()
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Builds the custom-field list. Each row's click callback dispatches on fieldType: type 2
     * opens a date picker, type 3 opens a single-choice form and type 4 a multi-choice form; other
     * types do nothing here. Every result is written back as a string into fieldDefaultValue and
     * only that row is redrawn.
     */
    private fun initRvCustomField() {
        try {
            customFieldAdapter =
                CustomFieldAdapter(listCustomField) { field, pos ->
                    when (field.fieldType) {
                        2 -> {
                            val dialog = DialogChooseJustSingleDate()
                            try {
                                // An existing value is parsed with the same pattern it is stored
                                // in; if there is no value, or parsing throws, the picker opens on
                                // the current date instead.
                                if (!field.fieldDefaultValue.isNullOrEmptyOrBlankValue()) {
                                    dialog.setCurrentDate(
                                        field.fieldDefaultValue?.let {
                                            DateTimeUtil.convertStringToDate(
                                                it,
                                                format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                                            )
                                        })
                                } else {
                                    dialog.setCurrentDate(Date())
                                }
                            } catch (e: Exception) {
                                dialog.setCurrentDate(Date())
                                MISACommon.handleException(e)
                            }
                            dialog.setConsumer { c ->
                                try {
                                    // Stores the pick as a UTC timestamp with a literal Z. For
                                    // example, 09:00 local time in a UTC+7 zone is saved as
                                    // 02:00Z, and the pattern above parses it back.
                                    val mFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                                    mFormat.timeZone = TimeZone.getTimeZone("UTC")
                                    // The assignment writes back the same object that also
                                    // mutated, so the effect is an in-place change of
                                    // fieldDefaultValue at pos.
                                    listCustomField[pos] = listCustomField[pos].also {
                                        it.fieldDefaultValue =
                                            mFormat.format(c.timeInMillis)
                                    }
                                    customFieldAdapter?.notifyItemChanged(pos)
                                } catch (e: Exception) {
                                    MISACommon.handleException(e)
                                }
                            }
                            dialog.show(parentFragmentManager)
                        }
                        3 -> {
                            // Options come from the field's fieldValue JSON; a parse failure
                            // leaves the list empty and the chooser opens with nothing to pick.
                            val options = arrayListOf<FieldValue>()
                            try {
                                options.addAll(
                                    MISACommon.convertJsonToList(
                                        field.fieldValue ?: "",
                                        object : TypeToken<ArrayList<FieldValue>>() {}.type
                                    ) ?: arrayListOf()
                                )
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                            // The stored value is a single option id as text; when it is missing
                            // or not an integer, id is null and only options whose id is also null
                            // come up checked.
                            val id = field.fieldDefaultValue?.toIntOrNull()
                            options.forEach {
                                it.isChecked = it.id == id
                            }
                            // đơn
                            navigator.addFragment(
                                if (mActivity is RoomBookingActivity) R.id.frBookingRoot else R.id.flRoot,
                                ChooseValueForm.newInstance(ChooseFormType.CHOOSE_ONE, options) { values ->
                                    field.fieldDefaultValue =
                                        values.firstOrNull { it.isChecked == true }?.id?.toString()
                                    // Saves the first checked option's id as text, or null when
                                    // nothing is checked, which later counts as empty for
                                    // required-field validation.
                                    customFieldAdapter?.notifyItemChanged(pos)
                                }
                            )
                        }
                        4 -> {
                            val options = arrayListOf<FieldValue>()
                            try {
                                options.addAll(
                                    MISACommon.convertJsonToList(
                                        field.fieldValue ?: "",
                                        object : TypeToken<ArrayList<FieldValue>>() {}.type
                                    ) ?: arrayListOf()
                                )
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                            // The stored value is a JSON array of ids. If parsing fails, or
                            // returns null and the cast throws, the catch leaves listId empty and
                            // no option starts checked.
                            var listId = arrayListOf<Int>()
                            try {
                                listId = MISACommon.convertJsonToList<Int>(
                                    field.fieldDefaultValue ?: "",
                                    object : TypeToken<ArrayList<Int>>() {}.type
                                ) as ArrayList<Int>
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                            // Marks every option whose id appears in the stored array. For
                            // example, a stored value of [1,3] checks the options with ids 1 and
                            // 3, and unknown ids are ignored.
                            listId.forEach { id ->
                                options.firstOrNull { it.id == id }?.isChecked = true
                            }
                            //đôi
                            navigator.addFragment(
                                if (mActivity is RoomBookingActivity) R.id.frBookingRoot else R.id.flRoot,
                                ChooseValueForm.newInstance(ChooseFormType.CHOOSE_MANY, options) { values ->
                                    field.fieldDefaultValue = MISACommon.convertObjectToJson(
                                        values.filter { it.isChecked == true }.mapNotNull { it.id }
                                    )
                                    // After the multi-choice form returns, only the checked ids
                                    // are kept and serialised back through convertObjectToJson
                                    // into fieldDefaultValue.
                                    customFieldAdapter?.notifyItemChanged(pos)
                                }
                            )
                        }
                    }
                }
            requireView().findViewById<RecyclerView>(R.id.rvCustomField)
                .setLayoutManager(LinearLayoutManager(requireContext()))
            requireView().findViewById<RecyclerView>(R.id.rvCustomField)
                .setAdapter(customFieldAdapter)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Sets up the attachment list and its delete callback. Deletion matches entries by fileId: in
     * EDIT mode matching entity attachments are kept but marked with state 3, and matching new
     * uploads leave listFileUploadUpdate. In every mode the entry then leaves listFileUpload and
     * the displayed listFile.
     */
    private fun initAttachmentFile() {
        try {
            requireView().findViewById<RecyclerView>(R.id.rvAttachment)
                .setLayoutManager(LinearLayoutManager(context))

            adapterFile.register(FileModel::class.java, AttachmentBookingDelegate {
                if (typeAdd == ETypeAddRoom.EDIT) {
                    // Existing attachments are flagged on the entity rather than removed from it,
                    // so the flag travels with the entity when processEditEvent sends it.
                    entity?.listFileAttachment?.forEach { attachment ->
                        if (attachment.attachmentID == it.fileId) {
                            attachment.state = 3
                        }
                    }
                    listFileUploadUpdate.removeIf { file ->
                        file.fileID == it.fileId
                    }
                }
                listFileUpload.removeIf { file ->
                    file.fileID == it.fileId
                }
                listFile.remove(it)
                adapterFile.notifyDataSetChanged()
            })
            // Binds the very list instance that onSuccessFile and processEditAndCopy append to, so
            // notifyDataSetChanged is enough to show their changes.
            adapterFile.items = listFile
            requireView().findViewById<RecyclerView>(R.id.rvAttachment).adapter = adapterFile
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the upload-source sheet and routes camera, gallery and document choices to their
     * pickers; any other EFileUpLoad value is ignored. Each of the three paths ends in
     * mPresenter.uploadFile, whose success arrives in onSuccessFile.
     */
    private fun chooseAttachment() {
        try {
            DialogFileUpload(getString(R.string.upload_file_title), true).setConsumer {
                when (it) {
                    EFileUpLoad.CAMERA -> {
                        processOpenCamera()
                    }

                    EFileUpLoad.GALLERY -> {
                        showChooseImage()
                    }
                    EFileUpLoad.DOCUMENT ->{
                        processOpenAttach()
                    }
                    else -> {
                    }
                }
            }.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shared date picker: if the target view is tvEndRepeat it edits timeRepeat, otherwise
     * timeBooking. Days are compared as yyyyMMdd strings turned into integers, so only the
     * calendar day counts and a later day is always a larger number; a null conversion counts as
     * 0. A rejected pick shows a message and leaves the state untouched.
     */
    private fun chooseCalendar(tvTextView: AppCompatTextView) {
        try {
            val dialog = DialogChooseJustSingleDate()
            dialog.setCurrentDate(
                if (tvTextView == requireView().findViewById<AppCompatTextView>(R.id.tvEndRepeat)) {
                    timeRepeat.toDate()
                } else {
                    timeBooking.toDate()
                })
            dialog.setConsumer onDateChosen@{
                isChangeTime = true
                if (tvTextView == requireView().findViewById<AppCompatTextView>(R.id.tvEndRepeat)) {
                    // The repeat series may not end on a day before the booking day.
                    if (DateTimeUtil.convertDateToString(it.time, "yyyyMMdd")
                            ?.toInt() ?: 0 < DateTimeUtil.convertDateToString(
                            timeBooking.toDate(),
                            "yyyyMMdd"
                        )?.toInt() ?: 0
                    ) {
                        showMessage(getString(R.string.validate_end_date_repeat))
                        return@onDateChosen
                    }
                    timeRepeat = DateTime(it.time)
                } else {

                    // The booking day may not be before today; today itself is allowed at any time
                    // of day.
                    if (DateTimeUtil.convertDateToString(
                            DateTime(it.time).toDate(),
                            "yyyyMMdd"
                        )?.toInt() ?: 0 < DateTimeUtil.convertDateToString(
                            DateTime.now().toDate(),
                            "yyyyMMdd"
                        )?.toInt() ?: 0
                    ) {
                        showMessage(getString(R.string.validate_date_book_room))
                        return@onDateChosen
                    }
                    // Stores the picked moment, but only its date is used; the hours stay in
                    // startHour and endHour.
                    timeBooking = DateTime(it.time)
                    // If the new booking day is later than the repeat end, the repeat end moves to
                    // the same day and tvEndRepeat is redrawn. This keeps timeRepeat on or after
                    // timeBooking without a second pick.
                    if (DateTimeUtil.convertDateToString(
                            timeRepeat.toDate(),
                            "yyyyMMdd"
                        )?.toInt() ?: 0 < DateTimeUtil.convertDateToString(
                            timeBooking.toDate(),
                            "yyyyMMdd"
                        )?.toInt() ?: 0
                    ) {
                        timeRepeat = DateTime(it.time)
                        requireView().findViewById<AppCompatTextView>(R.id.tvEndRepeat).text =
                            DateTimeUtil.convertDateToString(
                                timeRepeat.toDate(),
                                "dd/MM/yyyy"
                            )
                    }
                }
                // Redraws the view that was tapped from the value just stored, as dd/MM/yyyy.
                tvTextView.text = DateTimeUtil.convertDateToString(
                    if (tvTextView == requireView().findViewById<AppCompatTextView>(R.id.tvEndRepeat)) {
                        timeRepeat.toDate()
                    } else {
                        timeBooking.toDate()
                    },
                    "dd/MM/yyyy"
                )
                tvTextView.visible()
            }
            dialog.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Wires each control to its handler. Child forms are added to frBookingRoot when the host is
     * RoomBookingActivity and to flRoot otherwise, and each of their callbacks stores the result
     * in a field and calls the matching render method.
     */
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvCancel).onClick {
                mActivity.onBackPressed()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvBook).onClick {
                validateBookRoom()
            }
            requireView().findViewById<RelativeLayout>(R.id.rlChooseRoom).onClick {
                MISACommon.disableView(it)
                processChooseRoom()
            }
            requireView().findViewById<RelativeLayout>(R.id.rlRepeat).onClick {
                // The repeat chooser opens on the current typeRepeat; initRepeat then redraws the
                // label, the unit text and the visibility of the end/skip rows.
                navigator.addFragment(
                    if (mActivity is RoomBookingActivity) R.id.frBookingRoot else R.id.flRoot,
                    FormChooseFragment.newInstance(typeRepeat) {
                        typeRepeat = it
                        initRepeat()
                    }
                )
            }
            requireView().findViewById<RelativeLayout>(R.id.rlRemind).onClick {
                navigator.addFragment(
                    if (mActivity is RoomBookingActivity) R.id.frBookingRoot else R.id.flRoot,
                    FormChooseFragment.newInstance(typeRemind) {
                        typeRemind = it
                        initRemind()
                    }
                )
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvEndRepeat).onClick {
                chooseCalendar(requireView().findViewById(R.id.tvEndRepeat))
            }
            requireView().findViewById<RelativeLayout>(R.id.rlDate).onClick {
                chooseCalendar(requireView().findViewById(R.id.tvDate))
            }
            requireView().findViewById<LinearLayout>(R.id.lnAttachment).onClick {
                chooseAttachment()
            }
            requireView().findViewById<LinearLayout>(R.id.lnTime).onClick {
                selectTime()
            }
            requireView().findViewById<LinearLayout>(R.id.lnAddMember).onClick {
                addMember()
            }
            // These watchers keep title and request current as the user types; processBookRoom and
            // processEditEvent still read both fields again from the views before saving.
            requireView().findViewById<AppCompatEditText>(R.id.edtTitle).addTextChange {
                title = it.toString()
            }
            requireView().findViewById<AppCompatEditText>(R.id.edRequest).addTextChange {
                request = it.toString()
            }
            // The bottom sheet receives the live listCustomField itself, so whatever it changes is
            // already in the list; its callback only redraws the rows.
            requireView().findViewById<TextView>(R.id.viewHideCustomField).setOnClickListener {
                ViewHideCustomFieldBottomSheet(listCustomField) {
                    customFieldAdapter?.notifyDataSetChanged()
                }.show(parentFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Reads the location list and the rooms of the current location from RoomBookingActivity
     * through a direct cast, so this path needs that host. The current room is preselected by ID,
     * or null if it is not in the current location, and the picked room replaces room before the
     * room info is redrawn.
     */
    private fun processChooseRoom() {
        navigator.addFragment(
            if (mActivity is RoomBookingActivity) R.id.frBookingRoot else R.id.flRoot,
            LocationDetailFragment.newInstance(
                (mActivity as RoomBookingActivity).listAllLocation,
                (mActivity as RoomBookingActivity).listAllRoomInCurrentLocation.firstOrNull { it.ID == room?.ID }
            ) {
                room = it
                initNameRoom()
            }
        )
    }

    /**
     * Shows the repeat name and unit. The end-date and skip rows are hidden when there is no
     * repeat, or when only the current occurrence of a series is being edited; otherwise they are
     * shown with timeRepeat as dd/MM/yyyy.
     */
    @SuppressLint("SetTextI18n")
    internal fun initRepeat() {
        requireView().findViewById<AppCompatTextView>(R.id.tvRepeat).text =
            context?.let { typeRepeat?.getName(it) }
        fillRepeatUnit()
        if (typeRepeat == ERepeatRoomBooking.NONE) {
            requireView().findViewById<LinearLayout>(R.id.lnEndRepeat).gone()
            requireView().findViewById<LinearLayout>(R.id.lnSkipRepeat).gone()
        } else {
            if (typeEdit == ETypeChooseEdit.EDIT_CURRENT) {
                requireView().findViewById<LinearLayout>(R.id.lnEndRepeat).gone()
                requireView().findViewById<LinearLayout>(R.id.lnSkipRepeat).gone()
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnEndRepeat).visible()
                requireView().findViewById<LinearLayout>(R.id.lnSkipRepeat).visible()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvEndRepeat).text =
                DateTimeUtil.convertDateToString(timeRepeat.toDate(), "dd/MM/yyyy")
        }
    }

    /**
     * Chooses the unit text next to the skip field for daily, weekly or monthly repeats; for any
     * other value, including NONE, the previous text is left in place.
     */
    @SuppressLint("SetTextI18n")
    private fun fillRepeatUnit() {
        try {
            when (typeRepeat?.value) {
                ERepeatRoomBooking.EVERY_DAY.value -> {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSkipRepeat).text =
                        getString(R.string.every_days_repeat)
                }
                ERepeatRoomBooking.EVERY_WEEK.value -> {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSkipRepeat).text =
                        getString(R.string.every_week_repeat)
                }
                ERepeatRoomBooking.EVERY_MONTH.value -> {
                    requireView().findViewById<AppCompatTextView>(R.id.tvSkipRepeat).text =
                        getString(R.string.every_month_repeat)
                }

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Re-renders the whole form from the fields. It is called again after edit data loads and
     * after a room refresh; only initHour changes state, filling defaults when both hours are
     * still null.
     */
    private fun initData() {
        try {
            initDate(requireView().findViewById(R.id.tvDate))
            initDate(requireView().findViewById(R.id.tvEndRepeat))
            initHour()
            initRemind()
            initRepeat()
            initNameRoom()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the room name and, when the room has device data or a capacity, an info box with
     * either or both. The service-request card is shown only when the room lists responsibility
     * persons.
     */
    private fun initNameRoom() {
        requireView().findViewById<AppCompatTextView>(R.id.tvRoom).text = room?.name
        if (room?.listDeviceData.isNullOrEmpty() && room?.quantityAllow == null) {
            requireView().findViewById<LinearLayout>(R.id.lnInfoRoom).gone()
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnInfoRoom).visible()
            if (room?.quantityAllow != null) {
                requireView().findViewById<AppCompatTextView>(R.id.tvQuantityAllow).visible()
                requireView().findViewById<TextView>(R.id.tvQuantityAllow).text =
                    getString(R.string.quantity_allow_roombooking, (room?.quantityAllow ?: 0).toString())
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvQuantityAllow).gone()
            }
            if (room?.listDeviceData.isNullOrEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvDevice).gone()
            } else {
                // Device names come from the room's JSON device list and are joined with " + ".
                // For devices A and B the builder holds "A + B + ", trim gives "A + B +", and
                // dropLast(1) leaves "A + B " for the string resource.
                val listDevice = MISACommon.convertJsonToList<DeviceEntity>(
                    room?.listDeviceData.orEmpty(), object : TypeToken<ArrayList<DeviceEntity>>() {}.type
                )
                val stringDevice = StringBuilder()
                listDevice?.forEach {
                    stringDevice.append(it.deviceName)
                    stringDevice.append(" + ")
                }
                requireView().findViewById<TextView>(R.id.tvDevice).text =
                    getString(
                        R.string.device_room_booking,
                        stringDevice.toString().trim().dropLast(1)
                    )
                requireView().findViewById<AppCompatTextView>(R.id.tvDevice).visible()
            }
        }
        if (room?.listResponsibilityPerson.isNullOrEmpty()) {
            requireView().findViewById<CardView>(R.id.cardRequest).gone()
        } else {
            requireView().findViewById<CardView>(R.id.cardRequest).visible()
        }
    }

    /**
     * Opens the member picker with the current list. In the callback, `it` is the picker's
     * selection, which the code mutates: current members missing from the selection are dropped,
     * selected users already present are removed from the selection so their existing entries
     * survive, and the rest are prepended. For example, current [A, B] and selection [B, C] end as
     * [C, B].
     */
    private fun addMember() {
        //open AddMemberFragment
        navigator.addFragment(
            if (mActivity is RoomBookingActivity) R.id.frBookingRoot else R.id.flRoot,
            AddMemberFragment.newInstance(listMember) {
                listMember.removeIf { member ->
                    it.none { item ->
                        member.userID == item.userID
                    }
                }
                listMember.forEach { old ->
                    it.removeIf { new -> new.userID == old.userID }
                }
                listMember.addAll(0, it)
                adapterMember.notifyDataSetChanged()
            }
        )
    }

    /**
     * Formats either timeRepeat (for tvEndRepeat) or timeBooking (for any other view) as
     * dd/MM/yyyy.
     */
    private fun initDate(tvTextView: AppCompatTextView) {
        tvTextView.text = DateTimeUtil.convertDateToString(
            if (tvTextView == requireView().findViewById<AppCompatTextView>(R.id.tvEndRepeat)) {
                timeRepeat.toDate()
            } else {
                timeBooking.toDate()
            },
            "dd/MM/yyyy"
        )
    }

    /**
     * When neither hour is set, start becomes now and end is moved forward by the event duration
     * the presenter reports. A value of -1 means one hour, and a value matching no
     * EventDurationEnum leaves end equal to start. The range is then drawn as HH:mm - HH:mm with
     * manual zero padding, so 9:05 to 10:30 shows as 09:05 - 10:30.
     */
    @SuppressLint("SetTextI18n")
    private fun initHour() {
        try {
            if (startHour == null && endHour == null) {
                val calendar = Calendar.getInstance()
                startHour = DateTime(calendar.time)
                if (mPresenter.getEventDuration() != -1) {
                    when (mPresenter.getEventDuration()) {
                        EventDurationEnum.Minute30.value -> {
                            calendar.add(Calendar.MINUTE, EventDurationEnum.Minute30.duration)
                        }
                        EventDurationEnum.Hour1.value -> {
                            calendar.add(Calendar.MINUTE, EventDurationEnum.Hour1.duration)
                        }
                        EventDurationEnum.Hour1Minute30.value -> {
                            calendar.add(Calendar.MINUTE, EventDurationEnum.Hour1Minute30.duration)
                        }
                        EventDurationEnum.Hour2.value -> {
                            calendar.add(Calendar.MINUTE, EventDurationEnum.Hour2.duration)
                        }
                    }
                } else {
                    calendar.add(Calendar.HOUR_OF_DAY, 1)
                }
                endHour = DateTime(calendar)
            }
            val hour: StringBuilder = StringBuilder()
            // Missing hours or minutes count as 0 in the comparison, so the padding branch is
            // taken.
            if (startHour?.hourOfDay ?: 0 < 10) {
                hour.append("0" + startHour?.hourOfDay + ":")
            } else {
                hour.append(startHour?.hourOfDay.toString() + ":")
            }
            if (startHour?.minuteOfHour ?: 0 < 10) {
                hour.append("0" + startHour?.minuteOfHour)
            } else {
                hour.append(startHour?.minuteOfHour)
            }

            if (endHour?.hourOfDay ?: 0 < 10) {
                hour.append(" - 0" + endHour?.hourOfDay + ":")
            } else {
                hour.append(" - " + endHour?.hourOfDay.toString() + ":")
            }
            if (endHour?.minuteOfHour ?: 0 < 10) {
                hour.append("0" + endHour?.minuteOfHour)
            } else {
                hour.append(endHour?.minuteOfHour)
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvTime).text = hour
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Shows the reminder name; typeRemind is set from the entity in processEditAndCopy or by the
     * remind chooser.
     */
    @SuppressLint("SetTextI18n")
    internal fun initRemind() {
        requireView().findViewById<AppCompatTextView>(R.id.tvRemind).text =
            context?.let { typeRemind?.getName(it) }
    }

    /**
     * Sets up the member list. For ADD only, the current user is added first, with the first
     * non-blank of office, primary and contact email. COPY and EDIT start empty here and take
     * their participants from the entity later. Deleting a row removes that member object and
     * redraws.
     */
    private fun initRecyclerMember() {
        try {
            val listEmail = arrayListOf(
                AppPreferences.cacheUser.officeEmail,
                AppPreferences.cacheUser.email,
                AppPreferences.cacheUser.contactEmail
            )
            if (typeAdd == ETypeAddRoom.ADD) {
                listMember.add(
                    MemberRoomBookingEntity(
                        email = listEmail.firstOrNull { !it.isNullOrEmptyOrBlankValue() },
                        fullName = AppPreferences.cacheUser.fullName,
                        userID = AppPreferences.cacheUser.userID,
                        userName = AppPreferences.cacheUser.userName
                    )
                )
            }

            requireView().findViewById<RecyclerView>(R.id.rvMember)
                .setLayoutManager(LinearLayoutManager(context))

            adapterMember.register(MemberRoomBookingEntity::class.java, MemberViewDelegate {
                listMember.remove(it)
                adapterMember.notifyDataSetChanged()
            })
            adapterMember.items = listMember
            requireView().findViewById<RecyclerView>(R.id.rvMember).adapter = adapterMember
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * For ADD, shows the loading dialog, requests the custom-field definitions and returns. For
     * COPY and EDIT it fills the form from entity: title and toolbar text, dates, description,
     * skip, request, members, attachments, video switch, repeat, reminder, times and custom
     * fields. It then renders, refreshes the room asynchronously and finally requests definitions,
     * which for these modes only refill listCustomFieldCopy.
     */
    private fun processEditAndCopy() {
        try {
            if (typeAdd != ETypeAddRoom.COPY && typeAdd != ETypeAddRoom.EDIT) {
                showDialogLoading()
                mPresenter.getCustomField()
                return
            }
            if (typeAdd == ETypeAddRoom.COPY) {
                requireView().findViewById<AppCompatTextView>(R.id.tvTitleToolbar).text =
                    getString(R.string.copy_event_room_booking)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tvBook).text =
                    getString(R.string.save)
                requireView().findViewById<AppCompatTextView>(R.id.tvTitleToolbar).text =
                    getString(R.string.edit_event_room_booking)
            }
            requireView().findViewById<AppCompatEditText>(R.id.edtTitle).setText(entity?.name)
            // When editing every occurrence, start and end are rebuilt on the series' first day,
            // keeping each one's own time: startDateRepeat D1T00:00 and startDate D2T09:00 give
            // D1T09:00. A date without "T" makes get(1) throw, and the outer catch then skips the
            // rest of the loading.
            if (typeAdd == ETypeAddRoom.EDIT && typeEdit == ETypeChooseEdit.EDIT_ALL) {
                val sDate = entity?.startDate
                val eDate = entity?.endDate
                entity?.startDate =
                    "${entity?.startDateRepeat?.split("T")?.firstOrNull()}T${
                        sDate?.split(
                            "T"
                        )?.get(1)
                    }"
                entity?.endDate =
                    "${entity?.startDateRepeat?.split("T")?.firstOrNull()}T${
                        eDate?.split(
                            "T"
                        )?.get(1)
                    }"
            }
            requireView().findViewById<AppCompatEditText>(R.id.edDescription)
                .setText(entity?.description)
            entity?.skip?.let {
                requireView().findViewById<AppCompatEditText>(R.id.edSkipRepeat)
                    .setText("${it.toInt()}")
            }
            requireView().findViewById<AppCompatEditText>(R.id.edRequest)
                .setText(entity?.serviceRequired)
            // Participants are appended to the list that initRecyclerMember left empty for these
            // modes, so the list matches the entity exactly.
            listMember.addAll(entity?.participantListUser ?: arrayListOf())
            // Each saved attachment becomes both a visible row and an upload descriptor, with the
            // attachment ID used as the name when fileName is null.
            entity?.listFileAttachment?.forEach {
                listFile.add(
                    FileModel(
                        fileId = it.attachmentID,
                        fileName = it.fileName ?: it.attachmentID
                    )
                )
                listFileUpload.add(
                    DataUploadFileEntity(
                        fileID = it.attachmentID,
                        fileName = it.fileName ?: it.attachmentID
                    )
                )
            }
            requireView().findViewById<SwitchButton>(R.id.swHasVideo).isChecked =
                entity?.usingVideo == true
            // Joda's DateTime treats a null argument as now, so an entity without a start date
            // books today.
            timeBooking = DateTime(
                entity?.startDate?.let { DateTimeUtil.convertStringToDate(it) }
            )
            // Maps the stored repeat type to typeRepeat and resets isRepeat to match. Only the
            // repeating types load timeRepeat from endDateRepeat; NONE and any unmatched value
            // keep the current timeRepeat, and an unmatched value also keeps the current
            // typeRepeat.
            when (entity?.repeatType) {
                ERepeatRoomBooking.NONE.value -> {
                    entity?.repeatType = ERepeatRoomBooking.NONE.value
                    typeRepeat = ERepeatRoomBooking.NONE
                    entity?.isRepeat = 0
                }
                ERepeatRoomBooking.EVERY_DAY.value -> {
                    entity?.repeatType = ERepeatRoomBooking.EVERY_DAY.value
                    typeRepeat = ERepeatRoomBooking.EVERY_DAY
                    timeRepeat =
                        DateTime(entity?.endDateRepeat?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        })
                    entity?.isRepeat = 1
                }
                ERepeatRoomBooking.EVERY_MONTH.value -> {
                    entity?.repeatType = ERepeatRoomBooking.EVERY_MONTH.value
                    timeRepeat =
                        DateTime(entity?.endDateRepeat?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        })
                    typeRepeat = ERepeatRoomBooking.EVERY_MONTH
                    entity?.isRepeat = 1
                }
                ERepeatRoomBooking.EVERY_WEEK.value -> {
                    entity?.repeatType = ERepeatRoomBooking.EVERY_WEEK.value
                    timeRepeat =
                        DateTime(entity?.endDateRepeat?.let {
                            DateTimeUtil.convertStringToDate(
                                it
                            )
                        })
                    typeRepeat = ERepeatRoomBooking.EVERY_WEEK
                    entity?.isRepeat = 1
                }

            }
            // The reminder is matched on its duration in minutes; a value matching none of the
            // four leaves typeRemind as it was.
            when (entity?.timeRemind) {
                ERemindRoomBooking.NONE.duration -> {
                    typeRemind = ERemindRoomBooking.NONE
                }
                ERemindRoomBooking.FIFTEEN_MINUTES.duration -> {
                    typeRemind = ERemindRoomBooking.FIFTEEN_MINUTES
                }
                ERemindRoomBooking.THIRTY_MINUTES.duration -> {
                    typeRemind = ERemindRoomBooking.THIRTY_MINUTES
                }
                ERemindRoomBooking.ONE_HOUR.duration -> {
                    typeRemind = ERemindRoomBooking.ONE_HOUR
                }
            }
            // Start and end hours come from the start and end dates, which the EDIT_ALL branch
            // above may already have moved to the series' first day.
            startHour = DateTime(
                entity?.startDate?.let { DateTimeUtil.convertStringToDate(it) }
            )
            endHour = DateTime(
                entity?.endDate?.let { DateTimeUtil.convertStringToDate(it) }
            )
            // Replaces room with the server's current object for the same ID and redraws. Until
            // this callback runs, the room passed to newInstance stays in use.
            mPresenter.getAllLocationHaveRoom {
                it?.forEach { location ->
                    location.listRoom.forEach { room ->
                        if (room.ID == this.room?.ID) {
                            this.room = room
                            initData()
                        }
                    }
                }
            }
            adapterMember.notifyDataSetChanged()
            adapterFile.notifyDataSetChanged()
            // Renders the loaded state right away instead of waiting for the room refresh above.
            initData()
            // A single-occurrence edit cannot change the repeat rule, so the repeat row, end/skip
            // rows and timeline divider are all hidden.
            if (typeAdd == ETypeAddRoom.EDIT && typeEdit == ETypeChooseEdit.EDIT_CURRENT) {
                requireView().findViewById<RelativeLayout>(R.id.rlRepeat).gone()
                requireView().findViewById<LinearLayout>(R.id.lnEndRepeat).gone()
                requireView().findViewById<LinearLayout>(R.id.lnSkipRepeat).gone()
                requireView().findViewById<View>(R.id.viewTimeLine).gone()
            }
            // Uses the values saved with the entity as the live custom fields, with an empty list
            // when customFieldInfo is missing; getCustomField below then only replaces
            // listCustomFieldCopy.
            val list = MISACommon.convertJsonToList<CustomFieldRoomBookingEntity>(
                entity?.customFieldInfo
                    ?: "",
                object : TypeToken<ArrayList<CustomFieldRoomBookingEntity>>() {}.type
            )
            listCustomField.clear()
            listCustomField.addAll(list ?: arrayListOf())
            customFieldAdapter?.items = listCustomField
            if (listCustomField.isEmpty()) {
                requireView().findViewById<LinearLayout>(R.id.lnCustomFieldTittle).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.rvCustomField).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnCustomFieldTittle).visibility =
                    View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rvCustomField).visibility =
                    View.VISIBLE
            }
            customFieldAdapter?.notifyDataSetChanged()
            mPresenter.getCustomField()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The time dialog gets the booking day and the current range; the chosen start and end replace
     * startHour/endHour and are redrawn.
     */
    private fun selectTime() {
        try {
            ChooseTimeDialog.newInstance(timeBooking, startHour, endHour) { start, end ->
                startHour = start
                endHour = end
                initHour()
            }.show(parentFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Checks the form in order and stops at the first failure with a message. Only hours are
     * compared with the room's first/last booking times, so for a room open 08:00 to 17:30 a start
     * of 07:50 fails (7 < 8) but an end of 17:45 passes (17 is not above 17). A missing bound
     * counts as hour 0.
     */
    private fun validateBookRoom() {
        if (requireView().findViewById<AppCompatEditText>(R.id.edtTitle).text.isNullOrEmpty()) {
            showMessage(getString(R.string.validate_title_roombooking))
            return
        }
        if (room?.name.isNullOrEmpty()) {
            showMessage(getString(R.string.validate_room_name_roombooking))
            return
        }
        if (DateTimeUtil.convertDateToString(timeBooking.toDate(), "yyyyMMdd")
                ?.toInt() ?: 0 < DateTimeUtil.convertDateToString(DateTime.now().toDate(), "yyyyMMdd")
                ?.toInt() ?: 0
        ) {
            showMessage(getString(R.string.validate_date_roombooking))
            return
        }
        // A repeating booking needs a positive whole number in the skip field; blank or
        // non-numeric text counts as 0 and fails.
        if ((requireView().findViewById<AppCompatEditText>(R.id.edSkipRepeat).text.toString()
                .trim().toIntOrNull() ?: 0) <= 0 && typeRepeat != ERepeatRoomBooking.NONE
        ) {
            showMessage(getString(R.string.valid_skip_value_room_booking))
            return
        }
        if ((startHour?.hourOfDay
                ?: 0) < (room?.firstBookingTime?.split(":")?.firstOrNull() ?: "0").toInt()
        ) {
            showMessage(getString(R.string.validate_time_setting_roombooking))
            return
        }
        if ((startHour?.hourOfDay
                ?: 0) > (room?.lastBookingTime?.split(":")?.firstOrNull() ?: "0").toInt()
        ) {
            showMessage(getString(R.string.validate_time_setting_roombooking))
            return
        }
        if ((endHour?.hourOfDay
                ?: 0) > (room?.lastBookingTime?.split(":")?.firstOrNull() ?: "0").toInt()
        ) {
            showMessage(getString(R.string.validate_time_setting_roombooking))
            return
        }
        if ((endHour?.hourOfDay
                ?: 0) < (room?.firstBookingTime?.split(":")?.firstOrNull() ?: "0").toInt()
        ) {
            showMessage(getString(R.string.validate_time_setting_roombooking))
            return
        }
        // If the room lists schedulers, only those users may book it; an empty or missing list
        // lets anyone through.
        val listPerson = MISACommon.convertJsonToList<ResponsibilityPerson>(
            room?.listScheduler ?: "",
            object : com.google.common.reflect.TypeToken<ArrayList<ResponsibilityPerson>>() {}.type
        )
        if (!listPerson.isNullOrEmpty() && listPerson.filter { it.userID == AppPreferences.cacheUser.userID }
                .isEmpty()) {
            showMessage(getString(R.string.no_permission_room_booking))
            return
        }
        if (listCustomField.isNotEmpty()) {
            listCustomField.forEach {
                // Required fields count only while shown; a blank value or the literal text "null"
                // or "Null" is treated as empty, and the message names the field.
                if (it.fieldRequired == true && it.isShowField == true && (it.fieldDefaultValue.isNullOrEmptyOrBlankValue() || it.fieldDefaultValue == "null" || it.fieldDefaultValue == "Null")) {
                    showMessage("Trường ${it.fieldName} không được để trống")
                    return
                }
            }
        }
        // Only EDIT updates the existing entity; ADD and COPY both create a new booking through
        // processBookRoom.
        if (typeAdd == ETypeAddRoom.EDIT) {
            processEditEvent()
        } else {
            processBookRoom()
        }
    }

    /**
     * Builds a new RoomBookingEntity from the form and sends it with addRoomBooking. IDs and
     * emails are joined with a trailing semicolon, so users a and b give "a;b;". A member with no
     * usable email adds "null;", because the null choice is formatted into the string template.
     */
    private fun processBookRoom() {
        try {
            title = requireView().findViewById<AppCompatEditText>(R.id.edtTitle).text.toString()
            request = requireView().findViewById<AppCompatEditText>(R.id.edRequest).text.toString()
            var memberId = ""
            var memberEmail = ""
            listMember.forEach {
                memberId += ("${it.userID};")
                memberEmail += "${
                    mutableListOf(
                        it.officeEmail,
                        it.email,
                        it.contactEmail
                    ).firstOrNull { f -> !f.isNullOrEmptyOrBlankValue() }
                };"
            }
            // Start and end times go out as zero-padded HH:mm text, with the same padding rules as
            // initHour.
            val startTime = StringBuilder()
            if (startHour?.hourOfDay ?: 0 < 10) {
                startTime.append("0" + startHour?.hourOfDay + ":")
            } else {
                startTime.append(startHour?.hourOfDay.toString() + ":")
            }
            if (startHour?.minuteOfHour ?: 0 < 10) {
                startTime.append("0" + startHour?.minuteOfHour)
            } else {
                startTime.append(startHour?.minuteOfHour)
            }
            val endTime = StringBuilder()
            if (endHour?.hourOfDay ?: 0 < 10) {
                endTime.append("0" + endHour?.hourOfDay + ":")
            } else {
                endTime.append(endHour?.hourOfDay.toString() + ":")
            }
            if (endHour?.minuteOfHour ?: 0 < 10) {
                endTime.append("0" + endHour?.minuteOfHour)
            } else {
                endTime.append(endHour?.minuteOfHour)
            }
            // Approvers are parsed from the room's JSON only when that text is non-empty;
            // otherwise listUserApprove is sent as null.
            val listApprove =
                if (room?.listUserApprove?.isNotEmpty() == true) {
                    MISACommon.convertJsonToList<MemberRoomBookingEntity>(
                        room?.listUserApprove ?: "",
                        object :
                            TypeToken<ArrayList<MemberRoomBookingEntity>>() {}.type
                    )
                } else null
            // Each member's email field is overwritten with the chosen address so
            // participantListUser carries the same email as participantNames.
            listMember.forEach {
                it.email = mutableListOf(
                    it.officeEmail,
                    it.email,
                    it.contactEmail
                ).firstOrNull { f -> !f.isNullOrEmptyOrBlankValue() }
            }
            // Fields the user has hidden get back the value from listCustomFieldCopy with the same
            // ID, or null if there is no match, before the list is serialised.
            listCustomField.forEach {
                if (it.isShowField == false) {
                    it.fieldDefaultValue =
                        listCustomFieldCopy.find { f -> f.ID == it.ID }?.fieldDefaultValue
                }
            }
            // startDate and endDate are both the booking day; the hours travel separately in
            // startTime and endTime. A non-numeric skip value is sent as null.
            mPresenter.addRoomBooking(
                RoomBookingEntity(
                    applyApprove = room?.applyApprove,
                    areaID = room?.areaID,
                    startDate = DateTimeUtil.convertDateToString(timeBooking.toDate()),
                    endDateRepeat = DateTimeUtil.convertDateToString(timeRepeat.toDate()),
                    repeatType = typeRepeat?.value,
                    numberParticipants = listMember.size,
                    isAllDay = 0,
                    isApprove = 0,
                    isRepeat = if (typeRepeat == ERepeatRoomBooking.NONE) 0 else 1,
                    isSendMail = 1,
                    isServiceRequired = if (request.isNullOrEmpty()) 0 else 1,
                    name = title,
                    participantNames = memberEmail,
                    participantIDs = memberId,
                    participantListUser = listMember,
                    listFileAttachment = mPresenter.getFileUpload(listFileUpload),
                    roomID = room?.ID,
                    roomName = room?.name,
                    timeRemind = typeRemind?.duration,
                    usingVideo = requireView().findViewById<SwitchButton>(R.id.swHasVideo).isChecked,
                    creatorID = AppPreferences.cacheUser.userID,
                    serviceRequired = if (request.isNullOrEmpty()) {
                        null
                    } else {
                        requireView().findViewById<AppCompatEditText>(R.id.edRequest).text.toString()
                    },
                    endDate = DateTimeUtil.convertDateToString(timeBooking.toDate()),
                    startTime = startTime.toString(),
                    endTime = endTime.toString(),
                    description = requireView().findViewById<AppCompatEditText>(R.id.edDescription).text.toString(),
                    skip = requireView().findViewById<AppCompatEditText>(R.id.edSkipRepeat).text.toString()
                        .toIntOrNull(),
                    customFieldInfo = MISACommon.convertObjectToJson(listCustomField),
                    listUserApprove = listApprove
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Writes the form back into the entity passed to newInstance, changing that object in place,
     * and sends it with editRoomBooking together with typeEdit. Member emails, custom fields and
     * time strings are prepared the same way as in processBookRoom. If entity is null, the method
     * returns without a request.
     */
    private fun processEditEvent() {
        try {
            title = requireView().findViewById<AppCompatEditText>(R.id.edtTitle).text.toString()
            request = requireView().findViewById<AppCompatEditText>(R.id.edRequest).text.toString()
            val startTime = StringBuilder()
            val endTime = StringBuilder()
            if (startHour?.hourOfDay ?: 0 < 10) {
                startTime.append("0" + startHour?.hourOfDay + ":")
            } else {
                startTime.append(startHour?.hourOfDay.toString() + ":")
            }
            if (startHour?.minuteOfHour ?: 0 < 10) {
                startTime.append("0" + startHour?.minuteOfHour)
            } else {
                startTime.append(startHour?.minuteOfHour)
            }
            if (endHour?.hourOfDay ?: 0 < 10) {
                endTime.append("0" + endHour?.hourOfDay + ":")
            } else {
                endTime.append(endHour?.hourOfDay.toString() + ":")
            }
            if (endHour?.minuteOfHour ?: 0 < 10) {
                endTime.append("0" + endHour?.minuteOfHour)
            } else {
                endTime.append(endHour?.minuteOfHour)
            }
            val memberEmail = StringBuilder()
            val memberID = StringBuilder()
            listMember.forEach {
                it.email = mutableListOf(
                    it.officeEmail,
                    it.email,
                    it.contactEmail
                ).firstOrNull { f -> !f.isNullOrEmptyOrBlankValue() }
                memberEmail.append("${
                    mutableListOf(
                        it.officeEmail,
                        it.email,
                        it.contactEmail
                    ).firstOrNull { f -> !f.isNullOrEmptyOrBlankValue() }
                };")
                memberID.append("${it.userID};")
            }
            listCustomField.forEach {
                if (it.isShowField == false) {
                    it.fieldDefaultValue =
                        listCustomFieldCopy.find { f -> f.ID == it.ID }?.fieldDefaultValue
                }
            }
            entity?.applyApprove = room?.applyApprove
            entity?.isSendMail = 1
            // Only attachments uploaded during this edit are appended, and only when the entity
            // already has an attachment list. The update list is then cleared so another save does
            // not add them again.
            entity?.listFileAttachment?.addAll(mPresenter.getFileUpload(listFileUploadUpdate))
            listFileUploadUpdate.clear()
            entity?.participantListUser = listMember
            entity?.serviceRequired = if (request.isNullOrEmpty()) {
                null
            } else {
                requireView().findViewById<AppCompatEditText>(R.id.edRequest).text.toString()
            }
            entity?.isServiceRequired = if (request.isNullOrEmpty()) {
                0
            } else {
                1
            }
            entity?.usingVideo =
                requireView().findViewById<SwitchButton>(R.id.swHasVideo).isChecked
            entity?.description =
                requireView().findViewById<AppCompatEditText>(R.id.edDescription).text.toString()
            entity?.areaID = room?.areaID
            entity?.roomName = room?.name
            entity?.roomID = room?.ID
            entity?.name = title
            entity?.repeatType = typeRepeat?.value
            entity?.timeRemind = typeRemind?.duration
            entity?.numberParticipants = listMember.size
            entity?.isRepeat = if (typeRepeat == ERepeatRoomBooking.NONE) 0 else 1
            entity?.startDate =
                DateTimeUtil.convertDateToString(timeBooking.toDate())
            entity?.endDate =
                DateTimeUtil.convertDateToString(timeBooking.toDate())
            entity?.endDateRepeat =
                DateTimeUtil.convertDateToString(timeRepeat.toDate())
            entity?.startTime = startTime.toString()
            entity?.endTime = endTime.toString()
            entity?.participantNames = memberEmail.toString()
            entity?.participantIDs = memberID.toString()
            entity?.isServiceRequired = if (request.isNullOrEmpty()) 0 else 1
            entity?.serviceRequired = if (request.isNullOrEmpty()) {
                null
            } else {
                requireView().findViewById<AppCompatEditText>(R.id.edRequest).text.toString()
            }
            // The time-change flag sent to the presenter depends only on whether just the current
            // occurrence is edited.
            isChangeTime = typeEdit == ETypeChooseEdit.EDIT_CURRENT
            entity?.skip =
                requireView().findViewById<AppCompatEditText>(R.id.edSkipRepeat).text.toString()
                    .toIntOrNull()
            entity?.customFieldInfo = MISACommon.convertObjectToJson(listCustomField)
            mPresenter.editRoomBooking(entity ?: return, typeEdit, isChangeTime)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Once camera permission is granted, creates the target file and passes its FileProvider Uri
     * as EXTRA_OUTPUT, so the camera writes the picture there for startForResult to upload.
     */
    private fun processOpenCamera() {
        try {
            mActivity.requestPermissionCameras {
                captureImageFile = MISACommon.getImageUrlPng()
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                takePictureIntent.putExtra(
                    MediaStore.EXTRA_OUTPUT,
                    context?.let { ctx -> MISACommon.getUriFromFileProvider(ctx, captureImageFile!!) })
                startForResult.launch(takePictureIntent)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Asks twice for storage permissions: first through mActivity.requestPermissions, whose action
     * asks again through RxPermissions. requestEachCombined emits one combined result, and the
     * file picker opens only when all permissions are granted. From API 33 the READ_MEDIA
     * permissions are used, and below it the external-storage ones.
     */
    private fun processOpenAttach() {
        try {
            val action: () -> Unit = {
                val rxPermission = RxPermissions(this)
                val requestPermission = if (Build.VERSION.SDK_INT >= 33) {
                    rxPermission.requestEachCombined(
                        android.Manifest.permission.READ_MEDIA_IMAGES,
                        android.Manifest.permission.READ_MEDIA_VIDEO,
                        android.Manifest.permission.READ_MEDIA_AUDIO
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                } else {
                    rxPermission.requestEachCombined(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                        .observeOn(AndroidSchedulers.mainThread())
                }
                requestPermission.subscribe { permission ->
                    if (permission.granted) {
                        val intent = MISACommon.createIntentChooseFile()
                        try {
                            // If launching the picker throws, the exception is only printed and
                            // the form stays as it is.
                            startForResultFile.launch(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 33) {
                mActivity.requestPermissions(
                    action,
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_AUDIO
                )
            } else {
                mActivity.requestPermissions(
                    action,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After camera and media/storage permissions, opens a multi-select image picker. Every picked
     * image with a path becomes a FILE-typed FileModel, and all of them go up in one uploadFile
     * call; images without a path are dropped.
     */
    private fun showChooseImage() {
        val showSelectImageDialog: () -> Unit = {
            val builder = ChooseImageDialogFragment.newInstance(
                arrayListOf(),
                EChooseImageType.MULTIPLE
            ).setDoneConsumer { imageSelectedList ->
                try {
                    val listRequests = imageSelectedList.mapNotNull { image ->
                        image?.path?.let { path ->
                            val file = File(path)
                            FileModel().apply {
                                this.file = file
                                this.fileName = file.name
                                this.fileType = EFileType.FILE.code
                            }
                        }
                    }
                    mPresenter.uploadFile(ArrayList(listRequests))
                } catch (exception: Exception) {
                    MISACommon.handleException(exception)
                }
            }
            builder.show(parentFragmentManager, null)
        }
        if (Build.VERSION.SDK_INT >= 33) {
            mActivity.requestPermissions(
                showSelectImageDialog,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            mActivity.requestPermissions(
                showSelectImageDialog,
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * An empty or missing duplicate list means the booking was saved. The form closes and the
     * message depends on the case: edit, the approval branch (resultCode 700) or a plain add. Each
     * case posts RefreshRoomBookingEvent, but only edit and plain add invoke consumer. Otherwise
     * WarningAddDialog shows the response and the form stays open.
     */
    override fun onSuccessAddRoomBooking(response: AddRoomBookingResponse?) {
        if (response?.listDuplicate.isNullOrEmpty()) {
            mActivity.onBackPressed()
            if (typeAdd == ETypeAddRoom.EDIT) {
                consumer?.invoke()
                showMessage(mActivity.getString(R.string.success_edit_roombooking))
                EventBus.getDefault().post(RefreshRoomBookingEvent())
            } else if (response?.resultCode == 700) {
                showMessage(mActivity.getString(R.string.success_add_roombooking_approve))
                EventBus.getDefault()
                    .post(RefreshRoomBookingEvent())
            } else {
                consumer?.invoke()
                showMessage(mActivity.getString(R.string.success_add_roombooking))
                EventBus.getDefault().post(RefreshRoomBookingEvent())
            }
        } else {
            WarningAddDialog(response).show(parentFragmentManager)
        }
    }

    /**
     * Shows the edit message, closes the form and invokes consumer; unlike onSuccessAddRoomBooking
     * it posts no RefreshRoomBookingEvent.
     */
    override fun onSuccessEditRoomBooking(response: Any?) {
        try {
            showMessage(getString(R.string.success_edit_roombooking))
            mActivity.onBackPressed()
            consumer?.invoke()

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Adds the uploaded file's display row and its upload descriptors, then redraws the list. In
     * EDIT mode the descriptors are also kept in listFileUploadUpdate so processEditEvent appends
     * only the new ones. Either argument may be null, and a null one is skipped.
     */
    override fun onSuccessFile(
        response: ArrayList<DataUploadFileEntity>?,
        fileModelResponse: FileModel?
    ) {
        fileModelResponse?.let { listFile.add(it) }
        response?.let { listFileUpload.addAll(it) }
        if (typeAdd == ETypeAddRoom.EDIT && response != null) {
            listFileUploadUpdate.addAll(response)
        }
        adapterFile.notifyDataSetChanged()
    }
}
