/*
 * Reads the author from the intent in initView, fills in the name and avatar, places
 * NewFeedUserFragment in frUserFeed, and asks the presenter for the author's contact details and
 * cover image. The presenter answers through getUserNewFeedInfoDone and getCoverImageProfile,
 * which store userContact and mCoverImage for later taps. isSelf comes from comparing the author's
 * id with the cached user's id. It decides whether the contact row is hidden and whether a cover
 * tap opens its options. A new cover runs as a chain of activity results: gallery or camera, then
 * ProfileCropImageActivity, then a fresh read of the cover.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.profile.CoverImage
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.chat.common.ContextCommon
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ChoosePhoneNumberDialog
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.bottomsheet.BottomSheetProfileChooseOption
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.newfeedofuser.NewFeedUserFragment
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.popup.ReportUserPopup
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.screencrop.ProfileCropImageActivity
import com.google.gson.Gson
import java.io.File

/**
 * The profile of a news feed author. Callers start it with the author (a UserInfoNewFeed as JSON) under
 * USER_OBJECT: the author's avatar and name over their posts (NewFeedUserFragment). On one's own profile
 * the cover image is added, changed (through ProfileCropImageActivity) or removed; on a colleague's, the
 * colleague is called, sent an SMS or reported.
 */
class AuthorProfileActivity : BaseActivity<AuthorProfilePresenter>() {
    /**
     * Parsed from the USER_OBJECT extra, and null when the extra is absent. In that case
     * user?.userID is null and initView makes no requests.
     */
    var user: UserInfoNewFeed? = null
    /** The author as the server has them (phone, e-mail); the report names them. */
    var userContact: UserInfoNewFeed? = null
    /**
     * The last cover read from the server. It is null when there is none, when the read failed, or
     * after a removal. showCoverImageOption offers delete only while it is set.
     */
    var mCoverImage: CoverImage? = null
    /** One's own profile: only there is the cover added, changed or removed. */
    private var isSelf = false
    /**
     * The temp file the camera writes into, set in openCameraFromDevice. onActivityResult reads it
     * back, because a camera result given EXTRA_OUTPUT may carry no data URI.
     */
    private var currentPhotoPath: String? = null
    /** What of the author's HR profile may be seen (ProfileDisplayConfigAction sets them); the profile only lowers. */
    var canViewProfile: Boolean? = true
    var employeeSalaryHistory = false
    var accomplishment = false
    var incident = false
    /** The author's posts list (NewFeedUserFragment); the activity's listeners reach it here. */
    val feedFragment get() = supportFragmentManager.findFragmentById(R.id.frUserFeed) as? NewFeedUserFragment
    /**
     * Null until the asynchronous fragment transaction in initView has run, and whenever the
     * fragment has no adapter, so every caller must allow for null.
     */
    val adapter: NewsFeedAdapter? get() = feedFragment?.adapter

    override fun getLayoutID(): Int = R.layout.activity_author_profile

    override fun getPresenter(): AuthorProfilePresenter = AuthorProfilePresenter(this, compositeDisposable)

