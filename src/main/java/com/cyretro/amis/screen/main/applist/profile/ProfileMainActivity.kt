/*
 * Shows the signed-in employee's profile: header name and code, a list of visible profile groups,
 * the avatar with its missing-avatar warnings, and a way to replace the avatar. initView registers
 * on EventBus, wires the list and listeners, and asks the presenter for the employee data.
 * onSuccessGetEmployeeMySelf then fills the shared AMISApplication state, the adapter, the header
 * and the avatar. Tapping a list item opens either a detail activity or a child fragment. A new
 * avatar picked from the camera or gallery goes through CropImageFragment when MISACommon.isMisa()
 * is true, and the crop result comes back through EventBus to imageCropSuccess; otherwise it is
 * previewed and uploaded at once.
 */
package com.cyretro.amis.screen.main.applist.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.profile.EGroupType
import com.cyretro.amis.data.entities.profile.EmployeeMySelfData
import com.cyretro.amis.data.entities.profile.GroupConfig
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.AddOrEditProfileEvent
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.applist.profile.adapter.ProfileItemAdapter
import com.cyretro.amis.screen.main.applist.profile.detailprofile.ProfileDetailActivity
import com.cyretro.amis.screen.main.applist.profile.profilechild.ProfileChildFragment
import com.cyretro.amis.screen.main.cropimage.CropImageFragment
import com.cyretro.amis.screen.main.cropimage.EventCropImage
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.activity_profile_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.UUID

/**
 * View side of IProfileMainContract: the presenter calls back into onSuccessGetEmployeeMySelf,
 * onCheckAvatarSuccess, onSuccessSave and onFail.
 */
class ProfileMainActivity : BaseActivity<ProfileMainPresenter>(), IProfileMainContract.IProfileMainView {
    /**
     * Created in initRvData; its data holds only the visible top-level groups, which
     * navigateFromNotify searches.
     */
    var adapter: ProfileItemAdapter? = null
    /**
     * Latest employee data from the presenter, read later by onCheckAvatarSuccess for
     * isRequireAvatar.
     */
    var employeeMySelfData: EmployeeMySelfData? = null
    /**
     * Read from the intent and consumed once in onSuccessGetEmployeeMySelf to jump straight to the
     * Attachment group.
     */
    var isFromNotify: Boolean = false

    /**
     * Target file for the camera app, assigned just before launching the capture intent and read
     * back in the startForResult callback; null until the camera is first opened.
     */
    private var captureImageFile: File? = null

