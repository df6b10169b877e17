/*
 * Shows a paged, filterable list of notes inside a parent screen and handles their attachments.
 * The owner supplies callbacks through newInstance and pushes notes in with setFullNote_. fullNote
 * holds every note, and displayNotes copies the filtered, paged slice into itemDisplay, which the
 * adapter renders directly; a String item stands for the show-more row. Tapping an attachment asks
 * for permissions, then opens the cached file or downloads it with PRDownloader. Picking files,
 * gallery images or camera photos reports FileModel lists through onChooseImage. The helper
 * callback classes change itemDisplay, fullNote and currentNoteFilter on this fragment directly.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.downloader.PRDownloader
import com.downloader.Progress
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.MisaToast
import com.cyretro.amis.customview.camera.CameraActivity
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.customview.dialogs.DialogDownloadFile
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.screen.main.personal.timekeeping.NoteActionPopup
import com.cyretro.amis.screen.main.personal.timekeeping.note.binderAndAdapter.NoteBinder
import com.cyretro.amis.screen.main.personal.timekeeping.note.binderAndAdapter.ShowMoreBinder
import com.cyretro.amis.services.ServiceRetrofit
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_note_for_all_application.*
import java.io.File
import java.util.ArrayList
import java.util.UUID

class NoteFragmentForAllApplication : BaseFragment<NotePresenter>() {
    /**
     * These consumer callbacks are filled by newInstance and are always invoked with safe calls,
     * so leaving one null makes that event silent.
     */
    var editNoteConsumer: ((Note) -> Unit)? = null
    var noteFilterChangeConsumer: (() -> Unit)? = null
    var deleteNoteConsumer: ((Note) -> Unit)? = null
    /**
     * Receives picked files. The Boolean is true for the file picker and camera results and false
     * for the image dialog.
     */
    var onChooseImage: ((Boolean, ArrayList<FileModel>) -> Unit)? = null
    /**
     * Launcher for CameraActivity, registered in onViewCreated; while it is null, onCaptureImage
     * launches nothing.
     */
    var registerForActivityResultCallback: ActivityResultLauncher<Intent>? = null
    /**
     * Built in initRcv over the itemDisplay list itself, so changes to that list appear after
     * notifyDataSetChanged.
     */
    var adapter: MultiTypeAdapter? = null
    /**
     * DeleteNoteAcceptListener compares this with EntityState.ADD to decide whether the presenter
     * deletes the note.
     */
    var applicationState: Int? = null
    var timekeepingType: EnumTimeKeepingType? = null
    var fragmentParent: BaseFragment<*>? = null

    /**
     * Holds one of the NoteFilterEnum ints. FilterOptionCallback changes it and then calls
     * afterSelectFilter.
     */
    var currentNoteFilter = NoteFilterEnum.ALl

    /**
     * Plain Int constants. In the when branches, any other value filters like ALl and gives an
     * empty label.
     */
    object NoteFilterEnum {
        val ALl: Int = 0
        val NOTE: Int = 1
        val LOG: Int = 2
    }

    /**
     * Adds the single show-more placeholder, an empty String rendered by ShowMoreBinder, when the
     * filtered list is longer than notePage * 3. Otherwise it removes any placeholder already
     * present. displayNotes calls it right after clearing itemDisplay and only when the list
     * overflows, so there it adds the row.
     */
    private fun addOrRemoveViewMoreNote() {
        try {
            // Uses the same isLog filter as displayNotes, so the size compared matches the list
            // being paged.
            val listNote = when (currentNoteFilter) {
                NoteFilterEnum.LOG -> fullNote?.filter { it.isLog == true }
                NoteFilterEnum.NOTE -> fullNote?.filter { it.isLog != true }
                else -> fullNote
            }
            // Example: with 8 notes on page 1, 8 > 3, so the row is added; on page 3, 8 > 9 fails
            // and no row is added.
            if (!itemDisplay.any { it is String } && (listNote?.size ?: 0) > notePage * 3) {
                itemDisplay.add("")
            } else if (itemDisplay.any { it is String }) {
                itemDisplay.removeIf { it is String }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Called by FilterOptionCallback after currentNoteFilter changes. Paging restarts at the first
     * page, so the new filter shows at most three notes plus show-more.
     */
    fun afterSelectFilter() {
        notePage = 1
        setTextFilter()
        displayNotes()
    }

    /**
     * Number of pages shown, three notes per page. afterSelectFilter resets it to 1, and the
     * show-more row raises it.
     */
    var notePage: Int = 1
    /**
     * Backing list of the adapter, mixing Note items with at most one String placeholder.
     * DeleteNoteAcceptListener also removes notes from it directly.
     */
    var itemDisplay = arrayListOf<Any>()
    /**
     * Every note supplied by the owner, unfiltered and unpaged. DeleteNoteAcceptListener removes
     * from it too.
     */
    var fullNote: ArrayList<Note>? = arrayListOf()

    /**
     * Replaces fullNote with a copy of notes. A null or empty list leaves no notes, and the view is
     * redrawn. displayAll = true skips paging.
     */
    fun setFullNote_(
        notes: ArrayList<Note>?,
        displayAll: Boolean = false
    ) {
        try {
            fullNote?.clear()
            if (notes?.isNotEmpty() == true) {
                fullNote?.addAll(notes)
            }
            displayNotes(displayAll)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Rebuilds itemDisplay from fullNote. It first filters by isLog according to
     * currentNoteFilter. If displayAll is set or the filtered list fits in notePage * 3, it shows
     * everything; otherwise it shows the first notePage * 3 notes plus a show-more row. Example: 7
     * logs under the LOG filter on page 2 give 6 notes plus the row, and page 3 gives all 7.
     */
    private fun displayNotes(displayAll: Boolean = false) {
        try {
            itemDisplay.clear()
            val listNote = when (currentNoteFilter) {
                // isLog == true keeps only logs, while isLog != true keeps the rest, including
                // notes whose isLog is null.
                NoteFilterEnum.LOG -> fullNote?.filter { it.isLog == true }
                NoteFilterEnum.NOTE -> fullNote?.filter { it.isLog != true }
                else -> fullNote
            }
            if ((displayAll || (listNote?.size ?: 0) <= notePage * 3))
                itemDisplay.addAll(listNote ?: arrayListOf())
            else {
                // subList stays in range because this branch runs only when the list has more than
                // notePage * 3 items.
                listNote?.subList(0, notePage * 3)?.let { itemDisplay.addAll(it) }
                addOrRemoveViewMoreNote()
            }

            // A full refresh is used because the whole backing list was rebuilt. Before initRcv
            // runs, adapter is null and only itemDisplay is filled.
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    private fun initRcv() {
        try {
            adapter = MultiTypeAdapter(items = itemDisplay)
            adapter?.register(
                Note::class.java, NoteBinder(
                    object : (String, String, Boolean) -> Unit {

                        // Requests nothing when the fragment has no activity. On API 33 and above
                        // it asks for camera and media permissions; below that, for external
                        // storage read and write.
                        private fun requestFileDownload(fileID: String, fileName: String, openAfterDownload: Boolean) {
                            activity?.let {
                                val rxPermissions = RxPermissions(this@NoteFragmentForAllApplication)
                                val rxPermission: Observable<Permission> = if (Build.VERSION.SDK_INT >= 33)
                                    rxPermissions.requestEachCombined(
                                        android.Manifest.permission.CAMERA,
                                        Manifest.permission.READ_MEDIA_IMAGES,
                                        Manifest.permission.READ_MEDIA_VIDEO,
                                        Manifest.permission.READ_MEDIA_AUDIO
                                    )
                                else
                                    rxPermissions.requestEachCombined(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                // The combined permission result is handled on the main thread
                                // because the handler shows dialogs, toasts and activities.
                                rxPermission
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe { permission ->
                                        openOrDownloadFile(fileName, fileID, openAfterDownload, permission)
                                    }
                            }
                        }

                        // Acts only when permission was granted and the name is not . or .., names
                        // that would point at the folder itself or its parent instead of a file.
                        private fun openOrDownloadFile(
                            fileName: String,
                            fileID: String,
                            openAfterDownload: Boolean,
                            permission: Permission
                        ) {
                            if (permission.granted && fileName != "." && fileName != "..") {
                                // Files are kept under the app root folder by name. A file
                                // downloaded earlier is therefore opened straight from disk and
                                // not fetched again.
                                val pathFile =
                                    "${context?.let { MISACommon.getRootDirPath(it) }}/$fileName"
                                val file = File(pathFile)
                                if (file.exists()) {
                                    try {
                                        val intent = MISACommon.getIntentViewFile2(mActivity, file)
                                        mActivity.startActivity(intent)
                                    } catch (e: Exception) {
                                        MisaToast(
                                            context,
                                            getString(R.string.no_application_can_open_this_file),
                                            0
                                        ).show()
                                    }
                                } else {
                                    // The download address is the service base URL, a fixed API
                                    // path and the file id. The session header below carries the
                                    // value read through getStringDecrypt.
                                    val url = ServiceRetrofit.baseUrl +
                                            "/APIS/TimeSheetAPI/api/Download/file/60/" +
                                            fileID
                                    // Saves to the same root folder and name checked above, so the
                                    // next tap on this attachment finds the file on disk.
                                    val downloadRequest = PRDownloader.download(
                                        url,
                                        context?.let { MISACommon.getRootDirPath(it) },
                                        fileName
                                    )
                                        .setHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
                                        .build()
                                    // The dialog's positive button cancels this request. The
                                    // dialog is shown when the download starts or resumes, and
                                    // DownloadProgressListener closes it.
                                    val dialogDownload = DialogDownloadFile(
                                        onPositiveListener = object : () -> Unit {
                                            override fun invoke() {
                                                downloadRequest.cancel()
                                            }
                                        }
                                    )
                                    // On start or resume the progress dialog is shown. Pause and
                                    // cancel change nothing here, and progress only logs the file
                                    // name. Completion and errors go to DownloadProgressListener.
                                    downloadRequest
                                        .setOnStartOrResumeListener {
                                            showDownloadDialog(dialogDownload)
                                        }
                                        .setOnPauseListener {
                                            onDownloadPause()
                                        }
                                        .setOnCancelListener {
                                            onDownloadCancel()
                                        }
                                        .setOnProgressListener { progress ->
                                            logDownloadProgress(fileName, progress)
                                        }
                                        .start(
                                            DownloadProgressListener(
                                                dialogDownload,
                                                openAfterDownload,
                                                this@NoteFragmentForAllApplication,
                                                fileName
                                            )
                                        )
                                }
                            }
                        }

                        // A failing show goes to the shared handler, and the download carries on
                        // without the dialog.
                        private fun showDownloadDialog(dialogDownload: DialogDownloadFile) {
                            try {
                                dialogDownload.show(mActivity.supportFragmentManager)
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                        }

                        private fun onDownloadPause() {}
                        private fun onDownloadCancel() {}
                        private fun logDownloadProgress(
                            fileName: String,
                            progress: Progress?
                        ) {
                            Log.e("jdoe on progress", fileName)
                        }

                        // Backslashes in the stored path become slashes so only the last segment
                        // is kept, e.g. "a\b\c.pdf" gives "c.pdf".
                        override fun invoke(fileId: String, filePath: String, openAfterDownload: Boolean) {
                            requestFileDownload(fileId, File(filePath.replace('\\', '/')).name, openAfterDownload)
                        }
                    },
                    optionConsumer = object : (Note, View) -> Unit {
                        // Opens the action popup for this note below the tapped view. It is offset
                        // down by the normal padding, or 0 without a context, and bound to
                        // NoteOptionCallback. The screen behind it is then dimmed.
                        override fun invoke(note: Note, v: View) {
                            val optionPopup = NoteActionPopup(
                                requireContext(),
                                NoteOptionCallback(this@NoteFragmentForAllApplication, note)
                            )
                            optionPopup.showAsDropDown(
                                v,
                                0,
                                context?.resources?.getDimensionPixelSize(R.dimen.padding_normal)
                                    ?: 0
                            )
                            MISACommon.dimBehind(optionPopup)
                        }
                    }
                )
            )
            adapter?.register(
                String::class.java, ShowMoreBinder(
                    showMoreNote = object : () -> Unit {
                        // Each show-more tap grows the page by three notes and rebuilds the list.
                        // Example: 5 notes on page 1 show 3 plus the row; after the tap, 5 <= 6,
                        // so all 5 show and the row goes away.
                        override fun invoke() {
                            notePage += 1
                            displayNotes(false)
                        }
                    }
                )
            )
            // rvNote is looked up through the synthetic view accessors, so this needs the fragment
            // view to exist, as it does during initView.
            rvNote.layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            rvNote.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Turns off the base fragment's hide-keyboard-on-outside-touch flag and builds the list. It
     * wires the filter label to FilterPopup. The label is visible only when the common helper's
     * check below returns true.
     */
    override fun initView(view: View) {
        try {
            isHideKeyBroadWhenTouchOutSiteEditText = false
            initRcv()
            val displayHeight = MISACommon.getScreenHeight(requireContext())
            tvFilter.setOnClickListener {
                try {
                    // A new popup is created for each tap, with FilterOptionCallback bound to this
                    // fragment.
                    val popupWindow = context?.let { NN ->
                        FilterPopup(
                            NN,
                            FilterOptionCallback(this)
                        )
                    }
                    // The popup drops below the label when more than 550 pixels remain between the
                    // label's top in the window and the screen height. Otherwise it is shifted up
                    // 550 pixels so it opens above.
                    val location = IntArray(2)
                    tvFilter.getLocationInWindow(location) // Get vị trí của view trên màn hình
                    if (displayHeight - location[1] > 550)
                        popupWindow?.showAsDropDown(it)
                    else
                        popupWindow?.showAsDropDown(it, 0, -550)
                    popupWindow?.let { it1 -> MISACommon.dimBehind(it1) } // m mờ background
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            tvFilter.visibility = if (MISACommon.isMisa()) View.VISIBLE else View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Label text follows currentNoteFilter; an unknown value gives an empty label.
     */
    private fun setTextFilter() {
        try {
            tvFilter.text = when (currentNoteFilter) {
                NoteFilterEnum.ALl -> {
                    getString(R.string.all)
                }

                NoteFilterEnum.NOTE -> {
                    getString(R.string.notes)
                }

                NoteFilterEnum.LOG -> {
                    getString(R.string.log_activity)
                }

                else -> ""
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("CheckResult")
    fun chooseAttachment() {
        try {
            val mRxPermissions = RxPermissions(this)
            val rxPermissions: Observable<Permission> = if (Build.VERSION.SDK_INT >= 33)
                mRxPermissions.requestEachCombined(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO
                )
            else
                mRxPermissions.requestEachCombined(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

            rxPermissions
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { permission ->
                    if (permission.granted) {
                        // user grant permission
                        val chooseFileIntent = MISACommon.createIntentChooseFile()
                        try {
                            startForResultAttactment.launch(chooseFileIntent)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                    }
                }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Camera permission is requested through the activity. Once it is granted, CameraActivity is
     * started through registerForActivityResultCallback, whose result handler is set in
     * onViewCreated.
     */
    fun onCaptureImage() {
        try {
            mActivity.requestPermissionCameras(object : () -> Unit {
                override fun invoke() {
                    registerForActivityResultCallback?.launch(
                        Intent(
                            mActivity,
                            CameraActivity::class.java
                        )
                    )
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Camera result handler. It is kept in registerForActivityResultCallback for
        // onCaptureImage, and only RESULT_OK results are handled.
        this.registerForActivityResultCallback = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            run {
                if (result.resultCode == Activity.RESULT_OK) {
                    // A result extra of exactly "{}" means the photo path comes from the
                    // absolutepath extra. Any other value is parsed as JSON into a File.
                    if (result.data?.getStringExtra("result") == "{}") {
                        val path = result.data?.getStringExtra("absolutepath")
                        onChooseImage?.let {
                            it.invoke(
                                true,
                                arrayListOf(
                                    FileModel().apply {
                                        // Each photo gets a fresh random UUID name with .jpg, so
                                        // repeated captures do not share a name.
                                        fileName = "${UUID.randomUUID()}.jpg"
                                        this.path = path
                                        fileType = EFileType.CAMERA_IMAGE.code
                                    }
                                )
                            )


                        }
                    } else {
                        // When the result extra is missing, file is null, and a FileModel without
                        // path or file is still sent.
                        val file =
                            result.data?.getStringExtra("result")
                                ?.let { MISACommon.convertJsonToObject(it, File::class.java) }
                        onChooseImage?.let {
                            it.invoke(
                                true,
                                arrayListOf(
                                    FileModel().apply {
                                        fileName = "${UUID.randomUUID()}.jpg"
                                        path = file?.absolutePath
                                        fileType = EFileType.CAMERA_IMAGE.code
                                        this.file = file
                                    }
                                )
                            )


                        }

                    }
                }
            }
        }
    }

    /**
     * Chọn ảnh thông qua dialog
     */
    @SuppressLint("CheckResult")
    fun selectPictureComment() {
        // After permission is granted, shows ChooseImageDialogFragment for multiple images on the
        // parent fragment's child manager. fragmentParent must be set through newInstance first;
        // otherwise the non-null assertion throws, and the catch below only reports it.
        try {
            RxPermissions(this).run {
                if (Build.VERSION.SDK_INT >= 33)
                    requestEachCombined(
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                else requestEachCombined(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }.observeOn(AndroidSchedulers.mainThread())
                .subscribe { permission ->
                    if (permission.granted) {
                        // user grant permission
                        val chooseImageDialogFragment = ChooseImageDialogFragment.newInstance(
                            arrayListOf(),
                            EChooseImageType.MULTIPLE
                        ).setDoneConsumer(object : (ArrayList<FileModel>) -> Unit {
                            override fun invoke(listImages: ArrayList<FileModel>) {
                                // An empty selection is ignored. Otherwise the list goes to
                                // onChooseImage with false, unlike the camera and file picker
                                // paths, which pass true.
                                if (listImages.isNotEmpty()) {
                                    onChooseImage?.invoke(false, listImages)


                                }
                            }
                        })
                        chooseImageDialogFragment.show(fragmentParent?.childFragmentManager!!, null)
                    }

                }
        } catch (ex: Exception) {
            // Reporting is itself wrapped, so an exception thrown by the handler is reported once
            // more instead of escaping.
            try {
                MISACommon.handleException(ex)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as
     * registerForActivityResult requires. Only RESULT_OK with a data Uri is used. FileUtility
     * resolves the Uri to a local File, and a failure there leaves file null.
     */
    val startForResultAttactment =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            run {
                if (result.resultCode == Activity.RESULT_OK) {
                    val intent = result.data
                    val attachmentUri = intent?.data
                    var file: File? = null
                    if (attachmentUri != null) {
                        try {
                            file = FileUtility.getFile(mActivity, attachmentUri)
                        } catch (ex: Exception) {
                            MISACommon.handleException(ex)
                        }
                        val fileLocal = FileModel()
                        // A failed resolution leaves the model's file unset, but the model is
                        // still reported.
                        if (file != null) {
                            fileLocal.file = file
                        }
                        // nếu file name không có đuôi
                        if (!FileUtility.getFileName(attachmentUri, mActivity).contains(".")) {
                            // Falls back to the resolved file's name, which is null when
                            // resolution failed.
                            fileLocal.fileName = file?.name
                        } else
                            fileLocal.fileName = FileUtility.getFileName(attachmentUri, mActivity)
                        fileLocal.fileType = EFileType.FILE.code
                        // Always sends a one-item list with the flag set to true.
                        onChooseImage?.invoke(true, arrayListOf(fileLocal))
                    }
                }
            }
        }

    companion object {
        /**
         * Values are set as properties, and the arguments Bundle stays empty, so they exist only
         * on this instance. fragmentParent is needed later by selectPictureComment.
         */
        fun newInstance(
            parentFragment: BaseFragment<*>,
            onChooseImage: ((Boolean, ArrayList<FileModel>) -> Unit)?,
            editNoteConsumer: (Note) -> Unit,
            deleteNoteConsumer: (Note) -> Unit,
            applicationState: Int,
            timekeepingType: EnumTimeKeepingType,
            noteFilterChangeConsumer: (() -> Unit)?
        ): NoteFragmentForAllApplication {
            val args = Bundle()
            val fragment = NoteFragmentForAllApplication()
            fragment.arguments = args
            fragment.editNoteConsumer = editNoteConsumer
            fragment.onChooseImage = onChooseImage
            fragment.deleteNoteConsumer = deleteNoteConsumer
            fragment.applicationState = applicationState
            fragment.timekeepingType = timekeepingType
            fragment.fragmentParent = parentFragment
            fragment.noteFilterChangeConsumer = noteFilterChangeConsumer
            return fragment
        }
    }


    override fun getPresenter(): NotePresenter {
        // The presenter is given this fragment and the base fragment's compositeDisposable.
        return NotePresenter(this, compositeDisposable)
    }


    /**
     * upload ảnh
     */
    fun uploadImage(
        listFileModel: ArrayList<FileModel>,
        uploadSuccessConsumer: (ArrayList<DataUploadFileEntity>) -> Unit
    ) {
        // The caller's function is wrapped in UploadSuccessConsumer before going to the presenter,
        // and it receives the uploaded entity list.
        mPresenter.uploadImage(listFileModel, UploadSuccessConsumer(uploadSuccessConsumer))

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_note_for_all_application
    }


}
