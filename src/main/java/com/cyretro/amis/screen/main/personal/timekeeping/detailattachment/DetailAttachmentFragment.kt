/*
 * Shows one remote timekeeping record with its sender, status, approver, shift, check time, wifi,
 * GPS map snapshot, QR code and attached documents, and lets the user approve, reject or change
 * the approver. newInstance sets the public fields. initView passes the entity to the presenter,
 * sets up edit-mode visibility and listeners, and after a short delay loads the working shift and
 * then calls getData. getData replaces timeKeepRemoteEntity with the server copy and rebuilds the
 * views and the document list. Tapping a document stores it in item, so the presenter's later
 * onSuccessToken callback downloads that same document.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.detailattachment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.JsonObject
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.OverlayPreview
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.timekeepremote.DocumentRemote
import com.cyretro.amis.data.entities.timekeepremote.FileMimeTypeEnum
import com.cyretro.amis.data.entities.timekeepremote.TimeKeepRemoteEntity
import com.cyretro.amis.data.entities.timekeepremote.UpdateFieldParam
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.data.param.UpdateApproverTimeKeepingParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.RefreshEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.chooseauthenticator.ChooseAuthenticatorFragment
import com.cyretro.amis.screen.main.personal.timekeeping.historytimesheet.viewholder.DocumentRemoteViewHolder
import com.cyretro.amis.services.ServiceRetrofit
import com.stfalcon.frescoimageviewer.ImageViewer
import java.io.File
import kotlinx.android.synthetic.main.fragment_detail_attachment.*
import org.greenrobot.eventbus.EventBus

class DetailAttachmentFragment : BaseFragment<DetailAttachmentPresenter>(),
    IDetailAttachmentContact.IDetailAttachmentView, OnMapReadyCallback {
    /**
     * Coordinates read by onMapReady; viewSnapShot stores them before getMapAsync, and a null
     * falls back to 0.0 there.
     */
    var lat: Double? = null
    var long: Double? = null
    /**
     * Kept for the fragment's life; initRecyclerview registers the view holder again and swaps in
     * new items on each load.
     */
    var adapter = MultiTypeAdapter()
    var fromHistoryTimeSheet = false
    var showSender = false
    /**
     * Turned on by the option popup; it shows Save and unlocks the approver picker, and while it
     * is on bindView leaves the status badge untouched.
     */
    var isEdit = false
    /**
     * Created by the first viewSnapShot call and reused afterwards, so a reload does not add a
     * second map fragment.
     */
    var mapFragment: SupportMapFragment? = null
    var workingShift: WorkingShift? = null
    var captureImageFile: File? = null
    /**
     * When true, the approve/reject bar can appear (if the approver is also the logged-in
     * employee) and the option menu stays hidden.
     */
    var toMe = true
    /**
     * Approver picked in ChooseAuthenticatorFragment; while it is null, Save sends no update.
     */
    var authenticator: AttendanceEmployee? = null
    /**
     * Starts as the entity given to newInstance and is replaced by each successful getData
     * response; every binding reads it through this field.
     */
    var timeKeepRemoteEntity: TimeKeepRemoteEntity? = null
    /**
     * Last tapped document; onSuccessToken downloads this one, so a token request must follow a
     * tap.
     */
    var item: DocumentRemote? = null
    /**
     * Called by Save before the fragment pops, so the caller can reload its own data.
     */
    var consumerReload: (() -> Unit)? = null

    private fun bindSender() {
        try {
            if (showSender) {
                rlSender.visibility = View.VISIBLE
                av.setTextAvatar(timeKeepRemoteEntity?.employeeName, ContextCompat.getColor(requireContext(), R.color.default_color_avatar)).setAvatarCAndBFromId(timeKeepRemoteEntity?.employeeID)
                tvSenderName.text = timeKeepRemoteEntity?.employeeName
                val tvJobStr = StringBuilder()
                // Job line example: position "Dev" and unit "IT" give "Dev - IT"; a blank unit
                // gives just "Dev"; a blank position gives just the unit.
                if (!timeKeepRemoteEntity?.jobPositionName.isNullOrEmptyOrBlankValue()) {
                    tvJobStr.append(timeKeepRemoteEntity?.jobPositionName)
                    if (!timeKeepRemoteEntity?.organizationUnitName.isNullOrEmptyOrBlankValue()) {
                        tvJobStr.append(" - ")
                        tvJobStr.append(timeKeepRemoteEntity?.organizationUnitName)
                    }
                } else {
                    tvJobStr.append(timeKeepRemoteEntity?.organizationUnitName)
                }
                tvSenderJobPosition.text = tvJobStr.toString()
            } else {
                rlSender.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Status: 1 = waiting for approval, 2 = approved, 3 = rejected
    private fun bindStatus(status: Int?) {
        try {
            when (status) {
                1 -> {
                    tvStatus.text = getString(R.string.waiting_approve)
                    tvStatus.setTextColor(
                        mActivity.resources.getColor(R.color.color_text_blue)
                    )
                    rlStatus.setBackgroundColor(
                        mActivity.resources.getColor(R.color.color_blue_background)
                    )
                }
                2 -> {
                    tvStatus.text = getString(R.string.approved)
                    tvStatus.setTextColor(
                        mActivity.resources.getColor(R.color.color_text_green)
                    )
                    rlStatus.setBackgroundColor(
                        mActivity.resources.getColor(R.color.color_green_background)
                    )
                }
                3 -> {
                    tvStatus.text = getString(R.string.rejected)
                    tvStatus.setTextColor(
                        mActivity.resources.getColor(R.color.color_text_red)
                    )
                    rlStatus.setBackgroundColor(
                        mActivity.resources.getColor(R.color.color_red_background)
                    )
                }
                else -> {
                    tvStatus.text = getString(R.string.waiting_approve)
                }
            }
            // Any other value, null included, hides the badge, even though the else branch above
            // already set the waiting text.
            if (status == 1 || status == 2 || status == 3) {
                rlStatus.visibility = View.VISIBLE
            } else {
                rlStatus.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Refills every view from timeKeepRemoteEntity after each successful load, resetting the click
     * listeners each time.
     */
    private fun bindView() {
        // The bar needs all three: toMe, an approver ID, and that ID equal to the cached logged-in
        // employee ID.
        lnBottom.visibility =
            if (toMe && timeKeepRemoteEntity?.approvalToID != null && timeKeepRemoteEntity?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                View.VISIBLE
            } else {
                View.GONE
            }
        // Approve sends status 2 and reject sends 3 for this single record. The button is disabled
        // against double taps, and the record reloads when the presenter calls back.
        lnApprove.setOnClickListener {
            MISACommon.disableView(it)
            mPresenter.approveOrReject(2, arrayListOf(timeKeepRemoteEntity!!)) {
                getData()
            }

        }
        lnReject.setOnClickListener {
            MISACommon.disableView(it)
            mPresenter.approveOrReject(3, arrayListOf(timeKeepRemoteEntity!!)) {
                getData()
            }
        }
        // Pending records offer both actions, approved ones offer only reject, rejected ones only
        // approve; any other value shows both.
        when (timeKeepRemoteEntity?.status) {
            1 -> {
                lnApprove.visibility = View.VISIBLE
                lnReject.visibility = View.VISIBLE
            }
            2 -> {
                lnApprove.visibility = View.GONE
                lnReject.visibility = View.VISIBLE
            }
            3 -> {
                lnApprove.visibility = View.VISIBLE
                lnReject.visibility = View.GONE
            }
            else -> {
                lnApprove.visibility = View.VISIBLE
                lnReject.visibility = View.VISIBLE
            }
        }
        rlNameWifi.visibility =
            if (timeKeepRemoteEntity?.wifiName.isNullOrEmpty()) View.GONE else View.VISIBLE
        tvNameWifi.text = timeKeepRemoteEntity?.wifiName
        bindSender()
        if (!isEdit) {
            bindStatus(timeKeepRemoteEntity?.status)
        }
        // A null approver maps to -1, so the row shows only for a positive ID.
        if ((timeKeepRemoteEntity?.approvalToID ?: -1) > 0) {
            rlAuthenticator.visibility = View.VISIBLE
            tvAuthenticator.text = timeKeepRemoteEntity?.approvalName ?: ""
        } else {
            rlAuthenticator.visibility = View.GONE
        }
        tvShiftName.text = timeKeepRemoteEntity?.workingShiftName ?: "--"
        // A date that fails to convert leaves the field blank, and the rest of the binding still
        // runs.
        try {
            tvCheckTime.text =
                DateTimeUtil.convertDateTime(
                    timeKeepRemoteEntity?.checkTime ?: "",
                    "dd/MM/yyyy HH:mm"
                )
        } catch (e: Exception) {
            tvCheckTime.text = ""
        }
        tvAttach.visibility =
            if (timeKeepRemoteEntity?.listDocuments.isNullOrEmpty()) View.GONE else View.VISIBLE
        // A null coordinate counts as 0.0, and both must be non-zero; for example latitude 21.0
        // with longitude 0.0 hides the GPS section and skips the map.
        if ((timeKeepRemoteEntity?.latitude ?: 0.0) != 0.0 && (timeKeepRemoteEntity?.longitude
                ?: 0.0) != 0.0
        ) {
            lnGps.visibility = View.VISIBLE
            dividerGps.visibility = View.VISIBLE
            viewSnapShot(
                timeKeepRemoteEntity?.latitude ?: 0.0,
                timeKeepRemoteEntity?.longitude ?: 0.0
            )
            tvGps.text = timeKeepRemoteEntity?.GPSName
        } else {
            lnGps.visibility = View.GONE
            dividerGps.visibility = View.GONE
        }

        // The QR row shows only when a QR code name is present.
        if (timeKeepRemoteEntity?.QRCodeName.isNullOrEmptyOrBlankValue()) {
            lnQr.visibility = View.GONE
        } else {
            lnQr.visibility = View.VISIBLE
            tvQrCodeName.text = timeKeepRemoteEntity?.QRCodeName ?: ""
        }

    }

    /**
     * Opens a full-screen viewer for one document. It uses the local file path when document.file
     * is set, and the server image otherwise. The failure image is picked by file type, so a
     * document that cannot be drawn shows a type icon. The overlay's download action requests a
     * token, which comes back through onSuccessToken.
     */
    private fun displayImage(context: Context?, document: DocumentRemote?) {
        if (context != null) {
            try {
                // initRecyclerview appends the preview flag; removing it here asks the server for
                // the full image instead of the preview.
                val listConsumer = arrayListOf(document?.images?.replace("&preview=true", ""))
                val listConsumerFile = arrayListOf(document?.file)
                MISACommon.hideKeyBoard(context)
                val overlayView = OverlayPreview(context)
                overlayView.setShowBottom()
                val builder: GenericDraweeHierarchyBuilder =
                    GenericDraweeHierarchyBuilder.newInstance(context.resources)
                when (MISACommon.getMimeTypeEnum(document?.fileName)) {
                    FileMimeTypeEnum.EXCEL -> {
                        builder.setFailureImage(context.getDrawable(R.drawable.ic_attachment_exel))
                    }
                    FileMimeTypeEnum.DOC -> {
                        builder.setFailureImage(context.getDrawable(R.drawable.ic_attachment_doc))
                    }
                    FileMimeTypeEnum.PDF -> {
                        builder.setFailureImage(context.getDrawable(R.drawable.ic_attachment_pdf))
                    }
                    FileMimeTypeEnum.POWERPOINT -> {
                        builder.setFailureImage(context.getDrawable(R.drawable.ic_attachment_powerpoint))
                    }
                    FileMimeTypeEnum.UNKNOWN -> {
                        builder.setFailureImage(context.getDrawable(R.drawable.ic_attachment_unknow))
                    }
                    else -> {
                    }
                }
                val viewer = ImageViewer.Builder(
                    context, if (document?.file == null) {
                        listConsumer
                    } else {
                        listConsumerFile
                    }
                )
                    .setOverlayView(overlayView)
                    .setCustomDraweeHierarchyBuilder(builder)
                    .hideStatusBar(false)
                    .setStartPosition(0)
                    .show()
                // The overlay's cancel button dismisses this viewer through
                // DisplayImageCancelListener.
                overlayView.setOnClickCancel(DisplayImageCancelListener(viewer))
                overlayView.downloadConsumer = {
                    mPresenter.getTokenDownload(document?.fileID)
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Reloads the record from one of two endpoints chosen by MISACommon.isMisa(). On failure only
     * the loading dialog is hidden, and the views keep their previous content.
     */
    private fun getData() {
        showDialogLoading()
        // The request uses the fragment's compositeDisposable. A missing entity sends ID 0.
        BaseModel().async(compositeDisposable, (if (!MISACommon.isMisa()) ServiceRetrofit.newInstance()
            .getDetailTimekeepingRemote(timeKeepRemoteEntity?.timekeepingRemoteID ?: 0)
        else ServiceRetrofit.newInstance()
            .getDetailTimekeepingRemoteMisa(timeKeepRemoteEntity?.timekeepingRemoteID ?: 0)),
            object : ICallbackResponse<TimeKeepRemoteEntity> {
                override fun onFail(error: String?) {
                    try {
                        hideDialogLoading()
                    } catch (e: Exception) {
                        hideDialogLoading()
                        MISACommon.handleException(e)
                    }
                }

                override fun onSuccess(response: TimeKeepRemoteEntity?) {
                    try {
                        hideDialogLoading()
                        // Assigned before binding, because bindView and initRecyclerview read the
                        // field rather than the response.
                        this@DetailAttachmentFragment.timeKeepRemoteEntity = response
                        bindView()
                        initRecyclerview()
                    } catch (e: Exception) {
                        hideDialogLoading()
                        MISACommon.handleException(e)
                    }
                }
            })
    }

    /**
     * Wires the toolbar, Save, approver, option, back and map-zoom clicks; initView calls it once.
     */
    private fun initListener() {
        rlToolbar.setOnClickListener {
        }
        // The update request gets a null callback, so this handler does not react to its result.
        // The reload callback, the count and refresh events, and the pop follow in any case.
        tvSave.setOnClickListener {
            MISACommon.disableView(it)
            // The update is sent only when an authenticator was picked and it differs from the
            // record's approver.
            if (authenticator != null && authenticator?.employeeID != timeKeepRemoteEntity?.approvalToID) {
                // The MISA endpoint takes a typed param. The other takes a generic field update:
                // key column name, a JSON object of changed fields, table name and record ID.
                if (MISACommon.isMisa()) {
                    BaseModel().async(
                        compositeDisposable,
                        ServiceRetrofit.newInstance().updateFieldTimeKeepingRemoteMisa(
                            UpdateApproverTimeKeepingParam(
                                timeKeepRemoteEntity?.timekeepingRemoteID,
                                authenticator?.employeeID,
                                authenticator?.employeeName
                            )
                        ),
                        null
                    )

                } else {
                    BaseModel().async(
                        compositeDisposable,
                        ServiceRetrofit.newInstance().updateFieldTimeKeepingRemote(
                            UpdateFieldParam(
                                "TimekeepingRemoteID", JsonObject().apply {
                                    addProperty("ApprovalToID", authenticator?.employeeID)
                                    addProperty("ApprovalName", authenticator?.employeeName)
                                },
                                "TimeKeepingRemote",
                                timeKeepRemoteEntity?.timekeepingRemoteID
                            )
                        ),
                        null
                    )
                }
            }
            consumerReload?.invoke()
            EventBus.getDefault().post(UpdateCountRequestEvent())
            EventBus.getDefault().post(RefreshEvent())
            navigator.popFragment()
        }
        // The picker opens only in edit mode and only when the record already has an approver. The
        // choice is shown at once but is sent only when Save is tapped.
        rlAuthenticator.setOnClickListener {
            MISACommon.disableView(it)
            if ((timeKeepRemoteEntity?.approvalToID
                    ?: 0) > 0 && isEdit
            ) {
                navigator.addFragment(
                    R.id.frAuthen,
                    ChooseAuthenticatorFragment {
                        authenticator = it
                        tvAuthenticator.text = authenticator?.employeeName ?: ""
                    })
            }
        }
        // Choosing the popup's action turns on edit mode and reapplies the edit-mode visibility;
        // dimBehind darkens the screen behind the popup.
        ivOption.setOnClickListener {
            MISACommon.disableView(it)
            val popup = ChangeAuthenticatorPopup(mActivity) {
                isEdit = true
                validateViewWithEditMode()
            }
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.showAsDropDown(
                ivOption, 0, resources.getDimensionPixelOffset(
                    R.dimen._6sdp
                ), Gravity.BOTTOM
            )
            MISACommon.dimBehind(popup)
        }
        ivBack.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        // Opens the location in an external app through ACTION_VIEW. The coordinates go through
        // toFloat before being placed in the query with the GPS name.
        tvZoom.setOnClickListener {
            MISACommon.disableView(it)
            val strUri =
                "http://maps.google.com/maps?q=loc:" + timeKeepRemoteEntity?.latitude?.toFloat() + "," + timeKeepRemoteEntity?.longitude?.toFloat() + " (" + timeKeepRemoteEntity?.GPSName + ")"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(strUri))
            startActivity(intent)
        }
    }

    /**
     * Builds the document list. Each document's images field is set to a preview URL built from
     * the base URL and its fileID, and a tap stores the document in item and then handles it. A
     * record without documents gets an empty list.
     */
    private fun initRecyclerview() {
        try {
            rcvData.layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.VERTICAL,
                    false
                )
            // Overwritten on every load, which is the value displayImage later strips the preview
            // flag from.
            timeKeepRemoteEntity?.listDocuments?.forEach {
                it.images = ServiceRetrofit.baseUrl + "/APIS/TimeSheetAPI/api/Image?storageType=60&fileName=${it.fileID}&preview=true"
            }
            adapter.register(DocumentRemote::class.java,
                DocumentRemoteViewHolder().apply {
                    setConsumer {
                        item = it
                        processClickItem(it)
                    }
                }
            )
            adapter.items = timeKeepRemoteEntity?.listDocuments ?: arrayListOf()
            rcvData.adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The extension is taken from the last dot and lowercased. "photo.JPG" gives ".jpg" and opens
     * the viewer. "report.pdf" opens a local file if file is set, or else requests a download
     * token. A name without a dot makes substring(-1) throw, so mimeType stays "" and the file is
     * treated as a non-image.
     */
    private fun processClickItem(item: DocumentRemote) {
        try {
            var mimeType = ""
            try {
                mimeType = item.fileName?.substring(item.fileName?.lastIndexOf(".") ?: 0).toString()
                    .toLowerCase()
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            val isImage = mimeType.contains("png", true) || mimeType.contains("jpg", true)
                    || mimeType.contains("jpeg", true)
            if (isImage) {
                displayImage(mActivity, item)
            } else {
                if (item.file == null) {
                    mPresenter.getTokenDownload(item.fileID)
                } else {
                    val intent = MISACommon.getIntentViewFile(mActivity, java.io.File(item.file!!))
                    startActivity(intent)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Downloads with PRDownloader into the root dir path, naming the file after its fileID, with a
     * session header read through MISACommon.getStringDecrypt. On completion it opens the file
     * from that same path; an error only hides the loading dialog.
     */
    private fun startDownload(token: String?, item: DocumentRemote?) {
        try {
            val fieldID = item?.fileID
            PRDownloader.download(
                "${ServiceRetrofit.baseUrl + "/APIS/TimesheetEmployeeMobileAPI/api/Download/preview/" + token}",
                MISACommon.getRootDirPath(mActivity!!),
                fieldID
            ).setHeader("x-sessionid", MISACommon.getStringDecrypt("COOKIE"))
                .build().setOnStartOrResumeListener {
                    showDialogLoading()
                }.setOnPauseListener { }.setOnCancelListener {}.setOnProgressListener { }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        hideDialogLoading()
                        val file =
                            File(MISACommon.getRootDirPath(mActivity!!) + "/" + fieldID.toString())
                        val intent: Intent = MISACommon.getIntentViewFile(mActivity!!, file)
                        startActivity(intent)
                    }

                    override fun onError(error: Error) {
                        hideDialogLoading()
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The when compares PERMISSION_GRANTED with the permission check result; both branches start
     * the download.
     */
    private fun viewFileRemote(item: DocumentRemote?, token: String?) {
        try {
            when (PackageManager.PERMISSION_GRANTED) {
                mActivity.checkSelfPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) -> {
                    startDownload(token, item)
                }
                else -> {
                    // The download goes to the app's own folder, which needs no storage
                    // permission, so it does not wait for the answer.
                    ActivityCompat.requestPermissions(
                        mActivity!!,
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        1000
                    )
                    startDownload(token, item)
                }
            }
        } catch (e: Exception) {
            // Failures here are only printed, while other methods pass them to
            // MISACommon.handleException.
            e.printStackTrace()
        }
    }

    /**
     * Adds the map fragment to R.id.mapview only once. executePendingTransactions runs the commit
     * immediately, so the fragment is attached before getMapAsync leads to onMapReady.
     */
    private fun viewSnapShot(lat: Double, long: Double) {
        this.lat = lat
        this.long = long
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(R.id.mapview, mapFragment!!).commitAllowingStateLoss()
            childFragmentManager.executePendingTransactions()
        }
        mapFragment?.getMapAsync(this)
    }


    /**
     * Gives the presenter the entity from newInstance. After a 300 ms delay, the presenter fetches
     * the working shift, and its callback stores it and starts getData.
     */
    override fun initView(view: View) {
        try {
            mPresenter.timeKeepRemoteEntity = timeKeepRemoteEntity
            nested.isNestedScrollingEnabled = false
            validateViewWithEditMode()
            initListener()
            Handler().postDelayed({
                mPresenter.getTimeKeepingRemote {
                    workingShift = it
                    getData()
                }
            }, 300)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    /**
     * Puts a marker at the stored coordinates, centres the camera there, sets a minimum zoom of 16
     * and turns off all gestures, so the map works as a fixed snapshot.
     */
    override fun onMapReady(map: GoogleMap) {
        val markerPosition = LatLng(lat ?: 0.0, long ?: 0.0)
        map.addMarker(MarkerOptions().position(markerPosition))
        map.moveCamera(CameraUpdateFactory.newLatLng(markerPosition))
        map.setMinZoomPreference(16f)
        map.uiSettings.setAllGesturesEnabled(false)
    }

    /**
     * Presenter callback carrying the download token; the token is applied to the last tapped
     * document held in item.
     */
    override fun onSuccessToken(token: String?) {
        try {
            viewFileRemote(item, token)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * In edit mode, the menu is hidden, Save is shown, and the approver icon appears if the record
     * has an approver. Otherwise the icon and Save are hidden, and the menu shows only when the
     * record is not approved and toMe is false.
     */
    fun validateViewWithEditMode() {
        if (isEdit) {
            ivOption.visibility = View.GONE
            tvSave.visibility = View.VISIBLE
            ivAuthenticator.visibility =
                if ((timeKeepRemoteEntity?.approvalToID ?: 0) > 0) View.VISIBLE else View.GONE
        } else {
            ivAuthenticator.visibility = View.GONE
            ivOption.visibility =
                if (timeKeepRemoteEntity?.status == 2 || toMe) View.GONE else View.VISIBLE
            tvSave.visibility = View.GONE
        }
    }

    override fun getPresenter(): DetailAttachmentPresenter {
        return DetailAttachmentPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_detail_attachment
    }

    companion object {
        /**
         * Sets the fields directly on a new instance. showSender has no default; the entity
         * defaults to null, and getData then requests ID 0.
         */
        fun newInstance(
            toMe: Boolean = true,
            showSender: Boolean,
            timeKeepRemoteEntity: TimeKeepRemoteEntity? = null,
            fromHistoryTimeSheet: Boolean = false,
            consumerReload: (() -> Unit)? = null
        ): DetailAttachmentFragment {
            return DetailAttachmentFragment().also {
                it.timeKeepRemoteEntity = timeKeepRemoteEntity
                it.showSender = showSender
                it.fromHistoryTimeSheet = fromHistoryTimeSheet
                it.toMe = toMe
                it.consumerReload = consumerReload
            }
        }
    }
}