    override fun initView() {
        try {
            // EventBus throws if the same subscriber registers twice, so registration is guarded.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            // Avatar editing stays disabled until the loaded data says isAllowUpdateAvatar.
            rlAvatar.isEnabled = false
            MISACommon.setFullStatusBarLight(this)
            initRvData()
            initListener()
            // The result arrives in onSuccessGetEmployeeMySelf, which also handles the
            // notification jump using the flag read below.
            mPresenter.getEmployeeMySelf()
            isFromNotify =
                intent.getBooleanExtra("KEY_FROM_NOTIFY", false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            ivBack.setOnClickListener(backListener)
            rlAvatar.onClick {
                // From Android 13 the broad storage permission is split into per-media
                // permissions, so the set requested depends on the SDK level; the bottom sheet
                // opens only through the callback given to requestPermissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    requestPermissions(
                        { openBottomSheet() },
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO
                    )
                } else {
                    requestPermissions(
                        { openBottomSheet() },
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                }
            }
            // The warning icon only explains itself with an orange toast; it does not start an
            // upload.
            ivWarning.setOnClickListener {
                MISACommon.showToastError(this, getString(R.string.avatar_not_empty), colorText = R.color.text_orange)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvData() {
        try {
            // Every item tap is routed to processClickItem with the tapped GroupConfig.
            adapter = ProfileItemAdapter(this) { groupConfig ->
                processClickItem(groupConfig)
            }
            rvData.adapter = adapter
            val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvData.layoutManager = manager
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private var backListener = View.OnClickListener {
        try {
            // The tapped view is disabled before finishing the activity.
            MISACommon.disableView(it)
            navigator.finishActivity()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutID(): Int = R.layout.activity_profile_main

    /**
     * Each presenter gets its own new CompositeDisposable.
     */
    override fun getPresenter(): ProfileMainPresenter =
        ProfileMainPresenter(
            this,
            CompositeDisposable()
        )

    override fun onFail(error: String?) {

    }

    /**
     * Any add or edit of profile data reloads the employee, which re-runs
     * onSuccessGetEmployeeMySelf and refreshes list, header and avatar.
     */
    @Subscribe
    fun onAddOrEditProfileEvent(event: AddOrEditProfileEvent) {
        mPresenter.getEmployeeMySelf()
    }

    override fun onSuccessGetEmployeeMySelf(data: EmployeeMySelfData?) {
        try {
            employeeMySelfData = data
            // Stored on AMISApplication so other screens can read the same master data and layout
            // config.
            AMISApplication.masterData = employeeMySelfData?.layoutConfig?.masterData
            AMISApplication.layoutConfig = employeeMySelfData?.layoutConfig
            // For each self-service entry with status 2, a top-level group is flagged with warning
            // when any of its children has the same groupConfigCode. Example: an entry with code X
            // and a group whose children have codes A and X sets that group's warning to true.
            val list = AMISApplication.selfServiceData?.filter { it.status == 2 }
            list?.forEach { i ->
                employeeMySelfData?.layoutConfig?.listGroupConfig?.forEach { it1 ->
                    if((it1.listGroupConfigChild?.any{ it2 -> it2.groupConfigCode == i.groupConfigCode}) == true){
                        it1.warning = true
                    }
                }
            }
            // Groups whose isVisible is false or null are left out of the list.
            adapter?.setNewData(data?.layoutConfig?.listGroupConfig?.filter { it.isVisible == true })
            tvEmployee.text = AMISApplication.masterData?.get("FullName")?.asString
            tvCodeEmployee.text = AMISApplication.masterData?.get("EmployeeCode")?.asString
            // A null permission flag keeps the avatar area disabled and hides the edit icon.
            rlAvatar.isEnabled = employeeMySelfData?.isAllowUpdateAvatar ?: false
            ivEdit.visibility =
                if (employeeMySelfData?.isAllowUpdateAvatar == true) View.VISIBLE else View.GONE
            // The flag is cleared before navigating, so later reloads triggered by events do not
            // open the Attachment screen again.
            if (isFromNotify) {
                isFromNotify = false
                navigateFromNotify()
            }


            // With isMisa the server is asked whether an avatar exists and the answer arrives in
            // onCheckAvatarSuccess. Otherwise the warning is decided locally from status-2
            // self-service entries.
            if (MISACommon.isMisa()) {
                mPresenter.checkAvatar()
            } else {
                val avatarCVH =
                    AMISApplication.selfServiceData?.filter { it.status == 2 }
                        ?.find {
                            it.groupConfigCode == "AvatarGrCode"
                        }
                // The AvatarID field lookup runs only when no entry with group code AvatarGrCode
                // was found; either match shows both warnings, and no match hides both.
                val avatar = if (avatarCVH == null) AMISApplication.selfServiceData?.filter {
                    it.status == 2
                }?.find {
                    it.fieldName == "AvatarID"
                } else null
                if (avatarCVH == null && avatar == null) {
                    ivAvatarWarning.gone()
                    ivWarning.gone()
                } else {
                    ivAvatarWarning.visible()
                    ivWarning.visible()
                }
            }

            // Any failure building the avatar URL yields an empty string, which leads to the text
            // avatar below.
            val avatarProfile = try {
                MISACommon.getAvatarProfile(
                    AMISApplication.masterData?.get("EmployeeID")?.asString,
                    AMISApplication.masterData?.get("AvatarID")?.asString
                )
            } catch (e: Exception) {
                MISACommon.handleException(e)
                ""
            }
            if (avatarProfile.isNotEmpty()) {
                // The image request carries the session header from the decrypted stored value.
                // Disk and memory caches are skipped, so the avatar is fetched again on every load
                // instead of being served from cache.
                val glideUrl = GlideUrl(
                    avatarProfile, LazyHeaders.Builder()
                        .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE"))
                        .build()
                )
                Glide.with(this)
                    .load(glideUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(ivAvatarUser)
                avAvatar.gone()
            } else {
                // Without an avatar URL, a letter avatar is drawn from the cached user's full
                // name, or from an empty name when that is missing.
                avAvatar.visible()
                avAvatar.setTextAvatar(
                    AppPreferences.cacheUserCAndB?.userInfo?.fullName ?: "",
                    colorInt = ContextCompat.getColor(this, R.color.purpleColor)
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Opens the child screen for the first visible top-level group whose type is not INPUT and
     * whose code is Attachment. Nothing happens when there is no such group. It must run after
     * setNewData, because it searches the adapter's data.
     */
    private fun navigateFromNotify() {
        try {
            var config: GroupConfig? = null
            adapter?.data?.let {
                for (configParent in it) {
                    if (configParent.groupType != EGroupType.INPUT.value && configParent.groupConfigCode == "Attachment") {
                        config = configParent
                        break
                    }
                }
            }
            config?.let {
                navigator.addFragment(R.id.flRoot, ProfileChildFragment.newInstance(it))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * An INPUT group without children opens ProfileDetailActivity with the group sent as JSON
     * twice: once inside a one-element array and once alone. Any other group, including null, is
     * shown in ProfileChildFragment inside flRoot.
     */
    private fun processClickItem(data: GroupConfig?) {
        try {
            val isHaveChild = !data?.listGroupConfigChild.isNullOrEmpty()
            if (data != null && data.groupType == EGroupType.INPUT.value && !isHaveChild) {
                navigator.startActivity(
                    Intent(this, ProfileDetailActivity::class.java)
                        .putExtra(
                            "GroupConfigArray",
                            MISACommon.convertObjectToJson(arrayListOf(data))
                        )
                        .putExtra("GroupConfig", MISACommon.convertObjectToJson(data))
                )
            } else {
                navigator.addFragment(R.id.flRoot, ProfileChildFragment.newInstance(data))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * After the presenter reports a successful save, both avatar warnings are hidden.
     */
    override fun onSuccessSave() {
        try {
            ivAvatarWarning.gone()
            ivWarning.gone()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * With isMisa, the warnings show only when no avatar is uploaded and the employee data
     * requires one. Without isMisa, this callback always shows them.
     */
    override fun onCheckAvatarSuccess(isUpload: Boolean) {
        try {
            if (MISACommon.isMisa()) {
                if (!isUpload && employeeMySelfData?.isRequireAvatar == true) {
                    ivAvatarWarning.visible()
                    ivWarning.visible()
                } else {
                    ivAvatarWarning.gone()
                    ivWarning.gone()
                }
            } else {
                ivAvatarWarning.visible()
                ivWarning.visible()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * upload file khi người dùng chọn file hoặc tạo file ảnh mới
     */
    private fun openBottomSheet() {
        // Only the CAMERA and GALLERY choices act; any other choice is ignored.
        try {
            BottomSheetChooseFile.newInstance { eChooseFile ->
                when (eChooseFile) {
                    EChooseFile.CAMERA -> {
                        processOpenCamera()
                    }
                    EChooseFile.GALLERY -> {
                        // The gallery permission set depends on the SDK level, and both sets
                        // include CAMERA. The picker allows a single image, and the done handler
                        // is the same on both branches.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            requestPermissions(
                                {
                                    ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.SINGLE)
                                        .setDoneConsumer { files ->
                                            val fileModel = FileModel().apply {
                                                // Gallery picks get a random UUID .jpg name and the
                                                // CAMERA_IMAGE type like camera shots; path and file
                                                // are null when nothing was picked.
                                                fileName = "${UUID.randomUUID()}.jpg"
                                                path = files.firstOrNull()?.file?.absolutePath
                                                fileType = EFileType.CAMERA_IMAGE.code
                                                file = files.firstOrNull()?.file
                                            }
                                            // With isMisa the image goes to the crop screen, whose
                                            // result returns through imageCropSuccess; otherwise
                                            // it is previewed and uploaded directly.
                                            if (MISACommon.isMisa()) {
                                                navigator.addFragment(
                                                    R.id.flRoot,
                                                    CropImageFragment.newInstance(fileModel)
                                                )
                                            } else {
                                                Glide.with(this).load(fileModel.file).into(ivAvatarUser)
                                                mPresenter.onUploadFileVaccine(fileModel)
                                            }
                                        }
                                        .show(supportFragmentManager, null)
                                },
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_MEDIA_AUDIO
                            )
                        } else {
                            requestPermissions(
                                {
                                    ChooseImageDialogFragment.newInstance(arrayListOf(), EChooseImageType.SINGLE)
                                        .setDoneConsumer { files ->
                                            val fileModel = FileModel().apply {
                                                fileName = "${UUID.randomUUID()}.jpg"
                                                path = files.firstOrNull()?.file?.absolutePath
                                                fileType = EFileType.CAMERA_IMAGE.code
                                                file = files.firstOrNull()?.file
                                            }
                                            if (MISACommon.isMisa()) {
                                                navigator.addFragment(
                                                    R.id.flRoot,
                                                    CropImageFragment.newInstance(fileModel)
                                                )
                                            } else {
                                                Glide.with(this).load(fileModel.file).into(ivAvatarUser)
                                                mPresenter.onUploadFileVaccine(fileModel)
                                            }
                                        }
                                        .show(supportFragmentManager, null)
                                },Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        }
                    }
                    else -> {
                    }
                }
            }.show(supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * zoom crop imagw
     */
    @Subscribe
    fun imageCropSuccess(data: EventCropImage) {
        // Handles the cropped image posted by the crop screen: only the first file is previewed
        // and uploaded, and nothing is uploaded when the list is null or empty.
        try {
            Glide.with(this).load(data.arrFileFolder?.firstOrNull()?.file)
                .into(ivAvatarUser)
            data.arrFileFolder?.firstOrNull()?.let {
                mPresenter.onUploadFileVaccine(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * mở camera
     */
    private fun processOpenCamera() {
        try {
            // A fresh file is created before launch and handed to the camera as a FileProvider URI
            // through EXTRA_OUTPUT, so the camera writes the photo into captureImageFile.
            requestPermissionCameras {
                captureImageFile = MISACommon.getImageUrlPng()
                startForResult.launch(
                    Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                        // The non-null assertion relies on captureImageFile being assigned on the
                        // line above.
                        putExtra(MediaStore.EXTRA_OUTPUT, MISACommon.getUriFromFileProvider(this@ProfileMainActivity, captureImageFile!!))
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * chụp ảnh từ camera
     */
    val startForResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Cancelled or failed captures are ignored. The photo is read from captureImageFile,
            // the same file passed to the camera, and then follows the same crop-or-upload split
            // as gallery picks. The launcher is registered as a property initializer because
            // registration has to happen before the activity is started.
            val fileAttach = FileModel().apply {
                fileName = "${UUID.randomUUID()}.jpg"
                path = captureImageFile?.absolutePath
                fileType = EFileType.CAMERA_IMAGE.code
                file = captureImageFile
            }
            if(MISACommon.isMisa()){
                navigator.addFragment(R.id.flRoot, CropImageFragment.newInstance(fileAttach))
            }else{
                Glide.with(this).load(fileAttach.file).into(ivAvatarUser)
                mPresenter.onUploadFileVaccine(fileAttach)
            }
        }
    }

    /**
     * Results delivered to the activity are forwarded to every attached fragment, so fragments
     * that started activities through it still receive their results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.fragments.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Unregisters from EventBus to balance the registration in initView, so events stop reaching a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