    override fun initView() {
        // Any exception during setup goes to MISACommon.handleException, which can leave the
        // screen partly built.
        try {
            user = Gson().fromJson(intent.getStringExtra(USER_OBJECT), UserInfoNewFeed::class.java)
            findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
            // Callers hand the name as fullName, a comment's author as userName, an idea's as authorName.
            val name = user?.fullName ?: user?.userName ?: user?.authorName
            findViewById<TextView>(R.id.tvFullName).text = name
            findViewById<AvatarView>(R.id.avAuthor).setTextAvatar(name, ContextCompat.getColor(this, R.color.default_color_avatar))
                .setAvatarFromId(user?.userID)
            // The check compares ids only, so a null author id counts as self only if the cached
            // user's id is null too.
            isSelf = user?.userID == AppPreferences.getCacheUser().userID
            findViewById<View>(R.id.lnContactAction).visibility = if (isSelf) View.GONE else View.VISIBLE
            // On a colleague's profile a tap on the cover does nothing.
            findViewById<View>(R.id.ivCoverImage).setOnClickListener {
                if (isSelf) showCoverImageOption()
            }
            // Both buttons go through chooseNumber with the same kind of action. Only its first
            // argument differs: true for tvCall, false for tvSms.
            findViewById<View>(R.id.tvCall).setOnClickListener { chooseNumber(CallOrSmsAction(true, this)) }
            findViewById<View>(R.id.tvSms).setOnClickListener { chooseNumber(CallOrSmsAction(false, this)) }
            findViewById<View>(R.id.tvMore).setOnClickListener {
                // The popup's callback only opens the reason dialog; the report itself is sent
                // from there.
                ReportUserPopup(this) { askReportReason() }.showAsDropDown(it)
            }
            // commitAllowingStateLoss lets the transaction go ahead even after state has been
            // saved. It is applied asynchronously, so feedFragment is still null right after this
            // call.
            supportFragmentManager.beginTransaction()
                .replace(R.id.frUserFeed, NewFeedUserFragment.newInstance(user, null))
                .commitAllowingStateLoss()
            // Both requests need the author's id. Without one the screen shows only what came in
            // the intent.
            user?.userID?.let {
                mPresenter.getUserNewFeedInfo(it)
                mPresenter.getCoverImageProfile(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The download runs through the posts fragment. Nothing happens if that fragment is not
     * attached yet.
     */
    fun viewDetailFile(file: FileAttachment) {
        feedFragment?.startDownload(file)
    }

    fun getUserNewFeedInfoDone(isSuccess: Boolean, data: UserInfoNewFeed?) {
        // On failure userContact keeps its earlier value, null on first load, so chooseNumber may
        // then find no phone.
        if (isSuccess) userContact = data
    }

    fun getCoverImageProfile(data: CoverImage?) {
        mCoverImage = data
        // On a colleague's profile the label is cleared. On one's own it says whether a cover is
        // set. It also runs with null after a failed read and after a removal.
        findViewById<TextView>(R.id.ivCoverImage).text =
            if (!isSelf) null else getString(if (data == null) R.string.cover_image_none else R.string.cover_image_set)
    }

    fun removeCoverImageSuccess() {
        // Clearing mCoverImage makes the next options sheet the add-only type 1.
        getCoverImageProfile(null)
    }

    fun onSuccessReportUser() {
        showMessage(getString(R.string.report_user_success))
    }

    /** One number is used at once; several are offered to choose from. */
    private fun chooseNumber(action: CallOrSmsAction) {
        // The numbers come from userContact, the server's copy of the author, not from the user
        // parsed out of the intent.
        val phones = ContextCommon.splitMobilePhone(userContact?.mobile)
        // With no number at all the user is shown not_have_phone instead.
        if (phones.size == 1) action(phones[0])
        else if (phones.size > 1) ChoosePhoneNumberDialog(ArrayList(phones), action).show(supportFragmentManager)
        else showMessage(getString(R.string.not_have_phone))
    }

    private fun askReportReason() {
        val edtReason = EditText(this)
        edtReason.id = R.id.edtReportReason
        edtReason.setHint(R.string.report_user_reason)
        // A blank reason is dropped: the dialog closes and nothing is sent. A given reason is
        // trimmed before ReportReasonAction receives it.
        AlertDialog.Builder(this)
            .setTitle(R.string.report_user)
            .setView(edtReason)
            .setPositiveButton(R.string.report_user_send) { _, _ ->
                if (edtReason.text.isNotBlank()) ReportReasonAction(this)(edtReason.text.toString().trim())
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Without a cover: take or choose one; with one: take or choose another, or delete it. */
    private fun showCoverImageOption() {
        // Type 1 offers only the add choices. Type 2 offers the replace choices and delete,
        // matching whether a cover is currently known.
        val sheet = BottomSheetProfileChooseOption.newInstance(if (mCoverImage == null) 1 else 2)
        sheet.mChooseProfileOption = object : BottomSheetProfileChooseOption.IProfileChooseOption {
            override fun onChooseCamera() = OpenCameraAction(this@AuthorProfileActivity)()
            override fun onChoosePicture() = ChooseImageAction(this@AuthorProfileActivity)()
            override fun onEditChooseCamera() = EditCameraAction(this@AuthorProfileActivity)()
            override fun onEditChoosePicture() = EditChooseImageAction(this@AuthorProfileActivity)()
            override fun onDeleteProfileImage() {
                // Deletion runs only through DeleteProfileImageListener, once the confirmation's
                // accept button is pressed.
                val message = DialogMessage.newInstance(null, getString(R.string.cover_image_delete_confirm), true)
                message.setOnClickAccept(DeleteProfileImageListener(this@AuthorProfileActivity))
                message.show(supportFragmentManager)
            }
        }
        sheet.show(supportFragmentManager)
    }

    fun openFolderChooseImage(requestCode: Int) {
        try {
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            startActivityForResult(intent, requestCode)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    fun openCameraFromDevice(requestCode: Int) {
        try {
            val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With no app able to take a photo nothing is launched.
            if (cameraIntent.resolveActivity(packageManager) != null) {
                // A new temp file is made in cacheDir for each photo, and its path is kept for
                // onActivityResult.
                val imageFile = File.createTempFile("cover", ".jpg", cacheDir)
                currentPhotoPath = imageFile.absolutePath
                // The camera app receives a content URI from FileProvider under the package name
                // plus .provider, because a raw file path cannot be shared with another app.
                val photoURI = FileProvider.getUriForFile(this, this.packageName + ".provider", imageFile)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(cameraIntent, requestCode)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result ends here, including one from the crop screen, so in that
        // case the cover is not reread.
        if (resultCode != RESULT_OK) return
        // 123 / 456 add a cover (gallery / camera), 223 / REQUEST_CAPTURE_EDIT replace it
        val image = when (requestCode) {
            // Gallery results carry the image URI; camera results are rebuilt from
            // currentPhotoPath, and are skipped when that path is null.
            123, 223 -> data?.data
            456, REQUEST_CAPTURE_EDIT -> currentPhotoPath?.let { Uri.fromFile(File(it)) }
            // After cropping, the cover is read again. Returning null stops the chain, so no new
            // crop starts.
            REQUEST_CROP -> {
                mPresenter.getCoverImageProfile(user?.userID)
                null
            }
            else -> null
        } ?: return
        // For example, a camera result with code 456 sends the temp file's URI with IMAGE_NEW,
        // while code REQUEST_CAPTURE_EDIT sends the same kind of URI with IMAGE_EXISTS.
        val crop = Intent(this, ProfileCropImageActivity::class.java)
        crop.putExtra("PUTEXTRA_IMAGE_URI", image.toString())
        crop.putExtra("CHECK_EDIT_OR_NEW", if (requestCode == 123 || requestCode == 456) "IMAGE_NEW" else "IMAGE_EXISTS")
        startActivityForResult(crop, REQUEST_CROP)
    }

    companion object {
        const val USER_OBJECT = "USER_OBJECT"
        const val REQUEST_CAPTURE_EDIT = 556
        const val REQUEST_CROP = 789
    }
}
