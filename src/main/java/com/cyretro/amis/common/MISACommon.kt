/*
 * Shared helpers reached statically from activities and fragments: routing a call or message to an
 * employee's numbers, reading and writing device contacts through ContactsContract, converting
 * between server mention HTML and spannable text, building resource URLs whose host follows
 * ServiceRetrofit.baseUrl or the cached environment, and bitmap, window and keyboard utilities.
 * Shared state is small: currentPhotoPath is set whenever createImageFile runs, memberAvatarColor
 * is a process-wide map, and CA_CERT is fixed once when the object is first touched. Many helpers
 * catch their own exceptions and pass them to handleException, which only logs, so failures
 * usually surface as empty strings, nulls or no action.
 */
package com.cyretro.amis.common

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.OperationApplicationException
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.RemoteException
import android.os.SystemClock
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Base64
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.Transformation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.BuildConfig
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.customview.MisaToast
import com.cyretro.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.amis.customview.image.OverlayPreview
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.PhoneContactEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.comment.EmotionGroupEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.comment.StickerEntity
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.timekeepremote.FileMimeTypeEnum
import com.cyretro.amis.data.enums.propose.EnumFormInputDataType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.chat.base.BaseDialogFragment
import com.cyretro.amis.screen.chat.common.ContextCommon
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.main.applist.AppDetailBottomSheet
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ChoosePhoneNumberDialog
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ContactFragment
import com.cyretro.amis.screen.main.applist.newfeed.NewsFeedFragment
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.applist.newfeed.model.CommentModel
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import com.cyretro.amis.screen.main.assistant.ContactSettingResult
import com.cyretro.amis.screen.main.assistant.DialogActionCall
import com.cyretro.amis.screen.main.assistant.DialogBirthdayNewFeed
import com.cyretro.amis.screen.main.assistant.ICallSendMessage
import com.cyretro.amis.screen.main.assistant.ListMobileDialog
import com.cyretro.amis.screen.main.assistant.ProgressHUD
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.misc.MiscAPIClient
import com.cyretro.amis.services.withBackendUrl
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.stfalcon.frescoimageviewer.ImageViewer
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tbruyelle.rxpermissions2.Permission
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.reflect.Type
import java.nio.charset.Charset
import java.text.Normalizer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.joda.time.DateTime
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
* Mô tả:  MISACommon - class chứa các common function
*/
/**
 * @class MISACommon
 * @brief chứa các hàm tiện ích dùng chung trong toàn bộ dự án. Trên bất kì fragment hay activity đều có thể gọi
 */
@Suppress("DEPRECATION", "unused", "UNUSED_VARIABLE")
object MISACommon {

    /**
     * Default wait in milliseconds that disableView uses before making a view clickable again.
     */
    private const val TIME_DELAY_300 = 300
    /**
     * Absolute path of the last file made by createImageFile. Each capture overwrites it, and it
     * is the only place here that keeps a file path for the picture, since the camera intent
     * carries a content URI instead.
     */
    var currentPhotoPath: String? = null
    /**
     * Certificate asset name chosen in init. Because it is a val set in the initializer, it is
     * decided once, when the object is first used, and does not follow later changes to the
     * environment setting; credentialGrpc, by contrast, reads the setting on every access.
     */
    private val CA_CERT: String
    lateinit var filter: ByteArray
    const val USER_FULL_NAME = "USER_FULL_NAME_TEST"
    const val USER_ID = "USER_ID_TEST"
    const val TENNART_CODE = "TENNART_CODE"
    const val VERSION_NAME = "1.0"
    /**
     * Suffix written upper-case with the dot included; getImageNamePng appends the same text.
     */
    const val IMAGE_PNG = ".JPEG"

    // request code
    const val CHOOSE_FILE_CODE = 100
    /**
     * Request codes for startActivityForResult. TAKE_IMAGE_CODE has the same value as the literal
     * 300 that captureImage passes.
     */
    const val CHOOSE_IMAGE_CODE = 200
    const val TAKE_IMAGE_CODE = 300

    /**
     * Runs once, on first access to the object. The test certificate is chosen when the cached
     * environment URL contains the test marker substring. A missing setting falls back to the
     * default URL, which does not contain it, so the production certificate is used.
     */
    init {
        val ENV = CacheEnvironment.getString(
            "URL_ENVIRONMENT",
            "https://app.example"
        )
        CA_CERT = if (ENV?.contains("testvendorcorp") == true) {
            "test_ca.crt"
        } else {
            "prod_ca.crt"
        }
    }

    //------------------------------------------- actionCall ------------------------------------
    @JvmStatic
    fun actionCall(mActivity: BaseActivity<*>, phoneNumber: String) {
        // splitPhone cuts the string at any of / | ; , - _, so two numbers joined by a slash open
        // the chooser dialog, while a single number goes straight to the dialer. An empty string
        // still yields a one-element list holding an empty number, so startCallOut is still
        // called, with nothing to fill in.
        try {
            val listPhoneNumber = splitPhone(phoneNumber)
            if (listPhoneNumber.size == 1) {
                startCallOut(mActivity, listPhoneNumber[0])
            } else {
                showDialogChoosePhoneNumber(mActivity, listPhoneNumber)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Builds the shareable newsfeed link for a post
     */
    private fun buildDeepLink(postEntity: PostEntity): String {
        // Assembles the share URL from the base URL, the cached company code, the post ID (0 when
        // null) and the post type. groupID is appended only when present. Example: company code C1
        // and post 42 of type 1 with no group give
        // .../shared/newsfeed?companyCode=C1&postID=42&postType=1. Any exception yields an empty
        // string, which sharePost then sends as the shared text.
        return try {
            val companyCode = AppPreferences.getString("COMPANY_CODE") ?: ""
            val link =
                "${ServiceRetrofit.getBaseUrl()}/shared/newsfeed?companyCode=$companyCode&postID=${postEntity.postID ?: 0}&postType=${postEntity.postType}"
            if (postEntity.groupID != null) {
                link + "&groupID=" + postEntity.groupID
            } else {
                link
            }
        } catch (e: Exception) {
            handleException(e)
            ""
        }
    }

    /**
     * Dispatches on actionType. 0 places a call and 1 starts a message, both through
     * callPhoneOrSendMess with isCall true or false. 2 opens the author profile screen. Any other
     * value does nothing. Each branch catches its own exceptions, so a failure in one action is
     * only logged and nothing is shown to the user.
     */
    @JvmStatic
    fun doActionWithEmployee(
        employeeEntity: EmployeeEntity,
        actionType: Int,
        parentFragment: BaseFragment<*>,
        activity: Activity?,
        iCallSendMessage: ICallSendMessage?,
        isFromList: Boolean
    ) {
        when (actionType) {
            0 //call
                -> try {
                callPhoneOrSendMess(
                    employeeEntity.Mobile,
                    true,
                    parentFragment,
                    iCallSendMessage,
                    employeeEntity,
                    isFromList
                )
            } catch (ex: Exception) {
                handleException(ex)
            }
            1 //send message
                -> try {
                callPhoneOrSendMess(
                    employeeEntity.Mobile,
                    false,
                    parentFragment,
                    iCallSendMessage,
                    employeeEntity,
                    isFromList
                )
            } catch (ex: Exception) {
                handleException(ex)
            }
            2 //view personal information
                -> {
                try {
                    ContextCommon.hideKeyBoard(parentFragment.context)
                    val currentIntent =
                        Intent(parentFragment.activity, AuthorProfileActivity::class.java)
                    // The profile screen receives only the full name and user ID, serialized with
                    // Gson under the USER_OBJECT extra, so it is read back as JSON rather than as
                    // a Parcelable.
                    val authorSender = UserInfoNewFeed().apply {
                        fullName = employeeEntity.FullName
                        userID = employeeEntity.UserID
                    }
                    currentIntent.putExtra(
                        "USER_OBJECT",
                        Gson().toJson(authorSender)
                    )
                    parentFragment.startActivity(currentIntent)
                } catch (ex: Exception) {
                    handleException(ex)
                }
            }
        }
    }

    /**
     * Checks, in order, the contact-setting permission for the employee's Mobile field, that a
     * number exists, and how many numbers ContextCommon.splitMobilePhone finds. Several numbers
     * open ListMobileDialog. Exactly one either dials through actionCall when isFromList is true,
     * or opens DialogActionCall otherwise; for messages it is handed to iCallSendMessage. An empty
     * split result does nothing at all.
     */
    private fun callPhoneOrSendMess(
        numberPhone: String?, isCall: Boolean, parentFragment: BaseFragment<*>,
        iCallSendMessage: ICallSendMessage?, employeeEntity: EmployeeEntity, isFromList: Boolean
    ) {
        try {
            if (!ContactSettingResult.havePermission(employeeEntity.EmployeeID, "Mobile")) {
                ContextCommon.showToastError(
                    parentFragment.activity,
                    parentFragment.getString(R.string.string_no_permission)
                )
            } else {
                if (numberPhone.isNullOrEmptyOrBlankValue()) {
                    ContextCommon.showToastError(
                        parentFragment.activity,
                        parentFragment.getString(R.string.not_have_phone)
                    )
                } else {
                    var listPhone: List<String> = ArrayList()
                    listPhone = ContextCommon.splitMobilePhone(numberPhone)
                    if (listPhone.size > 1) {
                        showDialogChoose(
                            listPhone,
                            parentFragment,
                            isCall,
                            iCallSendMessage,
                            employeeEntity,
                            isFromList
                        )
                    } else if (listPhone.size == 1) {
                        if (isCall) {
                            if (isFromList) {
                                actionCall(parentFragment.activity as BaseActivity<*>, listPhone[0] ?: "")
                            } else {
                                val dialogFragment =
                                    DialogActionCall.newInstance(parentFragment.activity, employeeEntity)
                                dialogFragment.show(parentFragment.fragmentManager)
                            }
                        } else {
                            /*nếu là gọi điện thì dùng callBack trong DialogActionCall*/
                            val gender: Int = if (employeeEntity.Gender is Int) {
                                employeeEntity.Gender as Int
                            } else {
                                employeeEntity.Gender.toString().toInt()
                            }
                            // The Gender value converted just above may arrive as an Int or as
                            // another type whose text is numeric. A non-numeric value makes toInt
                            // throw NumberFormatException; the outer catch logs it, and no message
                            // is sent.
                            iCallSendMessage?.callSendMessage(gender, listPhone[0], employeeEntity)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Reads a stored preference and decodes it with decrypt. A missing key becomes an empty
     * string, which decrypt returns unchanged.
     */
    @JvmStatic
    fun getStringDecrypt(key: String): String {
        val value = AppPreferences.getString(key) ?: ""
        return decrypt(value)
    }

    /**
     * Returns Settings.Secure.ANDROID_ID with an Android_ prefix. On Android 8 and later
     * ANDROID_ID is scoped to the app signing key and user, so other apps on the same device see a
     * different value.
     */
    @JvmStatic
    fun getDeviceID(): String {
        val mAndroidId = Settings.Secure.getString(
            AMISApplication.mInstance.getContentResolver(),
            Settings.Secure.ANDROID_ID
        )
        return "Android_$mAndroidId"
    }

    /**
     * Convert độ phân giải dp sang pixel
     *
     * @param width_dp
     * @return int
     */
    @JvmStatic
    fun convertDpToPx(width_dp: Float, context: Context): Int {
        // Multiplies by the display density and rounds to the nearest pixel: 10.5 dp at density
        // 2.0 gives 21 px, and 16 dp at density 2.75 gives 44 px.
        val scale = context.resources.displayMetrics.density
        return Math.round(width_dp * scale)
    }

    @Throws(IOException::class)
    private fun createImageFile(activity: Activity): File {
        // Names the file JPEG_<local timestamp>_<random>.jpg. File.createTempFile adds the random
        // part, so two captures in the same second still get distinct files. The folder is the
        // app-specific external Pictures directory. If that directory is null, createTempFile
        // falls back to the system temporary directory.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            // The path is stored in the shared currentPhotoPath, so each new capture replaces the
            // previous one.
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Picks the form of address for the employee by comparing birth years with the current user
     */
    private fun getVocativeValue(context: Context, employeeEntity: HRNotifyItem): String {
        // Compares birth years. The same year gives the friend form. A user born later than the
        // employee gives the gender title from getGenderNameForNewFeedUser. A user born earlier
        // gives the younger form. All results are lower-cased. A date that is missing or cannot be
        // parsed counts as the current year, so when both are missing the years match and the
        // friend form is used. Example: user year Y+5 and employee year Y give Y+5 > Y, so the
        // gender title is returned.
        return try {
            val cacheUserDetail = AppPreferences.getCacheUserDetail()
            // The employee's own birth date wins. Otherwise the first entry of listOriginEmployee
            // is used. An empty list throws there, and the catch turns that into the empty-string
            // result.
            val birthDate = employeeEntity.birthDate
                ?: employeeEntity.listOriginEmployee?.get(0)?._BirthDate
            val employeeBirthYear = (DateTimeUtil.convertStringToCalendar(birthDate)
                ?: Calendar.getInstance()).get(Calendar.YEAR)
            val userBirthYear = (DateTimeUtil.convertStringToCalendar(cacheUserDetail.birthDay)
                ?: Calendar.getInstance()).get(Calendar.YEAR)
            if (userBirthYear == employeeBirthYear) {
                context.getString(R.string.send_sms_mixing_field_vocative_friend)
                    .lowercase(Locale.getDefault())
            } else if (userBirthYear > employeeBirthYear) {
                val gender = employeeEntity.gender
                    ?: employeeEntity.listOriginEmployee?.get(0)?._Gender
                getGenderNameForNewFeedUser(context, gender).lowercase(Locale.getDefault())
            } else {
                context.getString(R.string.send_sms_mixing_field_vocative_younger)
                    .lowercase(Locale.getDefault())
            }
        } catch (e: Exception) {
            handleException(e)
            ""
        }
    }

    /**
     * True when the cached environment URL contains the marker substring. That substring is also
     * part of the test marker checked in init, so a test environment returns true as well. Errors
     * return false.
     */
    @JvmStatic
    fun isMisa(): Boolean {
        return try {
            val env = CacheEnvironment.getString(
                "URL_ENVIRONMENT"
                , "https://app.example"
            )
            env?.contains("vendorcorp") ?: false
        } catch (ex: Exception) {
            handleException(ex)
            false
        }
    }

    /**
     * The new height is the smaller of maxHeight and 55% of the original height, and the width
     * follows the ratio. Example: a 1000×2000 bitmap with maxHeight 1920 gives min(1920, 1100) =
     * 1100 high and 550 wide. Because of the min, the result is never taller than 55% of the
     * original.
     */
    private fun scaleDeminsFromHeight(
        bm: Bitmap,
        maxHeight: Int,
        bmOriginalHeight: Int,
        originalWidthToHeightRatio: Double
    ): Bitmap {
        val newHeight = Math.min(maxHeight.toDouble(), bmOriginalHeight * 0.55).toInt()
        val newWidth = (newHeight * originalWidthToHeightRatio).toInt()
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)
    }

    /**
     * Same scheme as scaleDeminsFromHeight, with the width capped at 75% of the original. Example:
     * a 2000×1000 bitmap with maxWidth 1080 gives min(1080, 1500) = 1080 wide and 540 high.
     */
    private fun scaleDeminsFromWidth(
        bm: Bitmap,
        maxWidth: Int,
        bmOriginalWidth: Int,
        originalHeightToWidthRatio: Double
    ): Bitmap {
        val newWidth = Math.min(maxWidth.toDouble(), bmOriginalWidth * 0.75).toInt()
        val newHeight = (newWidth * originalHeightToWidthRatio).toInt()
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)
    }

    /**
     * Starts from BuildConfig.DEBUG but is a var, so any caller can change it at run time for the
     * whole process.
     */
    var isDeveloper: Boolean = BuildConfig.DEBUG
    /**
     * Same value as CHOOSE_FILE_CODE (100), so a result handler receives the same request code for
     * both.
     */
    const val REQUEST_OPEN_FILE = 100
    var link: String? = null

    /**
     * Lower-case extensions without the dot. A contains check on these lists is case-sensitive;
     * getExtensionFile already returns lower case.
     */
    var FileType = listOf(
        "ac3",
        "aif",
        "aifc",
        "aiff",
        "au",
        "avi",
        "bmp",
        "cdr",
        "dff",
        "dwf",
        "dwg",
        "emf",
        "flac",
        "flv",
        "gif",
        "jpeg",
        "jpg",
        "m4a",
        "mid",
        "mov",
        "mkv",
        "mp3",
        "mp4",
        "mpg",
        "ogg",
        "ps",
        "ram",
        "rm",
        "swf",
        "tga",
        "thm",
        "tif",
        "vob",
        "wav",
        "wma",
        "wmv",
        "wmx",
        "zip",
        "rar",
        "7z",
        "xls",
        "xlsx",
        "doc",
        "docx",
        "pdf",
        "ppt",
        "txt"
    )

    /**
     * Extensions treated as images, in the same lower-case, dot-free form as FileType.
     */
    var FileTypeImage = listOf(
        "bmp",
        "gif",
        "jpeg",
        "jpg",
        "png",
        "tga",
        "tif",
        "ai",
        "eps",
        "ps",
        "svg"
    )

    /**
     * Extension-to-icon pairs for audio and video files. It is a List of Pairs rather than a Map,
     * so finding an icon means scanning for the pair whose first element matches. Extensions not
     * listed have no icon here.
     */
    val ic_file = listOf(
        "mp3" to R.drawable.ic_audio_file,
        "dff" to R.drawable.ic_audio_file,
        "m4a" to R.drawable.ic_audio_file,
        "wav" to R.drawable.ic_audio_file,
        "ogg" to R.drawable.ic_audio_file,
        "mp4" to R.drawable.ic_video_file,
        "mkv" to R.drawable.ic_video_file,
        "wmv" to R.drawable.ic_video_file,
        "mov" to R.drawable.ic_video_file,
        "mpg" to R.drawable.ic_video_file,
    )

    /**
     * Key strings grouped by use; each value is the same text as its name.
     */
    object KeyMap {
        const val KEY_NOTIFY = "KEY_NOTIFY"
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_SCAN = "KEY_SCAN"
    }

    object TokenFCMManager {
        const val KEY_IS_REGISTED_FCM = "KEY_IS_REGISTED_FCM"
    }

    object PopupReminderManager {
        const val KEY_SHOW_POPUP_REMIND_CURRENT_DAY =
            "KEY_SHOW_POPUP_REMIND_CURRENT_DAY"
    }

    /**
     * Ten seconds in milliseconds: 1000 * 10L = 10000. The result is a Long because the right
     * operand is converted before the multiplication.
     */
    const val timeOut = 1000 * 10.toLong()
    /**
     * Exact MIME strings for PNG and JPEG images, PDF, and the old and new Word formats;
     * comparisons against them are plain string matches.
     */
    val SUPPORTED_MIMETYPES = listOf(
        "image/png",
        "image/jpg",
        "application/pdf",
        "image/jpeg",
        "application/msword",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
    )

    const val APP_BAR_LAYOUT_MAX_SIZE_IN_DP = 181

    const val COLLAPSING_TOOLBAR_LAYOUT_MAX_SIZE_IN_DP = 32

    val MAX_RETRY_COUNT = 2

    /**
     * Template for String.format with five %s slots, filled in order: mobile, phone, name,
     * receiver mobile and receiver phone.
     */
    val formatSendMessage = "Mobile:%s|Phone:%s|Name:%s|receiver_mobile:%s|receiver_phone:%s"

    val statusAcept = listOf("C", "I", "S")
    /**
     * FileProvider authority written as a fixed string. getUriFromFileProvider and captureImage
     * build theirs from packageName + ".provider" instead, so the two agree only while the package
     * is com.cyretro.amis.
     */
    val FILE_PROVIDER = "com.cyretro.amis.provider"
    val MEGABYTE = 1024
    val timeOutOkHttpOffline: Long = 3

    /**
     * Requests focus, then asks the input method to show the keyboard with SHOW_IMPLICIT, a weaker
     * request than SHOW_FORCED. After that, setSelection posts a move of the caret to the end of
     * the text.
     */
    private fun setFocusNoDelay(editText: EditText, context: Context) {
        editText.requestFocus()
        val mgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (mgr != null) {
            mgr.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
            setSelection(editText)
        }
    }

    /**
     * Shows ChoosePhoneNumberDialog on the activity's fragment manager, passing the numbers and a
     * CallOutAction built from the activity. Errors, such as showing after the activity has saved
     * its state, are only logged.
     */
    private fun showDialogChoosePhoneNumber(mActivity: BaseActivity<*>, listPhoneNumber: ArrayList<String>) {
        try {
            ChoosePhoneNumberDialog(
                listPhoneNumber, CallOutAction(mActivity)
            ).show(mActivity.supportFragmentManager)
        } catch (e: java.lang.Exception) {
            handleException(e)
        }
    }

    /**
     * get style for dialog by [String] key
     * @return [Int] id style of dialog
     */
    @StyleRes
    fun getStyleThemeConf(): Int = when (ThemeUtility.getThemeConfModel().key) {
        // Maps the theme key from ThemeUtility to a style. LIGHT and DARK get their own themes;
        // any other key, including an unknown one, gets AppTheme_ColorTellMe.
        AmisApplication.LIGHT -> {
            R.style.AppTheme_Light
        }
        AmisApplication.DARK -> {
            R.style.AppTheme_Dark
        }
        else -> R.style.AppTheme_ColorTellMe
    }

    /**
     * show dialog choose phone number for fragment
     */
    private fun showDialogChoose(
        lsMobileNumber: List<String>, parentFragment: BaseFragment<*>, isCall: Boolean = true,
        iCallSendMessage: ICallSendMessage?, employeeEntity: EmployeeEntity?, isFromList: Boolean = false
    ) {
        // The send-message flag and callback are set only when isCall is false; for calls the
        // dialog keeps its defaults. It is shown on the fragment's child fragment manager, so it
        // lives and dies with that fragment.
        try {

            val dialog = ListMobileDialog.newInstance(lsMobileNumber, employeeEntity, isFromList)
            if (!isCall) {
                dialog.setSendMess(!isCall)
                dialog.setiCallSendMessage(iCallSendMessage)
            }
            dialog.show(parentFragment.childFragmentManager)
        } catch (e: java.lang.Exception) {
            handleException(e)
        }
    }

    /**
     * MIME type of an office or PDF file by its extension
     */
    private fun typeFileMicrosoft(type: String): String {
        return when (type) {
            "doc", "dot" -> "application/msword"
            "mdb" -> "application/vnd.ms-access"
            "pdf" -> "application/pdf"
            "pot", "ppa", "pps", "ppt" -> "application/vnd.ms-powerpoint"
            "xla", "xls", "xlt" -> "application/vnd.ms-excel"
            "docm" -> "application/vnd.ms-word.document.macroEnabled.12"
            "docx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            "dotm" -> "application/vnd.ms-word.template.macroEnabled.12"
            "dotx" -> "application/vnd.openxmlformats-officedocument.wordprocessingml.template"
            "potm" -> "application/vnd.ms-powerpoint.template.macroEnabled.12"
            "potx" -> "application/vnd.openxmlformats-officedocument.presentationml.template"
            "ppam" -> "application/vnd.ms-powerpoint.addin.macroEnabled.12"
            "ppsm" -> "application/vnd.ms-powerpoint.slideshow.macroEnabled.12"
            "ppsx" -> "application/vnd.openxmlformats-officedocument.presentationml.slideshow"
            "pptm" -> "application/vnd.ms-powerpoint.presentation.macroEnabled.12"
            "pptx" -> "application/vnd.openxmlformats-officedocument.presentationml.presentation"
            "xlam" -> "application/vnd.ms-excel.addin.macroEnabled.12"
            "xlsb" -> "application/vnd.ms-excel.sheet.binary.macroEnabled.12"
            "xlsm" -> "application/vnd.ms-excel.sheet.macroEnabled.12"
            "xlsx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
            "xltm" -> "application/vnd.ms-excel.template.macroEnabled.12"
            "xltx" -> "application/vnd.openxmlformats-officedocument.spreadsheetml.template"
            else -> "application/*"
        }
    }

    /**
     * send SMS
     */
    @Throws
    fun actionSendSms(message: String?, addressSMS: String, activity: Activity) {
        // Opens the messaging app for the address with the text prefilled through the sms_body
        // extra. exit_on_sent asks messaging apps that honour it to return after sending. If no
        // app handles smsto, startActivity throws and the error is only logged.
        try {
            val smsToUri = Uri.parse("smsto:$addressSMS")
            val sendIntent = Intent(Intent.ACTION_SENDTO, smsToUri)
            sendIntent.putExtra("sms_body", message)
            sendIntent.putExtra("exit_on_sent", true)
            activity.startActivity(sendIntent)
        } catch (e: Exception) {
            handleException(e)
        }

    }

    /**
     * Builds a single batch of ContentProviderOperation objects. The first operation inserts an
     * empty raw contact with no account. Every later operation inserts a data row linked to it
     * through withValueBackReference(RAW_CONTACT_ID, 0), which takes the ID produced by operation
     * 0 when the batch runs. Rows are added only for fields that are present: name, address,
     * birthday, each mobile and office number, each office email, primary email, Skype, Facebook,
     * company with title, and photo. An error from applyBatch shows a toast with the exception
     * message.
     */
    fun addContact(
        activity: Activity,
        employee: com.cyretro.amis.data.entities.contact.EmployeeEntity,
        givenName: String?,
        familyName: String?,
        middleName: String?,
        bitmap: Bitmap?
    ) {
        val contactData = ArrayList<ContentProviderOperation>()
        val varDate: String
        val accountType: String? = null
        val accountName: String? = null
        // This raw contact row has to stay first: every back reference below reads the result at
        // index 0.
        contactData.add(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                .build()
        )
        // The name row is written only when givenName is non-null. familyName may still be null
        // and is then stored as null.
        if (givenName != null) {
            contactData.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                        familyName
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                        givenName
                    )
                    .build()
            )
        }
        if (!isNullOrEmpty(employee.address))
            contactData.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, employee.address)
                    .build()
            )
        // The birthday is normalised to yyyy-MM-dd. If parsing or formatting throws, the raw
        // birthDay string is stored as it is.
        varDate = if (!isNullOrEmpty(employee.birthDay)) {
            try {
                val date = DateTimeUtil.getDateFromString(employee.birthDay)
                DateTimeUtil.convertDateToString(date?.toDate(), "yyyy-MM-dd")!!
            } catch (e: Exception) {
                handleException(e)
                employee.birthDay!!
            }
        } else ""
        // Same emptiness test as varDate, so the birthday event row is added only when a date
        // string exists.
        if (!isNullOrEmpty(employee.birthDay))

            contactData.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        ContactsContract.Contacts.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Event.START_DATE, varDate)
                    .withValue(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                    .build()
            )

        //add mobile numbers
        employee.mobile?.let { splitPhone(it) }?.forEach {
            // Each part from splitPhone becomes its own mobile row, so two numbers separated by a
            // slash add two phone entries.
            val phoneNumber = it

            contactData.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    )
                    .build()
            )
        }
        //add office number
        employee.officeTel?.let { splitPhone(it) }?.forEach {
            var phoneNumber = it

            phoneNumber = phoneNumber.trim().replace(" ", "")
            try {
                // strip bracketed extensions from non-numeric numbers
                if (!phoneNumber.matches("[0-9]+".toRegex())) {
                    // Group 1 starts at the first punctuation mark after the digits and ends at
                    // the last punctuation mark. In "024123(ext12)" it is "(ext12)", which replace
                    // removes, leaving "024123". replace removes every occurrence of that text,
                    // not only the matched one.
                    val pattern = Pattern.compile("[0-9]+(\\p{P}.+\\p{P})")
                    val matcher = pattern.matcher(phoneNumber)
                    while (matcher.find()) {
                        val extension = matcher.group(1)
                        phoneNumber = phoneNumber.replace(extension, "")
                    }
                }
            } catch (e: Exception) {
                handleException(e)
            }
            contactData.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumber)
                    .withValue(
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                    )
                    .build()
            )
        }
        //add office email
        employee.officeEmail?.let { emailArray ->
            emailArray.split("/").forEach { emailString ->

                contactData.add(
                    ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                        )
                        .withValue(
                            ContactsContract.CommonDataKinds.Email.ADDRESS,
                            emailString
                        )
                        .withValue(
                            ContactsContract.CommonDataKinds.Email.TYPE,
                            ContactsContract.CommonDataKinds.Email.TYPE_WORK
                        )
                        .build()
                )
            }

        }
        //add primary email
        employee.email?.let { emailString ->
            contactData.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Email.ADDRESS,
                        emailString
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Email.TYPE,
                        ContactsContract.CommonDataKinds.Email.TYPE_OTHER
                    )
                    .build()
            )
        }

        //addSkype
        if (!employee.skype.isNullOrEmptyOrBlankValue()) {
            // Instant-messaging rows use the raw Data columns. DATA1 holds the handle, DATA5 the
            // protocol set to PROTOCOL_CUSTOM, and DATA6 the custom protocol label; this is how Im
            // stores a service outside its built-in protocol list.
            contactData.add(

                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.CommonDataKinds.Im.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.Data.DATA6, "Skype")
                    .withValue(ContactsContract.Data.DATA1, employee.skype)
                    .withValue(ContactsContract.Data.DATA5, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM).build()
            )
        }

        //addFacebook
        if (!employee.facebook.isNullOrEmptyOrBlankValue()) {
            contactData.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI).withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.CommonDataKinds.Im.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.Data.DATA6, "Facebook")
                    .withValue(ContactsContract.Data.DATA1, employee.facebook)
                    .withValue(ContactsContract.Data.DATA5, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM).build()
            )
        }

        //add organization
        if (!isNullOrEmpty(employee.organizationUnitName) && !isNullOrEmpty(employee.jobPositionName))
            // The organization row needs both a unit name and a job title; with only one of them,
            // no organization row is written.
            contactData.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Organization.COMPANY,
                        employee.organizationUnitName
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Organization.TYPE,
                        ContactsContract.CommonDataKinds.Organization.TYPE_WORK
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Organization.TITLE,
                        employee.jobPositionName
                    )
                    .withValue(
                        ContactsContract.CommonDataKinds.Organization.TYPE,
                        ContactsContract.CommonDataKinds.Organization.TYPE_WORK
                    )
                    .build()
            )

        // The photo is stored as JPEG bytes at quality 100, at the size of the given bitmap, since
        // nothing here scales it.
        if (bitmap != null) {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val photo = stream.toByteArray()
            //add photo
            contactData.add(
                ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                    )
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photo)
                    .build()
            )
        }
        try {
            // We will do batch operation to insert all above data
            // Asking the Contact provider to create a new contact
            activity.contentResolver.applyBatch(ContactsContract.AUTHORITY, contactData)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                activity,
                "Exception: " + e.message, Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * Runs a 400 ms ViewPropertyAnimator that animates no property and serves only as a timer.
     * When the fraction reaches 1, the listener sets the height to distance when expanding or to 0
     * when collapsing. The size therefore changes in one step at the end rather than growing
     * gradually.
     */
    fun animateExpanding(
        view: View,
        distance: Int,
        isExpand: Boolean
    ) {
        view.animate().setDuration(400L).setUpdateListener { valueAnimator: ValueAnimator ->
            if (valueAnimator.animatedFraction == 1f) {
                if (isExpand) {
                    val layoutParams = view.layoutParams
                    layoutParams.height = distance
                    view.layoutParams = layoutParams
                } else {
                    val layoutParams = view.layoutParams
                    layoutParams.height = 0
                    view.layoutParams = layoutParams
                }
            }
        }.start()
    }

    // Copies the asset into the app's files dir (once) and returns the path of that copy
    fun assetFilePath(context: Context, assetName: String): String? {
        // A copy that already exists with non-zero length is reused as it is, so replacing the
        // asset does not refresh a copy made earlier.
        val file = File(context.filesDir, assetName)
        if (file.exists() && file.length() > 0) {
            return file.absolutePath
        }

        try {
            context.assets.open(assetName).use { inputStream ->
                FileOutputStream(file).use { outputStream ->
                    val buffer = ByteArray(4 * 1024)
                    var read: Int
                    // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                    while (inputStream.read(buffer).also { read = it } != -1) {
                        outputStream.write(buffer, 0, read)
                    }
                    outputStream.flush()
                }
                return file.absolutePath
            }
        } catch (e: IOException) {
            Log.e("mface", "Error process asset $assetName to file path")
        }

        return null
    }

    /**
     * Turns comment HTML into spannable text with mention spans and returns the mentioned users in
     * document order. First, paragraph and line-break tags become newlines and a few entities are
     * decoded. Jsoup then collects every element with class tag-user as a MentionUser. The text is
     * split on each opening <span ...> tag. A piece with three closing spans counts as the next
     * mention, and its text is the part before the first </span>.
     */
    fun buildMention(textView: TextView, text: String, context: Context, owner: String?, color: Int, isBold: Boolean): ArrayList<MentionUser> {
        try {
            val mentionUsers: ArrayList<MentionUser> = arrayListOf()
            val string = text.replace("<p>".toRegex(), "\n").replace("</p>".toRegex(), "\n").replace("&nbsp;", "")
                    .replace("</br>", "\n").replace("<br>", "\n")
                    .replace("<ol>", "").replace("<li>", "").replace("</ol>", "").replace("</li>", "\n")
                    .replace("<strong>", "").replace("</strong>", "").replace("&quot;", "\'\'").replace("&amp;", "&").replace("&#39;", "\'")
            try {
                val document: Document = Jsoup.parse(string)

                val userElements = document.getElementsByClass("tag-user")
                for (ele in userElements){
                    val idName = ele.text()
                    val idUser = ele.attr("user-id")
                    val userName = ele.attr("user-fullname")
                    val userEmail = ele.attr("user-email")
                    mentionUsers.add(MentionUser(userID = idUser, fullName = userName, userEmail = userEmail))
                }
            } catch (ex: Exception) {
                handleException(ex)
            }
            // Example piece: "Bo</span></span></span> ok" passes the triple-close test. Splitting
            // it on </span> gives ["Bo", "", "", " ok"]; "Bo" gets the span and the rest is
            // appended as plain text.
            val array = string.split("<span([\\w\\W]+?)>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.isNotEmpty()) {
                val builder = SpannableStringBuilder()
                if (owner != null) {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    val start = builder.length
                    builder.append(owner + " ")
                    val end = builder.length
                    builder.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                // index counts mention pieces seen so far, so the nth mention piece is paired with
                // the nth tag-user element. If there are more mention pieces than elements, the
                // extra ones still get spans but no recorded position.
                var index = -1
                for (i in array) {
                    if (i.contains("</span>")) {
                        val isMention = Regex(".+((</span></span></span>).*)\$").matches(i) || Regex(".+((</span></span></span>).*) \n\$").matches(i)
                        val arr = i.split("</span>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (arr.isNotEmpty() && !isNullOrEmpty(arr[0])) {
                            if (isMention) {
                                index++
                                if (index == 0)
                                    // Only the first mention's text is trimmed, and this happens
                                    // before its length is recorded.
                                    arr[0] = arr[0].trim()
                                if (mentionUsers.size > index) {
                                    // startPosition is read before arr[0] is appended, so it is
                                    // the offset where the mention begins, with the owner prefix
                                    // included. Example: owner "Al" adds "Al " (3 characters), so
                                    // a first mention with no earlier text starts at 3.
                                    mentionUsers[index].startPosition = builder.length
                                    mentionUsers[index].lenght = arr[0].length
                                }
                            }

                            builder.append(arr[0])
                            val linkMovementMethod = LinkMovementMethod.getInstance()
                            // In this variant every piece containing </span> gets a
                            // MentionClickableSpan, mention or not. The span receives the split
                            // pieces and the whole user list.
                            val myClickableSpan = MentionClickableSpan(textView, arr, mentionUsers, context, color, isBold)
                            builder.setSpan(myClickableSpan, builder.length - arr[0].length, builder.length, 0)
                            for (j in 1 until arr.size)
                                builder.append(arr[j])

                            textView.movementMethod = linkMovementMethod
                        }
                    } else if (!isNullOrEmpty(i) && i != "</span></span>"){
                        // Plain pieces go through HtmlCompat after each newline becomes <br>, so
                        // any remaining inline HTML is rendered and a blank line collapses to a
                        // single break. A bare "</span></span>" piece left over from nested tags
                        // is dropped.
                        builder.append(HtmlCompat.fromHtml(i.replace("\n\n", "\n").replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_COMPACT))
                    }
                    // The view is updated after every piece, so its final text is the whole
                    // builder with surrounding whitespace trimmed. trim keeps the spans because
                    // SpannableStringBuilder.subSequence copies them.
                    textView.setText(builder.trim(), TextView.BufferType.SPANNABLE)
                }
            }
            return mentionUsers
        } catch (ex: Exception) {
            handleException(ex)
        }

        // Reached only after an exception. The caller then gets an empty list, even if some users
        // had already been parsed.
        return arrayListOf()
    }

    /**
     * Same pipeline as buildMention, with three differences. Zero-width no-break spaces (U+FEFF)
     * are removed before the mention test. A piece also counts as a mention when it merely
     * contains three consecutive closing spans. Non-mention pieces are appended without a
     * clickable span.
     */
    fun buildMentionForRequest(textView: TextView, text: String, context: Context, owner: String?, color: Int, isBold: Boolean): ArrayList<MentionUser> {
        try {
            val mentionsResult: ArrayList<MentionUser> = arrayListOf()
            val string = text.replace("<p>".toRegex(), "\n").replace("</p>".toRegex(), "\n").replace("&nbsp;", "")
                    .replace("</br>", "\n").replace("<br>", "\n")
                    .replace("<ol>", "").replace("<li>", "").replace("</ol>", "").replace("</li>", "\n")
                    .replace("<strong>", "").replace("</strong>", "").replace("&quot;", "\'\'").replace("&amp;", "&").replace("&#39;", "\'")
            try {
                /*
                * Create mention list
                * */
                val document: Document = Jsoup.parse(string)
                val userElements = document.getElementsByClass("tag-user")
                for (ele in userElements){
                    val idName = ele.text()
                    val idUser = ele.attr("user-id")
                    val userName = ele.attr("user-fullname")
                    val userEmail = ele.attr("user-email")
                    mentionsResult.add(MentionUser(userID = idUser, fullName = userName, userEmail = userEmail))
                }
            } catch (ex: Exception) {
                handleException(ex)
            }
            /*
            * Check text split : [Text1, <span...>, <span>, Text2 etc.
            * */
            val array = string.split("<span([\\w\\W]+?)>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (array.isNotEmpty()) {
                val builder = SpannableStringBuilder()
                if (owner != null) {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    val start = builder.length
                    builder.append(owner + " ")
                    val end = builder.length
                    builder.setSpan(boldSpan, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                }
                /*
                * Render to view
                * */
                var index = -1
                for (i in array) {
                    if (i.contains("</span>")) {
                        // Removing U+FEFF first means an invisible character between the closing
                        // tags does not stop the triple-close match.
                        val isMention = i.replace("\uFEFF","").contains("</span></span></span>") || Regex(".+((</span></span></span>).*)\$")
                                .matches(i.replace("\uFEFF","")) || Regex(".+((</span></span></span>).*) \n\$").matches(i.replace("\uFEFF","")) //Check valid
                        val arr = i.split("</span>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (arr.isNotEmpty() && !isNullOrEmpty(arr[0])) { //Check that spilted arr
                            //Check is mention
                            if (isMention) {
                                index++
                                if (index == 0) arr[0] = arr[0].trim()

                                if (mentionsResult.size > index) {
                                    // arr[0] has not been appended yet, so the stored value
                                    // is the offset where the mention text begins.
                                    mentionsResult[index].startPosition = builder.length
                                    mentionsResult[index].lenght = arr[0].length
                                }
                                builder.append(arr[0])
                                builder.setSpan(MentionClickableSpan(textView, arr, mentionsResult, context, color, isBold), builder.length - arr[0].length, builder.length, 0)
                                textView.movementMethod = LinkMovementMethod.getInstance()
                            } else {
                                builder.append(arr[0])
                            }
                            //Add text
                            for (j in 1 until arr.size)
                                // Text after the closing tags is appended with each double newline
                                // reduced to one, so "\n\nnext" becomes "\nnext".
                                builder.append(arr[j].replace("\n\n", "\n"))
                        }
                    } else if (!isNullOrEmpty(i) && i != "</span></span>"){
                        builder.append(HtmlCompat.fromHtml(i.replace("\n\n", "\n").replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_COMPACT))
                    }
                    textView.setText(builder.trim(), TextView.BufferType.SPANNABLE)
                }
            }
            return mentionsResult
        } catch (ex: Exception) {
            handleException(ex)
        }

        return arrayListOf()
    }

  /**
   * Renders mentions with a colour and optional fake bold but no tap action, and returns the
   * mention list in the same way as buildMention. Paragraph tags are removed rather than turned
   * into newlines, so paragraphs run together unless a <br> separates them. Here MentionUser is
   * built with the userName and email parameters. On any exception the result is an empty list,
   * not the partial one.
   */
  @SuppressLint("CheckResult")
    fun buildMentionNoClickable(
        textView: TextView,
        text: String,
        context: Context,
        owner: String? = null,
        color: Int,
        isBold: Boolean = false
    ): ArrayList<MentionUser> {
        val arrListMention: ArrayList<MentionUser> = ArrayList()
        try {
            // Strips paragraph, list and strong tags and decodes a few entities before parsing.
            // Note that &quot; becomes two apostrophes, not a double quote.
            var content = text.replace("<p>".toRegex(), "")
                .replace("</p>".toRegex(), "").replace("&nbsp;", "")
                .replace("</br>", "\n").replace("<br>", "\n").replace("<ol>", "").replace("<li>", "")
                .replace("</ol>", "").replace("</li>", "\n").replace("<strong>", "").replace("</strong>", "")
                .replace("&quot;", "''").replace("&amp;", "&").replace("&#39;", "'")
            try {
                val htmlDoc = Jsoup.parse(content)
                val mentionUserLst = htmlDoc.getElementsByClass("tag-user")
                mentionUserLst.forEach { item ->
                    val userAlias = item.text()
                    val MentionUser =
                        MentionUser(userID = item.attr("user-id"), userName = item.attr("user-fullname"), email = item.attr("user-email"))
                    arrListMention.add(MentionUser)
                }
            } catch (ex: Exception) {
                handleException(ex)
            }

            val arr = content.split("<span([\\w\\W]+?)>".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (arr.isNotEmpty()) {
                val builder = SpannableStringBuilder()
                if (owner != null) {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    val len = builder.length
                    builder.append("$owner ")
                    builder.setSpan(
                        boldSpan,
                        len,
                        builder.length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                var tagIndex = -1
                for (tag in arr) {
                    if (tag.contains("</span>")) {
                        // The contains test strips U+FEFF, but the two pattern tests run on the
                        // raw piece.
                        var isMention = tag.replace("\uFEFF", "").contains("</span></span></span>") ||
                                Pattern.matches(".+((</span></span></span>).*)$", tag) ||
                                Pattern.matches(".+((</span></span></span>).*) \n$", tag)
                        var mention = tag.split("</span>").dropLastWhile { it.isEmpty() }.toTypedArray()
                        if (mention.isNotEmpty() && !isNullOrEmpty(mention[0])) {
                            if (isMention) {
                                tagIndex += 1
                                if(tagIndex==0){
                                    mention[0] = mention[0].trim()
                                }
                                if (arrListMention.size > tagIndex) {
                                    arrListMention[tagIndex].startPosition =
                                        builder.length
                                    arrListMention[tagIndex].lenght =
                                        mention[0].length
                                }
                            }
                            builder.append(mention[0])
                                builder.setSpan(
                                    // mentions here are styled but do nothing when tapped
                                    object : ClickableSpan() {
                                        override fun onClick(widget: View) {
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            // color is a colour resource ID, resolved on every
                                            // draw. This override replaces ClickableSpan's own
                                            // styling, so only these three settings apply, with
                                            // underline turned off explicitly.
                                            ds.color = ContextCompat.getColor(context, color)
                                            ds.isFakeBoldText = isBold
                                            ds.isUnderlineText = false
                                        }
                                    },
                                    builder.length - mention[0].length,
                                    builder.length,
                                    0
                                )
                            for (i in 1 until mention.size) {
                                builder.append(mention[i])
                            }
                            // LinkMovementMethod makes the TextView pass taps to its
                            // ClickableSpans, even though onClick here does nothing.
                            textView.movementMethod = LinkMovementMethod.getInstance()
                        }
                    } else {
                        if (!isNullOrEmpty(tag) && tag != "</span></span>") {
                            builder.append(
                                HtmlCompat.fromHtml(
                                    tag.replace("\n\n", "\n")
                                        .replace("\n", "<br>"),
                                    HtmlCompat.FROM_HTML_MODE_COMPACT
                                )
                            )
                        }
                    }

                    textView.setText(builder.trim(), TextView.BufferType.SPANNABLE)
                }
            }
        } catch (e: Exception) {
            handleException(e)
            return ArrayList()
        }
        return arrListMention
    }

    fun buildUriSharedProvider(path: String): String {
        return "content://$path/cte"
    }

    @Suppress("NestedLambdaShadowedImplicitParameter")
    fun cacheRecentSticker(bodyImage: String?, completed: (EmotionGroupEntity) -> Unit) {
        // Moves or adds a sticker at the front of the recent list, which is kept as JSON under
        // STICKER_RECENT. The name is the second quoted value. Splitting <img class="s"
        // src="cat01"> on double quotes gives <img class=, s, src=, cat01 and >, so index 3 is
        // cat01, and setStickerNameWithoutFormat turns it into cat01.png. A name already present
        // moves to index 0; a new one is inserted there. completed receives the updated group
        // before it is written back.
        try {
            if (!bodyImage.isNullOrEmpty()) {
                val lstImageName = bodyImage.split('"')
                // Fewer than four pieces means fewer than two quoted values, and the call does
                // nothing.
                if (lstImageName.size >= 4) {
                    val stickerName = setStickerNameWithoutFormat(lstImageName[3])
                    val recentStickerJson = AppPreferences.getString("STICKER_RECENT")
                    val emotionRecent =
                        if (!recentStickerJson.isNullOrEmptyOrBlankValue()) convertJsonToObject(
                            recentStickerJson!!,
                            EmotionGroupEntity::class.java
                        )
                        else {
                            EmotionGroupEntity().apply {
                                recentGroup = true
                            }
                        }
                    var lstSticker = emotionRecent.listSticker ?: arrayListOf()
                    var canAddCache = true
                    if (lstSticker.isNotEmpty()) {
                        for (index in 0 until lstSticker.size) {
                            val name = lstSticker[index].stickerName
                            if (name != null && name == stickerName) {
                                canAddCache = false
                                val currentSticker = lstSticker[index]
                                lstSticker.removeAt(index)
                                lstSticker.add(0, currentSticker)
                                break
                            }
                        }
                    }

                    if (canAddCache) {
                        lstSticker.add(
                            0,
                            StickerEntity(
                                stickerName = stickerName
                            )
                        )
                        // Drops the oldest (last) entry once the list grows past 20, so 21 entries
                        // become 20.
                        if (lstSticker.size > 20) {
                            lstSticker.removeAt(lstSticker.size - 1)
                        }
                    }
                    // The updated list is written back into stickers as a JSON string through
                    // convertObjectToJson.
                    emotionRecent.stickers = convertObjectToJson(lstSticker)
                    completed(emotionRecent)

                    // cache recent stickers
                    Thread { AppPreferences.writeString("STICKER_RECENT", Gson().toJson(emotionRecent)) }.run()
                }
            }

        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Acts only when some app can handle the capture intent. It creates a file through
     * createImageFile, gets a content URI for it from the FileProvider with authority packageName
     * + ".provider", and starts the camera with that URI as EXTRA_OUTPUT and request code 300. The
     * camera writes the picture to the file whose path is in currentPhotoPath.
     */
    fun captureImage(activity: Activity, fileUri: File?) {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(activity.packageManager) != null) {
                val imageFile = createImageFile(activity)
                var photoUri = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.provider",
                    imageFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                activity.startActivityForResult(takePictureIntent, 300)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun changeBackgroundInputField(linearLayout: LinearLayout, background: Int) {
        val drawableBackground = ContextCompat.getDrawable(linearLayout.context, background)
        linearLayout.background = drawableBackground
    }

    /**
     * Launches the app when the package is installed and has a launch intent; otherwise shows
     * AppDetailBottomSheet with the given name, icon, description and package. An installed
     * package without a launch activity does nothing.
     */
    fun checkApp(activity: AppCompatActivity, packageName: String, appName: String, icon: Int, desc: String) {
        try {
            val PM: PackageManager = activity.getPackageManager()
            if (isPackageInstalled(packageName, PM)) {
                val launchIntent: Intent? = activity.getPackageManager().getLaunchIntentForPackage(
                    packageName
                )
                launchIntent?.let { activity.startActivity(it) }
            } else {
                AppDetailBottomSheet(
                    appName,
                    icon,
                    desc,
                    packageName
                ).show(activity.supportFragmentManager, "")
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Reads query parameters from the launch intent's data URI and returns a PostEntity for one of
     * two targets. A postID opens a newsfeed post, but only when the application list contains the
     * newsfeed key and companyCode equals the cached company code. Otherwise an ID opens a process
     * record when the list contains AMISProcess. Any other case shows a permission toast and
     * returns null. A null intent or null data returns null with no toast.
     */
    fun checkDeepLink(intent: Intent?, activity: BaseActivity<*>): PostEntity? {
        intent?.let {
            try {
                intent.data?.let {
                    val uri: Uri? = try {
                        // Removes "amp;" so escaped separators work again, e.g. "?a=1&amp;b=2"
                        // becomes "?a=1&b=2". It also removes "amp;" anywhere else in the link.
                        Uri.parse(intent.data.toString().replace("amp;", ""))
                    } catch (e: java.lang.Exception) {
                        handleException(e)
                        intent.data
                    }
                    val postType = uri?.getQueryParameter("postType")
                    val companyCode = uri?.getQueryParameter("companyCode")
                    val title = uri?.getQueryParameter("title")
                    val postId = uri?.getQueryParameter("postID")
                    val ID = uri?.getQueryParameter("ID")
                    val appCode = uri?.getQueryParameter("appCode")
                    Log.e("tester_log_deep_link", "$ID")
                    if (postId != null && haveAppPermission(
                            activity.getString(R.string.key_news_feed),
                            AppPreferences.cacheUser.applications.orEmpty()
                        ) && companyCode.orEmpty() == AppPreferences.getString("COMPANY_CODE")
                    ) {
                        val postObj = PostEntity().apply {
                            this.postType = postType?.toIntOrNull() ?: 1
                            // toIntOrNull leaves postID null for a non-numeric value, so such a
                            // link still returns a post object. postType defaults to 1 when it is
                            // missing or not a number.
                            this.postID = postId.toIntOrNull()
                        }
                        return postObj
                    }
                    else if (ID != null && haveAppPermission(
                            "AMISProcess",
                            AppPreferences.cacheUser.applications.orEmpty()
                        )
                    ) {
                        val procecessObj = PostEntity().apply {
                            // ID.toInt throws on a non-numeric value. The catch below logs it, and
                            // the method returns null without showing a toast.
                            this.ID = ID.toInt()
                            this.appCode = appCode
                            this.companyCode = companyCode
                        }
                        return procecessObj
                    }else {
                        showToastError(
                            AMISApplication.mInstance,
                            AMISApplication.mInstance.getString(R.string.process_no_permission),
                            1
                        )
                    }
                }
            } catch (ex: Exception) {
                handleException(ex)
            }
        }
        return null
    }

    /**
     * Uses only the active network's connected flag, so a network that is connected but has no
     * internet access still counts as online. When offline it shows the need_network toast with
     * duration 0 and returns false.
     */
    fun checkNetworkWithToast(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager!!.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            return true
        }
        showToastError(context, context.getString(R.string.need_network), 0)
        return false
    }

    /**
     * Deep-copies through a Gson round trip, so only fields Gson serializes survive and transient
     * fields are dropped. type decides the class of the result, so a subclass instance cloned with
     * its base class loses its extra fields.
     */
    fun <T> cloneObject(obj: T, type: Class<out T>): T {
        val jsonStr = Gson().toJson(obj)
        return Gson().fromJson(jsonStr, type)
    }

    /**
     * Shrinks the view from its measured height to 0 and sets it to GONE at the end. The duration
     * is the height in dp, taken as milliseconds: 300 px at density 2.0 gives 150 ms.
     */
    fun collapse(v: View) {
        val finalHeight = v.measuredHeight
        val animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height = finalHeight - (finalHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            // Returning true tells the animation system that the view's bounds change on every
            // frame.
            override fun willChangeBounds(): Boolean = true
        }
        animation.duration = (finalHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    /**
     * PNG is lossless, so Bitmap.compress ignores the quality value 40 and stores the full image.
     */
    fun convertBitmapToByteArray(bitmap: Bitmap): ByteArray? {
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, stream)
        return stream.toByteArray()
    }

    /**
     * Rebuilds comment HTML from plain text plus mention positions, the reverse direction of
     * buildMention. Mentions are sorted by startPosition. Text between mentions is HTML-encoded
     * with newlines as <br>. Each mention is wrapped between mention_start_tag (formatted with
     * name, user ID, name again and email) and mention_end_tag. The whole result is placed into
     * mention_text. Example: "hi Bo!" with a mention at 3, length 2, gives the encoded "hi ", the
     * tagged "Bo", then "!".
     */
    fun convertCommentMentionToCommentHtml(context: Context, comment: String, listMention: MutableList<MentionUser>): String {
        val resultBuilder = StringBuilder()
        var currentIndex = 0
        try {
            val sortedMentions = listMention.sortedBy { it.getStartPosition() }
            try {
                // Chèn thẻ mention theo thứ tự vị trí trong nội dung gốc
                for (mentionUser in sortedMentions) {
                    val start = mentionUser.getStartPosition()
                    val end = start + mentionUser.getLenght()
                    // currentIndex marks how much of the comment is already written. A mention
                    // starting exactly there is accepted; one that overlaps the previous mention,
                    // or runs past the end of the text, is skipped.
                    if (start < currentIndex || end > comment.length) {
                        continue
                    }
                    resultBuilder.append(encodeCommentText(comment.substring(currentIndex, start)))
                    val startTag = String.format(
                            context.getString(R.string.mention_start_tag),
                            TextUtils.htmlEncode(mentionUser.getFullName() ?: ""),
                            TextUtils.htmlEncode(mentionUser.getUserID() ?: ""),
                            TextUtils.htmlEncode(mentionUser.getFullName() ?: ""),
                            TextUtils.htmlEncode(mentionUser.getEmail() ?: ""))
                    resultBuilder.append(startTag)
                    resultBuilder.append(encodeCommentText(comment.substring(start, end)))
                    resultBuilder.append(context.getString(R.string.mention_end_tag))
                    currentIndex = end
                }
            } catch (ex: Exception) {
                handleException(ex)
            }
            // Even if the mention loop failed midway, the rest of the comment from currentIndex is
            // still appended.
            resultBuilder.append(encodeCommentText(comment.substring(currentIndex)))
        } catch (ex: Exception) {
            handleException(ex)
        }
        // The final format runs even after an error, so the result is at least mention_text around
        // whatever was collected.
        return String.format(context.getString(R.string.mention_text), resultBuilder.toString())
    }

    /**
     * Mã hóa HTML đoạn text và thay từng xuống dòng bằng <br>
     */
    private fun encodeCommentText(text: String): String {
        // Encoding comes first and <br> is inserted afterwards, so the tags themselves are not
        // escaped. Example: "a<b\nc" becomes "a&lt;b<br>c".
        return TextUtils.htmlEncode(text).replace("\n", "<br>")
    }

    /**
     * Convert từ json sang danh sách
     *
     * @param json dạng json
     * @param type kiểu của danh sách
     */
    fun <I> convertJsonToList(json: String, type: Type): ArrayList<I>? {
        // type must be a full generic Type, for example one from a TypeToken; a raw class would
        // produce Gson's own map objects inside the list. Malformed JSON is caught and gives null,
        // and the JSON literal null also gives null.
        try {
            val gson = GsonBuilder().create()
            return gson.fromJson(json, type)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return null
    }

    /**
     * Convert từ json sang object cho trước
     *
     * @param json        json
     * @param classT      kiểu cần convert
     */
    fun <T> convertJsonToObject(json: String, classT: Class<T>): T {
        // Malformed input throws to the caller, since there is no catch here. Empty input makes
        // Gson return null.
        val gson = Gson()
        return gson.fromJson(json, classT)
    }

    /**
     * Convert từ object sang json
     */
    fun convertObjectToJson(`object`: Any): String {
        val gson = Gson()
        return gson.toJson(`object`)
    }

    /**
     * Convert object to json string
     */
    fun convertObjectToJsonString(`object`: Any): String {
        // Same output as convertObjectToJson; both create a new Gson on every call.
        val gson = Gson()
        return gson.toJson(`object`)
    }

    /**
     * Xử lý nội dung sms bằng các kiểu dữ liệu cũ(Không dùng Ngoặc vuông nữa để gộp tham số)
     */
    fun convertSmsContentWithOldMixingField(context: Context, originalContent: String): String? {
        // Replaces each bracketed legacy field name with the text of its string resource, every
        // occurrence, in the fixed order shown. The brackets are escaped so they match literally
        // rather than as a character class.
        var smsContent = originalContent
        return try {
            smsContent = smsContent.replace("\\[Chức danh\\]".toRegex(), context.getString(R.string.send_sms_mixing_position))
            smsContent = smsContent.replace("\\[Họ và tên\\]".toRegex(), context.getString(R.string.send_sms_mixing_full_name))
            smsContent = smsContent.replace("\\[Danh xưng\\]".toRegex(), context.getString(R.string.send_sms_mixing_prefix))
            smsContent = smsContent.replace("\\[Tên\\]".toRegex(), context.getString(R.string.send_sms_mixing_name))
            smsContent
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
            smsContent
        }
    }

    /**
     * Helper copy to clipboard
     */
    fun copyToClipboard(context: Context, text: CharSequence?, htmlText: String?) {
        // Does nothing when text is null. The clip is HTML with an empty label, and htmlText falls
        // back to the plain text, so an HTML-aware paste target gets the same content. If the
        // clipboard service lookup returns null, nothing is copied.
        text ?: return
        val clipboard: ClipboardManager? = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        val clip = ClipData.newHtmlText("", text, htmlText ?: text.toString())
        clipboard?.setPrimaryClip(clip)
    }

    /**
     * Tạo Gson đọc ngày tháng theo định dạng cho trước
     *
     * @param formatDate ví dụ "MM/dd/yyyy hh:mm:ss a"
     */
    fun createGsonFormatDate(formatDate: String): Gson {
        // Date fields are read and written with the given SimpleDateFormat pattern. The first
        // create() result is discarded, but disableHtmlEscaping stays set on the builder, so the
        // returned Gson writes characters such as < and = without escaping them.
        val builder = GsonBuilder()
        builder.disableHtmlEscaping().create()
        builder.setDateFormat(formatDate)
                .setDateFormat(formatDate)
        return builder.create()
    }

    fun createGsonISODate(): Gson {
        // The pattern reads month/day/year with a 12-hour clock and an AM/PM marker.
        return createGsonFormatDate("MM/dd/yyyy hh:mm:ss a")
    }

    /**
     * Tạo intent chọn file
     */
    fun createIntentChooseFile(): Intent {
        // Accepts any MIME type. CATEGORY_OPENABLE limits the offered items to content that can be
        // opened as a stream.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        return intent
    }

    /**
     * Tạo dialog progress loading
     *
     * @param activity
     */
    fun createProgressDialog(activity: Activity?): ProgressHUD? {
        return ProgressHUD(activity, "", true, false, null)
    }

    /**
     * Set text hiến thị khi quá số dòng
     *
     * @param tv:                      (TextView) đối tượng cần ellipsize
     * @param maxLine:                 (int) số dòng hiển thị
     * @param expandText:              (String) text hiển thị khi gấp ghọn
     * @param expandTextClickConsumer: xử lý khi bấm vào expandText
     */
    fun customTextviewEllipsis(tv: TextView, maxLine: Int, expandText: String, expandTextClickConsumer: () -> Unit) {
        // The full text is saved in tag only on the first call, so a repeated call ellipsizes the
        // original text, not an already shortened one. A transparent highlight colour stops the
        // tap highlight from drawing over clickable text.
        if (tv.tag == null) {
            tv.tag = tv.text
        }
        val vto = tv.viewTreeObserver
        tv.highlightColor = Color.TRANSPARENT
        vto.addOnGlobalLayoutListener(
            EllipsisGlobalLayoutListener(
                tv,
                maxLine,
                expandText,
                expandTextClickConsumer
            )
        )
    }

    /**
     * Giải mã chuỗi base64
     *
     * @param encrypted
     */
    fun decrypt(encrypted: String): String {
        // Base64-decodes the input and reads the bytes as UTF-8; an empty string stays empty.
        // Invalid Base64 throws IllegalArgumentException to the caller. Example: "YWJj" gives
        // "abc".
        var base64Str = encrypted
        if (base64Str != "") {
            base64Str = String(Base64.decode(base64Str, Base64.DEFAULT), Charset.forName("UTF-8"))
        } else base64Str = ""
        return base64Str
    }

    /**
     * Remove contact by id
     *
     * @param contactID
     */
    fun deleteContactByID(contactID: String?): Boolean {
        // Deletes every raw contact whose CONTACT_ID matches, which removes the combined contact
        // as well. applyBatch returns one result per operation, so a successful run returns true
        // whether or not rows matched. RemoteException and OperationApplicationException give
        // false; any other exception, such as a missing contacts permission, propagates to the
        // caller.
        val cr = AMISApplication.mInstance.contentResolver
        val args = arrayOf(contactID)
        val ops = ArrayList<ContentProviderOperation>()
        ops.add(
            ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
                .withSelection(
                    ContactsContract.RawContacts.CONTACT_ID + " = ? ",
                    args
                ).build()
        )
        return try {
            val res = cr.applyBatch(ContactsContract.AUTHORITY, ops)
            res.isNotEmpty()
        } catch (e: RemoteException) {
            false
        } catch (e: OperationApplicationException) {
            false
        }
    }

    /**
     * Xóa file từ đường dẫn
     *
     * @param pathFile đường dẫn file cần xóa
     */
    fun deleteFile(pathFile: String?) {
        // A null path makes the File constructor throw, which is only logged. A missing file makes
        // delete return false, which is ignored.
        try {
            val fdelete = File(pathFile)
            fdelete.delete()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Làm tối phía sau popup window
     *
     * @param popupWindow cửa sổ cần làm tối bên ngoài
     */
    fun dimBehind(popupWindow: PopupWindow) {
        // Has to run after the popup is shown, because the window layout parameters exist only
        // once its view is attached. The view that holds them sits one or two parents above the
        // content view, depending on whether the popup has a background and on the API level. The
        // flags are replaced, not combined, with FLAG_DIM_BEHIND at a dim amount of 0.5. Any
        // failure, such as a cast error, is only logged.
        try {
            val container =
                if (popupWindow.background == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) popupWindow.contentView.parent as View else popupWindow.contentView
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) popupWindow.contentView.parent.parent as View else popupWindow.contentView.parent as View
                }
            val context = popupWindow.contentView.context
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val p = container.layoutParams as WindowManager.LayoutParams
            p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            p.dimAmount = 0.5f //dim amount
            wm.updateViewLayout(container, p)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Disable view, bật lại sau một khoảng thời gian
     *
     * @param v
     * @param time thời gian chờ (ms)
     */
    fun disableView(v: View, time: Long = TIME_DELAY_300.toLong()) {
        // Turns clicks off now and posts turning them back on after time milliseconds (300 by
        // default). Only isClickable is toggled; enabled state and listeners are untouched.
        try {
            v.postDelayed({
                v.isClickable = true
            }, time)
            v.isClickable = false
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * convert DP sang PX
     *
     * @param context
     * @param valueInDp
     */
    fun dpToPx(context: Context, valueInDp: Int): Float {
        // Returns a Float without rounding, unlike convertDpToPx: 3 dp at density 2.75 gives 8.25.
        val displayMetrics = context.resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp.toFloat(), displayMetrics)
    }

    /**
     * Mã hóa base64
     *
     * @param text
     */
    fun encrypt(text: String): String {
        // Encodes the UTF-8 bytes as Base64 with DEFAULT flags, which add a line break after every
        // 76 output characters and at the end; decrypt accepts that form. Example: "abc" gives
        // "YWJj" followed by a newline.
        val base64Str: String = if (text != "") {
            val data = text.toByteArray(Charset.forName("UTF-8"))
            Base64.encodeToString(data, Base64.DEFAULT)
        } else ""
        return base64Str
    }

    /**
     * expand view
     *
     * @param v
     */
    fun expand(v: View) {
        // Measures the view at the parent's exact width with unbounded height to learn its natural
        // height. It then starts the view at 1 px and visible, and ExpandAnimation grows it. The
        // duration follows the same rule as collapse: the target height in dp, taken as
        // milliseconds. The parent's width is read directly, so the parent should already be laid
        // out.
        val matchParentMeasureSpec = MeasureSpec.makeMeasureSpec((v.parent as View).width, MeasureSpec.EXACTLY)
        val wrapContentMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
        val targetHeight = v.measuredHeight
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val animation: Animation = ExpandAnimation(v, targetHeight)
        animation.duration = (targetHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    /**
     * Lấy địa chỉ theo ContactID
     *
     * @param contactID
     */
    fun getAddressByContactID(contactID: String?): String {
        // Returns the first formatted postal address for the contact. It returns an empty string
        // when none exists or when the query fails, for example without contact read permission.
        var address = ""
        try {
            val contentResolver: ContentResolver = AMISApplication.mInstance.getContentResolver()
            val cursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", arrayOf<String?>(contactID),
                    null)
            if (cursor!!.moveToNext()) {
                address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS))
            }
            cursor.close()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return address
    }

    /**
     * Find id contact by phone numbers
     *
     * @param employee
     * @param context
     */
    @SuppressLint("Recycle")
    fun getAllContactIDFromNumber(employee: com.cyretro.amis.data.entities.contact.EmployeeEntity, context: Context): ArrayList<PhoneContactEntity> {
        // Whitespace is removed from employee.mobile before splitting. Each part is then looked up
        // through PhoneLookup, which compares phone numbers rather than exact text. A contact
        // found through several numbers appears once per match, so the result can contain the same
        // contact more than once.
        val listPhone: MutableList<String?> = ArrayList()
        val listContactID = ArrayList<PhoneContactEntity>()
        try {
            var phoneNumber = employee.mobile
            if (isNullOrEmpty(phoneNumber)) {
                return listContactID
            }
            phoneNumber = phoneNumber?.replace("\\s+".toRegex(), "")
            if (isNullOrEmpty(phoneNumber)) {
                return listContactID
            }
            listPhone.addAll(splitPhone(phoneNumber!!))
            for (s in listPhone) {
                val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(s))
                val cursor = context.contentResolver.query(
                        uri,
                        arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID), null, null, null)
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        val contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME))
                        val contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID))
                        val entity = PhoneContactEntity(contactId, contactName)
                        listContactID.add(entity)
                    }
                    cursor.close()
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return listContactID
    }

    /**
     * Tìm contactID with email address
     *
     * @param context
     * @param email
     */
    fun getAllContactIdByEmail(context: Context, email: String): ArrayList<PhoneContactEntity> {
        // Each row returned by the email filter URI adds its contact ID and display name, so a
        // contact with two matching addresses appears twice. The cursor is closed in finally, even
        // when reading a row throws.
        val result = ArrayList<PhoneContactEntity>()
        try {
            val emailLookupUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email))
            val projection = arrayOf(ContactsContract.Data.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME)
            val cursor = context.contentResolver.query(emailLookupUri, projection, null, null, null)
            if (cursor != null) {
                try {
                    val count = cursor.count
                    if (count > 0) {
                        while (cursor.moveToNext()) {
                            val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME))
                            val contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID))
                            result.add(PhoneContactEntity(contactId.toString(), name))
                        }
                    }
                } finally {
                    cursor.close()
                }
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return result
    }

    /**
     * Get link avatar profile
     *
     * @param employeeID
     * @param avatarID
     */
    fun getAvatarProfile(employeeID: String?, avatarID: String?): String {
        // The employeeID argument goes into the avatarID query parameter and avatarID goes into v.
        // The image is requested scaled to 300×300.
        return ServiceRetrofit.getBaseUrl() + "/APIS/EmployeesProfileAPI/api/AvatarSelfService?avatarID=" + employeeID + "&v=" + avatarID + "&isScale=true&width=300&height=300"
    }

    /**
     * Get birthday by ContactID
     *
     * @param contactID
     */
    fun getBirthdayByContactID(contactID: String?): String {
        // Reads START_DATE of the first birthday event for the contact. It returns an empty string
        // when there is no such event or the query fails.
        var address = ""
        try {
            val cursor = AMISApplication.mInstance.contentResolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    null,
                    ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Event.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' AND " + ContactsContract.CommonDataKinds.Event.TYPE + " = " + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY,
                    arrayOf(contactID),
                    null)!!
            if (cursor.moveToFirst()) {
                address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE))
            }
            cursor.close()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
        return address
    }

    /**
     * Helper get bitmap from string
     */
    fun getBitmapFromString(stringPicture: String): Bitmap? {
        // Flag 0 is Base64.DEFAULT. Invalid Base64 throws IllegalArgumentException to the caller;
        // bytes that are not an image make decodeByteArray return null.
        val decodedBytes = Base64.decode(stringPicture, 0)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

    @SuppressLint("CheckResult")
    fun getBitmapFromUri(activity: Activity, uriImage: Uri): Bitmap? {
        // Decodes the full-size image (inSampleSize 1) through an asset file descriptor, then
        // rotates it with rotateBitmap. A URI that cannot be opened gives null. The descriptor is
        // closed after decoding. If rotateBitmap fails, its null replaces the decoded bitmap.
        val options = BitmapFactory.Options()
        options.inSampleSize = 1

        val parcelFileDescriptor: AssetFileDescriptor? = try {
            activity.contentResolver.openAssetFileDescriptor(
                uriImage, "r"
            )
        } catch (ex: Exception) {
            handleException(ex)
            null
        }
        var imageBitmap: Bitmap? = null
        if (parcelFileDescriptor != null) {
            try {
                imageBitmap =
                    BitmapFactory.decodeFileDescriptor(
                        parcelFileDescriptor.fileDescriptor,
                        null,
                        options
                    )
                imageBitmap?.let {
                    imageBitmap = rotateBitmap(activity, it, uriImage)
                }
            } catch (ex: Exception) {
                handleException(ex)
            }
        }
        parcelFileDescriptor?.close()

        return imageBitmap
    }

    fun getCA_CERT(): String {
        return CA_CERT
    }

    fun getCacheLanguage(): String? {
        // Defaults to "vi" when no language is stored.
        return CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE, "vi")
    }

    val cacheLanguage: String?
        @JvmName("cacheLanguage") get() = getCacheLanguage()

    /**
     * Unlike CA_CERT, this is read on every access, and only an exact match with the test URL
     * selects the test certificate. A missing setting uses the default URL and gives the
     * production certificate. A failing read returns the test certificate.
     */
    val credentialGrpc: String get() {
        return try {
            if (CacheEnvironment.getString("URL_ENVIRONMENT", "https://default.example") != "https://testapp.example") {
                "prod_ca.crt"
            } else {
                "test_ca.crt"
            }
        } catch (ex: Exception) {
            handleException(ex)
            "test_ca.crt"
        }
    }

    /**
     * Vietnamese is listed first with key true, English second with key false. The titles come
     * from string resources, so they follow the current locale.
     */
    fun getDataLanguage(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup("vi", key = true, title = context.getString(R.string.vietnamese)),
            ObjectPopup("en", key = false, title = context.getString(R.string.english))
        )
    }

    /**
     * Calls consumer on the main thread after the delay, in milliseconds when timeUnit is null. A
     * null timeDelay makes !! throw at once. The returned Disposable is the only way to cancel a
     * pending call.
     */
    @SuppressLint("CheckResult")
    fun getDisposableFromSubscribeWith(timeDelay: Long?, timeUnit: TimeUnit?, consumer: (() -> Unit)?): Disposable =
        Observable.just("").delay(timeDelay!!, timeUnit ?: TimeUnit.MILLISECONDS).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe {
            consumer?.invoke()
        }

    /**
     * inJustDecodeBounds reads only the image header, so no pixels are loaded. When the file
     * cannot be decoded, both sizes are -1. The URI's path is used as a file path, so a content
     * URI gives -1 sizes, and a URI with no path throws.
     */
    @SuppressLint("CheckResult")
    fun getDropboxIMGSize(uri: Uri, completed: (width: Int, height: Int) -> Unit) {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val file = File(uri.path!!)
        BitmapFactory.decodeFile(file.absolutePath, options)

        completed.invoke(
            options.outWidth,
            options.outHeight
        )

    }

    /**
     * Reads the first email stored as TYPE_OTHER, the type addContact gives the primary email.
     * Office addresses stored as TYPE_WORK are read by getOfficeEmailByContactID instead.
     */
    fun getEmailByContactID(contactID: String?): String {
        var emailAddress = ""
        try {
            val emailCur: Cursor = AMISApplication.mInstance.contentResolver
                .query(
                    ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? AND "
                            + ContactsContract.CommonDataKinds.Email.TYPE + " = " + ContactsContract.CommonDataKinds.Email.TYPE_OTHER, arrayOf(
                        contactID
                    ), null
                )!!
            while (emailCur.moveToNext()) {
                emailAddress = emailCur.getString(
                    emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)
                )
                break
            }
            emailCur.close()
        } catch (ex: Exception) {
            handleException(ex)
        }
        return emailAddress
    }

    /**
     * Takes the text after the last dot, lower-cased. "Report.Final.PDF" gives "pdf". "README",
     * null and "archive." all give "".
     */
    fun getExtensionFile(fileName: String?): String {
        val data = fileName?.split(".") ?: arrayListOf()
        return if (data.size < 2) "" else data.last().lowercase(Locale.getDefault())
    }

    /**
     * Returns the last space-separated word: "Alpha Beta Gamma" gives "Gamma". A trailing space
     * gives "", because split leaves an empty last piece.
     */
    fun getFirstName(fullName: String?): String {
        return if (fullName == null || fullName.isEmpty()) "" else fullName.split(" ").last()
    }

    /**
     * Compares with the daughter label, ignoring case. Any other value, including an empty one,
     * gives the baby_son string.
     */
    fun getGenderBabyNewFeedUser(context: Context, genderName: String): String {
        return try {
            if (genderName.lowercase() == "Con gái".lowercase()) {
                context.getString(R.string.baby_daughter)
            } else {
                context.getString(R.string.baby_son)
            }
        } catch (ex: Exception) {
            ""
        }
    }

    /**
     * 0 gives gender_mr, 1 gives gender_mrs, any other number gives gender_mr_mrs, and null gives
     * an empty string.
     */
    fun getGenderNameForNewFeedUser(context: Context, gender: Int?): String {
        var genderName = ""
        try {
            if (gender != null)
                genderName = when (gender) {
                    0 -> {
                        context.getString(R.string.gender_mr)
                    }
                    1 -> {
                        context.getString(R.string.gender_mrs)
                    }
                    else -> {
                        context.getString(R.string.gender_mr_mrs)
                    }
                }
        } catch (ex: Exception) {
        }

        return genderName;
    }

    fun getHeightStatusBar(context: Context): Int {
        var result = 0
        try {
            // Looks up the platform status_bar_height dimension by name. The result is 0 when the
            // resource does not exist.
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
        return result
    }

    fun getImageNamePng(): String {
        // A random UUID with the same .JPEG suffix as IMAGE_PNG, so repeated calls do not produce
        // the same name.
        return "${UUID.randomUUID()}.JPEG"
    }

    /**
     * Turns the EXIF orientation tag into clockwise degrees: ROTATE_90 gives 90, ROTATE_180 gives
     * 180 and ROTATE_270 gives 270. Flipped orientations, a normal tag, a null path or an IO error
     * all give 0.
     */
    fun getImageOrientation(imagePath: String?): Int {
        var rotate = 0
        try {
            val ei = if (imagePath == null) null else ExifInterface(imagePath)
            val orientation = ei?.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL
            )
            rotate = when {
                orientation == ExifInterface.ORIENTATION_ROTATE_270 -> 270
                orientation == ExifInterface.ORIENTATION_ROTATE_180 -> 180
                orientation == ExifInterface.ORIENTATION_ROTATE_90 -> 90
                else -> 0
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
        return rotate
    }

    /**
     * Each read creates a new empty temporary file in the cache directory, so reading the property
     * twice gives two different files.
     */
    val imageUrlPng: File
        @JvmName("imageUrlPng") get() = getImageUrlPng()

    fun getImageUrlPng(): File {
        return File.createTempFile(
            "temp",
            ".jpg",
            AMISApplication.mInstance.cacheDir
        )
    }

    @SuppressLint("ObsoleteSdkInt")
    fun getIntentViewFile(context: Context, file: File): Intent {
        val intent = Intent(Intent.ACTION_VIEW)

        val uri = Uri.fromFile(file)
        if (Build.VERSION.SDK_INT >= 24) {
            val uriPath = FileProvider.getUriForFile(
                context,
                "${context.applicationContext.packageName}.provider", file
            )
            if (file.name.split(".").getOrNull(1)?.let { "doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;pdf".contains(it) } == true) {
                if (Build.MODEL.contains("Google")) {
                    intent.setDataAndType(
                        uriPath,
                        typeFileMicrosoft(file.name.split(".")[1])
                    )

                } else {
                    intent.setDataAndType(uriPath, "application/*")
                }
            } else {
                intent.setDataAndType(uriPath, "application/*")
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            intent.setDataAndType(
                uri,
                "application/*"
            )
        }

        return intent
    }

    fun getIntentViewFile2(context: Context, file: File): Intent {
        val intent = Intent(Intent.ACTION_VIEW)

        val uri = Uri.fromFile(file)
        context.getContentResolver().getType(uri)

        val uriPath = FileProvider.getUriForFile(
            context,
            "${context.applicationContext.packageName}.provider", file
        )

        if (file.name.contains("mp3") || file.name.contains("m4a")) {
            intent.setDataAndType(uriPath, "audio/*")

        } else if (file.name.contains("amr")) {
            intent.setDataAndType(uriPath, "audio/*")
        } else {
            if (file.name.split(".").getOrNull(1)?.let { "doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;pdf".contains(it) } == true) {
                intent.setDataAndType(uriPath, typeFileMicrosoft(file.name.split(".")[1]))
            } else {
                intent.setDataAndType(uriPath, "application/*")
            }
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        return intent
    }

    val ipGrpc: String get() {
        // Setting "FACE_HOST" (CacheEnvironment): when set, the face service is called there (e.g. the stand-in on 127.0.0.1)
        CacheEnvironment.getString("FACE_HOST")?.let { return it }
        return try {
            // A URL that merely contains "test" selects the test host, whereas credentialGrpc
            // requires an exact match.
            if (CacheEnvironment.getString("URL_ENVIRONMENT", "https://default.example")
                    ?.contains("test") == true
            ) {
                "testfaceapi.example"
            } else {
                "faceapi.example"
            }
        } catch (ex: Exception) {
            handleException(ex)
            "testfaceapi.example"
        }
    }

    /**
     * The key read here is the value of the USER_ID constant.
     */
    fun getLinkAvatar(): String {
        return getLinkAvatar(AppPreferences.getString("USER_ID_TEST"))
    }

    /**
     * Avatar URL at 160×160; a null ID gives an empty avatarID parameter.
     */
    fun getLinkAvatarChat(idAvatar: String?, token: String?): String {
        return "${ServiceRetrofit.baseUrl}/APIS/PlatformAPI/api/Avatar?avatarID=${idAvatar
            ?: ""}&height=160&width=160"
    }

    /**
     * Contact avatar URL at 250×250; a null ID gives an empty UserID parameter.
     */
    fun getLinkAvatarContact(idAvatar: String?): String {
        return "https://api.example/Handler/ImageHandler.ashx?UserID=${idAvatar
            ?: ""}&CompanyCode=company01&H=250&W=250"
    }

    fun getLinkEmoji(stickerGroupName: String, stickerName: String): String {
        // isMisa() takes precedence over whatever the base URL is.
        // The BACKEND_URL setting takes the scheme and host, as it does for the API clients.
        return withBackendUrl(if (isMisa()) {
            "https://internalcdn.example/apps/newsfeed/assets/sticker/img/$stickerGroupName/$stickerName"
        } else {
            // Hosts are tested in order, so a base URL containing both test and demo goes to the
            // test CDN.
            if (ServiceRetrofit.baseUrl.contains("test")) {
                "https://testcdn.example/apps/newsfeed/assets/sticker/img/$stickerGroupName/$stickerName"
            } else if (ServiceRetrofit.baseUrl.contains("demo")) {
                "https://democdn.example/apps/newsfeed/assets/sticker/img/$stickerGroupName/$stickerName"
            } else {
                "https://cdn.example/apps/newsfeed/assets/sticker/img/$stickerGroupName/$stickerName"
            }
        })
    }

    /**
     * Picks the CDN from the base URL in order: the test host (matched case-sensitively), then the
     * internal host and then demo (both matched ignoring case), otherwise the main CDN. The icon
     * name gets .png appended.
     */
    fun getLinkIconRequest(icon: String): String {
        return if (ServiceRetrofit.baseUrl.contains("testapp.example")) {
            "https://testcdn.example/apps/request/static/imagedefault/IconRequestCategory/$icon.png"
        } else if (ServiceRetrofit.baseUrl.contains("internal.example", true)) {
            "https://internalcdn.example/apps/request/static/imagedefault/IconRequestCategory/$icon.png"
        }else if (ServiceRetrofit.baseUrl.contains("demo", true)) {
            "https://democdn.example/apps/request/static/imagedefault/IconRequestCategory/$icon.png"
        } else {
            "https://cdn.example/apps/request/static/imagedefault/IconRequestCategory/$icon.png"
        }
    }

    /**
     * Same host selection as getLinkIconRequest, applied to process gallery icons.
     */
    fun getLinkIconRequestCreatedProcess(icon: String): String {
        return if (ServiceRetrofit.baseUrl.contains("testapp.example")) {
            "https://testcdn.example/apps/process/imagedefault/GalleryIcons/$icon.png"
        } else if (ServiceRetrofit.baseUrl.contains("internal.example", true)) {
            "https://internalcdn.example/apps/process/imagedefault/GalleryIcons/$icon.png"
        }else if (ServiceRetrofit.baseUrl.contains("demo", true)) {
            "https://democdn.example/apps/process/imagedefault/GalleryIcons/$icon.png"
        } else {
            "https://cdn.example/apps/process/imagedefault/GalleryIcons/$icon.png"
        }
    }

    /**
     * Màu avatar của thành viên
     */
    var memberAvatarColor: HashMap<String, Int> = HashMap()

    /**
     * Lấy màu ngẫu nhiên trong mảng md_color_700
     *
     * @param context
     * @return
     */
    fun getRandomColor(context: Context): Int {
        // Picks a random entry from the md_color_700 array resource. Math.random() times the array
        // length, truncated, gives an index from 0 to length - 1. When the resource is missing,
        // GREEN is returned. The name is looked up in the application's package, not in the given
        // context's package.
        var color = Color.GREEN
        val stringArray = context.resources.getIdentifier(
            "md_color_700",
            "array", AMISApplication.mInstance.packageName
        )
        if (stringArray != 0) {
            val colorArray = context.resources.obtainTypedArray(
                stringArray
            )
            color = colorArray.getColor((Math.random() * colorArray.length()).toInt(), Color.GREEN)
            colorArray.recycle()
        }
        return color
    }

    /**
     * Lấy chiều cao của màn hình
     *
     * @param context
     * @return
     */
    fun getScreenHeight(context: Context): Int {
        // Uses the default display's metrics, which describe the area available to the app and can
        // be smaller than the physical screen.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(size)
        return size.heightPixels
    }

    /**
     * Lấy chiều rộng màn hình
     *
     * @param context
     * @return
     */
    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(size)
        return size.widthPixels.toFloat().toInt()
    }

    /**
     * Lấy mime type của file
     * @param fileName
     * @return
     */
    fun getMimeType(fileName: String?): String? {
        // Looks up the lower-cased extension in the platform MimeTypeMap. A name with no
        // extension, or an unknown one, gives null. Example: "photo.PNG" gives image/png.
        if (fileName == null) return null
        val extension = getExtensionFile(fileName).toLowerCase()
        val mimeTypeMap: MimeTypeMap = MimeTypeMap.getSingleton()
        return if (mimeTypeMap.hasExtension(extension)) mimeTypeMap.getMimeTypeFromExtension(extension) else null
    }

    /**
     * Lấy mime type enum của file
     * @param fileName
     * @return
     */
    fun getMimeTypeEnum(fileName: String?): FileMimeTypeEnum? {
        // Checks run in order and test the extension as a substring. docx already matches doc, and
        // xlsx matches xls, so "a.docx" is DOC and "a.pptx" is POWERPOINT. Only after that is
        // MimeTypeMap asked, and any image/ type gives IMAGE. A null name gives null; no extension
        // or anything else gives UNKNOWN.
        if (fileName == null) return null
        val extension = getExtensionFile(fileName)
        if (extension.isEmpty()) return FileMimeTypeEnum.UNKNOWN
        if (extension.contains("doc", true)) return FileMimeTypeEnum.DOC
        if (extension.contains("docx", true)) return FileMimeTypeEnum.DOC
        if (extension.contains("pdf", true)) return FileMimeTypeEnum.PDF
        if (extension.contains("xls", true)) return FileMimeTypeEnum.EXCEL
        if (extension.contains("xlsx", true)) return FileMimeTypeEnum.EXCEL
        if (extension.contains("ppt", true)) return FileMimeTypeEnum.POWERPOINT
        val mimeType = getMimeType(fileName) ?: return FileMimeTypeEnum.UNKNOWN
        if (mimeType.contains("image")) return FileMimeTypeEnum.IMAGE
        return FileMimeTypeEnum.UNKNOWN
    }

    /**
     * Lấy đường dẫn file ảnh
     *
     * @param fileName
     * @return
     */
    fun getLinkImage(context: Context, fileName: String?, width: Int): String {
        // A name containing http is treated as a full URL, and &width=<screen width> is appended
        // to it directly, so it needs to carry a query string already. Otherwise the newsfeed
        // image endpoint is built with the cached tenant code, storage type 31 and the screen
        // width in pixels. Errors give an empty string.
        return try {
            if (fileName != null && fileName.isNotEmpty()) {
                if (fileName.lowercase(Locale.ROOT).contains("https") || fileName.lowercase(
                        Locale.ROOT
                    ).contains("http")
                ) {
                    return "$fileName&width=${getScreenWidth(context)}"
                }
            }
            val currentTenant = AppPreferences.getCacheUser()
            val baseURL = ServiceRetrofit.baseUrl
            if (width == -1) {
                "$baseURL/APIS/NewsfeedMobileAPI/api/Image?tenantCode=${currentTenant.tenantCode}&storageType=31&fileName=$fileName&width=${
                    getScreenWidth(context)
                }"

            } else {
                "$baseURL/APIS/NewsfeedMobileAPI/api/Image?tenantCode=${currentTenant.tenantCode}&storageType=31&fileName=$fileName&width=${
                    getScreenWidth(context)
                }"
            }
        } catch (e: Exception) {
            handleException(e)
            ""
        }
    }

    /**
     * Lấy đường dẫn file ảnh attachmentId
     *
     * @param attachmentId
     * @return
     */

    fun getLinkImageAttachment(attachmentId: String): String {
        // TENANT_CODE falls back to "test" when nothing is stored.
        try {
            val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
            return "${ServiceRetrofit.baseUrl}/APIS/NewsfeedMobileAPI/api/download/file/$tenantCode/31/${attachmentId}?temp=false"
        } catch (ex: Exception) {
            handleException(ex)
            return ""
        }
    }

    /**
     * Lấy ảnh từ storage của Quy trình
     *
     * @param fileID
     * @return
     */
    fun getLinkImageProcess(fileID: String?, preview : Boolean): String {
        // Both forms address storage type 132 by file ID. preview adds the isScale, temp and
        // preview flags. The cached user is read once for each tenant code placeholder.
        return if(preview) {
            "${ServiceRetrofit.baseUrl}/APIS/ProcessAPI/api/Image/${AppPreferences.getCacheUser().tenantCode}.jpg?tenantCode=${
                AppPreferences.getCacheUser().tenantCode
            }&storageType=132&fileName=$fileID&isScale=true&temp=true&preview=true"
        } else {
            "${ServiceRetrofit.baseUrl}/APIS/ProcessAPI/api/Image/${AppPreferences.getCacheUser().tenantCode}.jpg?tenantCode=${
                AppPreferences.getCacheUser().tenantCode
            }&storageType=132&fileName=$fileID"

        }
    }

    /**
     * Lấy ảnh từ storage của Mẫu đơn, k gắn ".Jpg"
     *
     * @param fileName
     * @return
     */
    fun getLinkImageRequest(fileName: String?): String {
        return "${ServiceRetrofit.baseUrl}/APIS/RequestAPI/api/image?tenantCode=${AppPreferences.getCacheUser().tenantCode}&storageType=130&fileName=$fileName&isScale=false&temp=false&preview=true"
    }

    /**
     * Thông báo tạo quy trình
     * Lấy link ảnh icon theo CDN của môi trường
     * @param icon
     * @return
     */
    fun getLinkImageRequestCreatedProcess(icon : String): String {
        // Same CDN choice order as getLinkIconRequest, but matching the corporate host. Every form
        // asks for a 200 × 111.5 image of storage type 132 with preview off.
        if (ServiceRetrofit.baseUrl.contains("testapp.example")) {
            return "https://testcdn.example/APIS/ProcessAPI/api/Image/${AppPreferences.getCacheUser().tenantCode}.jpg?tenantCode=${
                AppPreferences.getCacheUser().tenantCode
            }&storageType=132&fileName=$icon&isScale=false" +
                    "&temp=false&width=200&height=111.5&preview=false"
        } else if (ServiceRetrofit.baseUrl.contains(
                "corpapp.example",
                true
            )
        ) {
            return "https://corpcdn.example/APIS/ProcessAPI/api/Image/${AppPreferences.getCacheUser().tenantCode}.jpg?tenantCode=${
                AppPreferences.getCacheUser().tenantCode
            }&storageType=132&fileName=$icon&isScale=false" +
                    "&temp=false&width=200&height=111.5&preview=false"
        }
        else if (ServiceRetrofit.baseUrl.contains("demo", true)) {
            return "https://democdn.example/APIS/ProcessAPI/api/Image/${AppPreferences.getCacheUser().tenantCode}.jpg?tenantCode=${
                AppPreferences.getCacheUser().tenantCode
            }&storageType=132&fileName=$icon&isScale=false" +
                    "&temp=false&width=200&height=111.5&preview=false"
        } else {
            return "https://cdn.example/APIS/ProcessAPI/api/Image/${AppPreferences.getCacheUser().tenantCode}.jpg?tenantCode=${
                AppPreferences.getCacheUser().tenantCode
            }&storageType=132&fileName=$icon&isScale=false" +
                    "&temp=false&width=200&height=111.5&preview=false"
        }
    }

    /**
     * Lấy ảnh từ storage của module tạo đơn, k gắn ".Jpg"
     *
     * @param fileName
     * @return
     */
    fun getLinkRequestImage(fileName: String?, width: Int): String {
        // A name containing http is returned unchanged. Otherwise width -1 leaves out the width
        // parameter, and any other value is passed as given, so 300 adds &width=300.
        if (fileName != null && fileName.isNotEmpty()) {
            if (fileName.lowercase(Locale.ROOT).contains("https") || fileName.lowercase(
                    Locale.ROOT
                ).contains("http")
            ) {
                return fileName
            }
        }
        val currentTenant = AppPreferences.getCacheUser()
        val baseURL = ServiceRetrofit.baseUrl
        return if (width == -1) {
            "$baseURL/APIS/RequestAPI/api/image?tenantCode=${currentTenant.tenantCode}&storageType=130&fileName=$fileName&isScale=false&temp=false&preview=false"

        } else {
            "$baseURL/APIS/RequestAPI/api/image?tenantCode=${currentTenant.tenantCode}&storageType=130&fileName=$fileName&width=$width&isScale=false&temp=false&preview=false"
        }
    }

    /**
     * Tạo ảnh có viền bo cong
     *
     * @param bitmap
     * @param pixel
     * @return
     */
    fun getRoundedCornerBitmap(bitmap: Bitmap, pixel: Int): Bitmap? {
        // Draws an opaque rounded rectangle on a transparent ARGB_8888 canvas, then draws the
        // bitmap with SRC_IN. SRC_IN keeps source pixels only where the rectangle was painted, so
        // the corners become transparent. pixel is the corner radius in pixels.
        try {
            val output = Bitmap.createBitmap(
                bitmap.width,
                bitmap.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(output)
            val color = -0xbdbdbe
            val paint = Paint()
            val rect = Rect(0, 0, bitmap.width, bitmap.height)
            val rectF = RectF(rect)
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = color
            canvas.drawRoundRect(rectF, pixel.toFloat(), pixel.toFloat(), paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            return output
        } catch (e: Exception) {
            handleException(e)
        }
        return null
    }

    /**
     * nếu asteroidBitmap vượt quá kích thước(width hoặc height) được cho chọn, nó sẽ chia tỷ lệ bitmap dựa trên kích thước max allowed
     * @param bm Bitmap origin
     * @param bmOriginalWidth original width of Bitmap
     * @param bmOriginalHeight original height of Bitmap
     * @param originalWidthToHeightRatio
     * @param originalHeightToWidthRatio
     * @param maxHeight the maximum size allowed for height
     * @param maxWidth the maximum size allowed for width
     * @return
     */
    fun getScaledBitmap(
        bm: Bitmap, bmOriginalWidth: Int, bmOriginalHeight: Int,
        originalWidthToHeightRatio: Double, originalHeightToWidthRatio: Double, maxHeight: Int, maxWidth: Int
    ): Bitmap {
        // Scales only when either side exceeds its limit. An image wider than tall is scaled by
        // width, using maxWidth and the 75% cap. A square or taller image is scaled by height,
        // using maxHeight and the 55% cap. The ratio arguments have to describe this same bitmap,
        // or the other side comes out wrong.
        var bm = bm
        if (bmOriginalWidth > maxWidth || bmOriginalHeight > maxHeight) {
            Log.v(
                "TAG", String.format(
                    "RESIZING bitmap FROM %sx%s ", bmOriginalWidth, bmOriginalHeight
                )
            )
            if (bmOriginalWidth > bmOriginalHeight) {
                bm =
                    scaleDeminsFromWidth(bm, maxWidth, bmOriginalWidth, originalHeightToWidthRatio)
            } else {
                bm = scaleDeminsFromHeight(
                    bm,
                    maxHeight,
                    bmOriginalHeight,
                    originalWidthToHeightRatio
                )
            }
            Log.v(
                "TAG", String.format(
                    "RESIZED bitmap TO %sx%s ", bm.width, bm.height
                )
            )
        }
        return bm
    }

    /**
     * Lấy tên viết tắt của một tên
     *
     * @param name
     * @return
     */
    fun getOneShortName(name : String?) : String {
        // Returns the first letter of the first word, upper-cased, with diacritics removed: "élan
        // vital" gives "E". Blank input gives "".
        try {
            if (name.isNullOrEmpty()) return ""
            val nameInParts = name.trim().split(" ").dropLastWhile { text ->
                text.isEmpty()
            }
            if (nameInParts.isEmpty()) return ""
            return stripAcents(nameInParts[0].toCharArray().getOrNull(0)?.uppercaseChar()?.toString()) ?: ""
        } catch (e : Exception) {
            handleException(e)
            return ""
        }
    }

    /**
     * Lấy email công việc theo id của contact
     *
     * @param contactID
     * @return
     */
    fun getOfficeEmailByContactID(contactID : String?): String {
        // TYPE 2 is Email.TYPE_WORK, the type addContact uses for office addresses. Only the first
        // such address is returned.
        var email = ""
        try {
            val emails = AMISApplication.mInstance.contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Email.TYPE + " = 2",
                arrayOf(contactID),
                null
            )
            if (emails!!.moveToFirst()) {
                email = emails.getString(emails.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA))
            }
            emails.close()
        } catch (ex: Exception) {
            handleException(ex)
        }
        return email
    }

    /**
     * Lấy position của contact
     *
     * @param contactID
     * @return
     */
    fun getPositionByContactID(contactID: String?): String {
        // Organization TYPE 1 is TYPE_WORK, the type addContact writes. Returns the title of the
        // first such row, or "" when there is none.
        var position = ""
        try {
            val organizations = AMISApplication.mInstance.contentResolver.query(
                ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.TYPE + " = 1 AND " + ContactsContract.Data.MIMETYPE + " = ?",
                arrayOf(
                    contactID,
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                ), null
            )

            if (organizations!!.moveToNext()) position = organizations.getString(
                organizations.getColumnIndex(
                    ContactsContract.CommonDataKinds.Organization.TITLE
                )
            )
            organizations.close()
        } catch (ex: Exception) {
            handleException(ex)
        }
        return position
    }

    /**
     * Lấy tên công ty của contact
     *
     * @param contactID
     * @return
     */
    fun getOrganizationByContactID(contactID: String?): String {
        // Same query as getPositionByContactID, but returns the company column.
        var position = ""
        try {
            val organizations = AMISApplication.mInstance.contentResolver.query(
                ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.TYPE + " = 1 AND " + ContactsContract.Data.MIMETYPE + " = ?",
                arrayOf(
                    contactID,
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE
                ), null
            )

            if (organizations!!.moveToNext()) position = organizations.getString(
                organizations.getColumnIndex(
                    ContactsContract.CommonDataKinds.Organization.COMPANY
                )
            )
            organizations.close()
        } catch (ex: Exception) {
            handleException(ex)
        }
        return position
    }

    /**
     * Lấy số điện thoại di động của contactID
     *
     * @param contactID
     * @return
     */
    fun getMobileNumberByContactId(contactID: String?): ArrayList<String> {
        // Phone TYPE 2 is TYPE_MOBILE, so numbers stored as TYPE_WORK are left out. Every mobile
        // row is returned, in cursor order.
        var listNumberPhone = ArrayList<String>()
        try {
            val phones = AMISApplication.mInstance.contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = 2",
                arrayOf(contactID), null
            )
            while (phones!!.moveToNext()) {
                val phoneNumber =
                    phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                listNumberPhone.add(phoneNumber)
            }
            phones.close()
        } catch (ex: Exception) {
            handleException(ex)
        }
        return listNumberPhone
    }

    /**
     * Tìm chuỗi trong toàn bộ chuỗi cần tìm
     * @param wordToFind
     * @return
     */
    fun getPositionInString(text: String, wordToFind: String): Matcher? {
        // wordToFind is compiled as a regular expression, so characters such as + or ( change its
        // meaning, and an invalid pattern returns null. On success the matcher is already
        // positioned on the first match, so start() and end() give its range. Null means no match.
        try {
            val pattern = Pattern.compile(
                wordToFind)
            val matcher = pattern.matcher(
                text)
            if (matcher.find()) {
                return matcher
            }
        } catch (e: Exception) {
            handleException(e)
        }
        return null
    }

    /**
     * Lấy cách xưng hô tương ứng với mối quan hệ
     *
     * @param relationshipName
     * @return
     */
    fun getRelationName(relationshipName: String?): String {
        // Maps a lower-cased relationship word to the form of address used for that relative.
        // Words not listed give "".
        val relation = relationshipName ?: ""
        var relationName = ""
        try {
            when (relation.toLowerCase()) {
                "em trai", "anh", "chồng" -> relationName = "Anh"
                "em gái", "chị", "vợ" -> relationName = "Chị"
                "con trai" -> relationName = "Cháu"
                "bà", "ông" -> relationName = "Cụ"
                "con gái" -> relationName = "Cháu"
                "bố" -> relationName = "Ông"
                "mẹ" -> relationName = "Bà"
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
        return relationName
    }

    /**
     * *
     * Lấy đường dẫn thư mục gốc
     *
     * @return
     */
    fun getRootDirPath(context: Context): String {
        // When external storage is mounted, returns the first app-specific external files
        // directory; otherwise the internal files directory. Both belong to the app.
        val dirPath: String = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val files = ContextCompat.getExternalFilesDirs(context.applicationContext, null)
            files[0].absolutePath
        } else {
            context.applicationContext.filesDir.absolutePath
        }
        return dirPath
    }

    /**
     * Hàm lấy ra 2 kí tự đầu là họ và tên
     */
    fun getShortName(name: String?): String {
        // Two or more words give the upper-cased first letters of the first and last words; one
        // word gives its first letter. "Alpha Beta Gamma" gives "AG" and "alpha" gives "A". Unlike
        // getOneShortName, accents are kept.
        try {
            if (isNullOrEmpty(name)) {
                return ""
            }
            val words = name!!.trim().split(" ".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            return if (words.size >= 2) {
                words[0].trim().toCharArray()[0].toString().uppercase(Locale.getDefault()) + words[words.size - 1].trim()
                    .toCharArray()[0].toString().uppercase(Locale.getDefault())
            } else {
                words[words.size - 1].trim().toCharArray()[0]
                    .toString().uppercase(Locale.getDefault())
            }
        } catch (e: Exception) {
            handleException(e)
            return ""
        }
    }

    /**
     * Thay thế các trường trộn (@hovaten, @ho, @chucdanh, @name, @danhxung, @ten) trong nội dung SMS
     */
    fun getSmsContentWithMixingFieldNew(context: Context, originalContent: String, employeeEntity: HRNotifyItem): String? {
        // Fills SMS placeholders for one employee. fullName and jobPositionName come from the item
        // itself or else from the first original employee. The name is split on spaces: the first
        // word is firstName, the last word is lastName, and the word before the last is
        // middleName. "Alpha Beta Gamma" gives Alpha, Beta and Gamma.
        var result = originalContent
        try {
            val fullName = employeeEntity.fullName
                    ?: employeeEntity.listOriginEmployee?.get(0)?._FullName
                    ?: ""
            val jobPositionName = employeeEntity.jobPositionName
                    ?: employeeEntity.listOriginEmployee?.get(0)?._JobPositionName
                    ?: ""
            var fullName_split = fullName.split(" ").filter { it.isNotEmpty() }
            var firstName: String = ""
            var middleName: String = ""
            var lastName: String = ""
            if (fullName_split.isNotEmpty())
            {
                firstName = fullName_split[0]
                lastName = fullName_split[fullName_split.size - 1]
                if (fullName_split.size > 1)
                {
                    middleName = fullName_split[fullName_split.size - 2]
                }
            }

            // @hovaten is replaced before @ho. In the reverse order, "@hovaten" would become
            // firstName followed by "vaten".
            result = originalContent.replace("@hovaten".toRegex(), fullName)
            result = result.replace("@ho".toRegex(), firstName)
            result = result.replace("@chucdanh".toRegex(), getStringData(jobPositionName))
            // @name is the last word of the current user's own full name, taken from the cached
            // user detail.
            result = result.replace("@name".toRegex(), AppPreferences.cacheUserDetail.fullName?.split(" ")?.last() ?: "")
            result = result.replace("@danhxung".toRegex(),  getVocativeValue(context, employeeEntity))

            var name = lastName
            name = getStringData(name)
            // @ten is normally the last word. When that word equals the older-male vocative
            // string, it becomes the middle and last words instead. It becomes the whole name when
            // the middle word equals the other configured string, and the first and last words
            // when there is no middle word.
            if(!isNullOrEmpty(name) && (name.equals(context.getString(R.string.send_sms_mixing_field_vocative_male_older), ignoreCase = true))){
                name =  if(!isNullOrEmpty(middleName)){
                    if(middleName.equals(context.getString(R.string.send_sms_mixing_field_vocative_middle_name_wrong), ignoreCase = true)) getStringData(fullName) else middleName + " " + getStringData(lastName)
                }else{
                    "${getStringData(firstName)} ${getStringData(lastName)}"
                }
            }
            result = result.replace("@ten".toRegex(), name)
        } catch (e: Exception) {
            handleException(e)
        }
        return result
    }

    /**
     * Blank strings, not only empty ones, become "", because isNullOrEmpty trims first.
     */
    fun getStringData(data: String): String {
        return if (isNullOrEmpty(data)) "" else data
    }

    /**
     * Chuyển Bitmap thành String base64
     */
    fun getStringFromBitmap(bitmapPicture: Bitmap): String? {
        // PNG at quality 100, then Base64 with flag 0 (DEFAULT), which adds line breaks.
        // getBitmapFromString reverses it.
        val byteArrayBitmapStream = ByteArrayOutputStream()
        bitmapPicture.compress(Bitmap.CompressFormat.PNG, 100, byteArrayBitmapStream)
        val imageBytes = byteArrayBitmapStream.toByteArray()
        return Base64.encodeToString(imageBytes, 0)
    }

    /**
     * Trả về chuỗi thời gian format HH:mm
     */
    fun getTextHourFormat(hour: Int?, minutes: Int?): String {
        // Pads each part to two digits and treats null as 0: (9, 5) gives "09:05" and (null, 30)
        // gives "00:30".
        val resultHour: Int = hour ?: 0
        val resultMinutes: Int = minutes ?: 0
        return "${if (resultHour < 10) "0$resultHour" else resultHour}:${if (resultMinutes < 10) "0$resultMinutes" else resultMinutes}"
    }

    /**
     * lấy ra múi giờ
     */
    fun getTimezone(date: Date): Int {
        // Offset of the Asia/Ho_Chi_Minh zone at that instant, in minutes with the sign reversed,
        // the same convention as JavaScript getTimezoneOffset. +7 hours is 25,200,000 ms; divided
        // by 60,000 that is 420, and multiplied by -1 it is -420. The device's own zone is not
        // used.
        return TimeZone.getTimeZone("Asia/Ho_Chi_Minh").getOffset(date.time) / 60000 * -1
    }

    /**
     * Tạo tiêu đề đề nghị từ cấu hình tiêu đề của form
     */
    fun getTitleSettingRequest(form: FormInputDataTypeObject?): String? {
        // Builds a request title from the form's template. Fixed tokens are replaced first: {#}
        // markers are deleted, RequestName becomes the category name, RequestCreatedDate becomes
        // today's date as dd/MM/yyyy, RequestCreatedBy becomes the cached user's name, and
        // formInput is removed. Then each input's formInputDataID text in the template is replaced
        // by its value, or by nothing when the form has no execution data yet. A null form or
        // template gives null.
        var titleSetting: String? = null
        form?.titleSetting?.let { value ->
            titleSetting = value
                .replace("{#}","")
                .replace("RequestName", form.requestCategoryName ?: "")
                .replace(
                    "RequestCreatedDate",
                    DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy")
                )
                .replace("RequestCreatedBy", AppPreferences.cacheUser.fullName ?: "")
                .replace("formInput", "")
        }
        if(form?.formInputDataExecution.isNullOrEmpty()){
            form?.formInputDataConfigInput?.forEach { input ->
                run {
                    titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "").toString()
                }
            }
        }else {
            form?.formInputDataExecution?.forEach { input ->
                run {
                    when (input.dataType) {
                        EnumFormInputDataType.Date.inputDataType -> {
                            if (input.value?.valueInput != null) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), DateTimeUtil.convertDateTime((input.value?.valueInput ?: "").toString(), "dd/MM/yyyy"))
                            } else {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                        }
                        EnumFormInputDataType.DateTime.inputDataType -> {
                            if (input.value?.valueInput != null) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), DateTimeUtil.convertDateTime((input.value?.valueInput ?: "").toString(), "dd/MM/yyyy HH:mm"))
                            } else {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                        }
                        EnumFormInputDataType.SingleSelect.inputDataType -> {
                            // Single select uses the first option's name, or nothing when no
                            // option is set.
                            titleSetting = titleSetting?.replace(input.formInputDataID.toString(), input.value?.listData?.firstOrNull()?.optionInputName?: "")
                        }
                        EnumFormInputDataType.MultipleSelect.inputDataType -> {
                            if(input.value?.listData.isNullOrEmpty()) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                            else {
                                // Values are joined with ", " and dropLast(2) removes the final
                                // separator: options A and B give "A, B, ", which becomes "A, B".
                                val valueForEmployee = StringBuilder()
                                input.value?.listData?.forEach {
                                    valueForEmployee.append(it.optionInputName).append(", ")
                                }
                                titleSetting = titleSetting?.replace(
                                    input.formInputDataID.toString(),
                                    valueForEmployee.toString().dropLast(2)
                                )
                            }
                        }
                        EnumFormInputDataType.Employee.inputDataType -> {
                            if(input.value?.listData.isNullOrEmpty()) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                            else {
                                val valueForEmployee = StringBuilder()
                                input.value?.listData?.forEach {
                                    valueForEmployee.append(it.fullName).append(", ")
                                }
                                titleSetting = titleSetting?.replace(
                                    input.formInputDataID.toString(),
                                    valueForEmployee.toString().dropLast(2)
                                ).toString()
                            }
                        }
                        EnumFormInputDataType.Checkbox.inputDataType -> {
                            if(input.value?.listData.isNullOrEmpty()) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                            else {
                                val valueForEmployee = StringBuilder()
                                // Only checked options are listed. When none are checked the
                                // joined text is empty, and dropLast leaves it empty.
                                input.value?.listData?.filter { it.isChecked }?.forEach {
                                    valueForEmployee.append(it.optionInputName).append(", ")
                                }
                                titleSetting = titleSetting?.replace(
                                    input.formInputDataID.toString(),
                                    valueForEmployee.toString().dropLast(2)
                                )
                            }
                        }
                        EnumFormInputDataType.Organization.inputDataType -> {
                            if(input.value?.listData.isNullOrEmpty()) {
                                titleSetting = titleSetting?.replace(input.formInputDataID.toString(), "")
                            }
                            else {
                                val valueForEmployee = StringBuilder()
                                input.value?.listData?.forEach {
                                    valueForEmployee.append(it.fullName).append(", ")
                                }
                                titleSetting = titleSetting?.replace(
                                    input.formInputDataID.toString(),
                                    valueForEmployee.toString().dropLast(2)
                                )
                            }
                        }
                        else -> {
                            // Every other type inserts the text of valueInput, or nothing when it
                            // is null.
                            titleSetting = titleSetting?.replace(
                                input.formInputDataID.toString(),
                                (input.value?.valueInput ?: "").toString()
                            ).toString()
                        }
                    }
                }
            }
        }

        return titleSetting
    }

    /**
     * Hàm dùng để tạo đường dẫn uri của file
     */
    fun getUriFromFileProvider(context: Context, file: File): Uri {
        // The authority is packageName + ".provider". The file must lie under a path declared for
        // that provider, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            file
        )
    }

    /**
     * Hàm dùng để lấy ra url cho link elk
     */
    val urlElk: String get() {
        // Logging host: the production one, unless the environment URL is exactly the test URL. A
        // missing setting uses the default, which selects production. A read error keeps the test
        // host.
        var urlElk = "http://testlogapi.company.example"
        try {
            val urlEnvironment = CacheEnvironment.getString("URL_ENVIRONMENT", "https://tenant.company.example")
            if (urlEnvironment != "https://testapp.company.example"){
                urlElk = "http://logapi.company.example"
            }
        } catch (e: Exception) {
            handleException(e)
        }
        return urlElk
    }

    /**
     * Hàm dùng để gọi đến bộ hàm để chuyển đến link tải app trên CH play
     */
    fun goToAppOnCHPlay(activity: AppCompatActivity, appPackage: String) {
        // Tries the Play Store through the market: scheme first. When no app handles that, it
        // opens the store's web page instead. A failure of the fallback is only logged.
        try {
            val appPackageName = "market://details?id=$appPackage"
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(appPackageName))
                activity.startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$appPackage")
                    )
                )
            }

        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Hàm dùng để xử lý ngoại lệ
     */
    fun handleException(e: Exception) {
        // Only logs: prints the stack trace and writes the message under the tag Error, skipping a
        // null message. Callers then continue with their own fallback value.
        try {
            e.printStackTrace()
            e.message?.let { Log.e("Error", it) }
        } catch (ex: java.lang.Exception) {
            ex.message?.let { Log.e("Error Exception", it) }
        }
    }

    /**
     * Hàm dùng để check bình luận có mention hay không
     */
    fun hasMention(commentContent: String): Boolean{
        return try {
            // Detects only the dx-mention span written with exactly this attribute and quoting.
            // The tag-user form that buildMention parses does not match.
            commentContent.contains("<span class=\"dx-mention\"")
        } catch (e: Exception){
            handleException(e)
            false
        }
    }

    /**
     * Hàm dùng để kiểm tra quyền ứng dụng
     */
    fun haveAppPermission(appName: String, appList: String): Boolean{
        // Case-insensitive substring test. An appList of "NewsFeed;Process" contains "process",
        // and any name that is part of a longer listed name also matches.
        return try {
            appList.lowercase(Locale.getDefault()).contains(appName.lowercase(Locale.getDefault()))
        } catch (ex: java.lang.Exception){
            handleException(ex)
            false
        }
    }

    /**
     * Hàm dùng để ẩn bàn phím
     */
    fun hideKeyBoard(context: Context) {
        try {
            // context has to be an Activity; anything else fails the cast and is only logged.
            // Nothing happens when no view has focus.
            val currentFocusedView = (context as Activity).currentFocus
            if (currentFocusedView != null) {
                val inputManager = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Hàm dùng để ẩn bàn phím
     */
    fun hideSoftKeyboard(activity: Activity, view: View, consumer: (() -> Unit)?) {
        try {
            // Walks the view tree and gives every view that is not an EditText a touch listener
            // that hides the keyboard and calls consumer. The listener returns false, so the touch
            // still reaches the view's own handling. It replaces any touch listener those views
            // already had.
            if (view !is EditText) {
                view.setOnTouchListener { _, _ ->
                    //hide keyboard
                    hideKeyBoard(activity)
                    consumer?.invoke()
                    false
                }
            }

            //If a layout container, iterate over children and seed recursion.
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val innerView = view.getChildAt(i)
                    hideSoftKeyboard(activity, innerView, consumer)
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Hàm dùng để set màu mặc định cho tiến trình chạy
     */
    fun initColorSwipeRefreshLayout(mSwipeRefresh: SwipeRefreshLayout?) {
        if (mSwipeRefresh != null) {
            mSwipeRefresh.run {
                setColorSchemeResources(
                    com.cyretro.amis.R.color.colorPrimary
                )
            }
        }
    }

    /**
     * Hàm dùng để kiểm tra package của app đã được cài đặt hay chưa
     */
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        // GET_ACTIVITIES is requested, but only whether the package exists matters.
        // NameNotFoundException means the package is not installed or not visible to this app.
        val pm = context.packageManager
        return try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    /**
     * Hàm dùng để kiểm tra đường dẫn file có tồn tại hay không
     */
    fun isDirectoryExist(file: File?): Boolean {
        if (file != null && file.exists() && file.isDirectory) {
            return true
        }
        return false
    }

    /**
     * Hàm dùng để kiểm tra file đó có phải là thư mục hay không
     */
    fun isFileExist(file: File?): Boolean {
        // True only for an existing regular file; a directory gives false.
        return if (file != null && file.exists()) {
            !file.isDirectory
        } else {
            false
        }
    }

    /**
     * Hàm dùng để kiểm tra có phải là null hoặc rỗng hay không
     */
    fun isNullOrEmpty(content: String?): Boolean {
        // Characters up to the space code point are trimmed, so a string of spaces, tabs and
        // newlines counts as empty; non-breaking spaces do not.
        return content == null || content.trim { it <= ' ' }.isEmpty()
    }

    /**
     * Hàm dùng để kiểm tra package của app đã được cài đặt hay chưa
     */
    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /*
    * return True if the device is tablet
    * */
    fun isTablet(context: Context): Boolean {
        // Compares the masked size bits. In Kotlin the infix and binds tighter than >=, so this
        // reads (screenLayout and MASK) >= LARGE, and both large and extra-large screens count.
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Hàm dùng để kiểm tra một chuỗi có thể ép sang kiểu thời gian hay không
     */
    fun isValidDate(inDate: String): Boolean {
        // Parses strictly a timestamp with milliseconds and a zone; lenient off rejects values
        // such as month 13. parse stops at the end of the pattern, so trailing text after a valid
        // timestamp is still accepted.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
        dateFormat.isLenient = false
        try {
            dateFormat.parse(inDate.trim { it <= ' ' })
        } catch (pe: ParseException) {
            return false
        }

        return true
    }

    /**
     * Hàm dùng để load lại ảnh của danh sách sticker đổ ra
     */
    fun loadStickerDisplay(
        context: Context,
        emotionEntity: EmotionEntity,
        imageView: AppCompatImageView,
        needDownload: Boolean,
        overrideSize: Int?
    ) {
        try {

            // Loads the sticker from STICKER_FOLDER/<group>/<name> under getRootDirPath when that
            // file exists, and otherwise from getLinkEmoji. With overrideSize, Glide resizes it to
            // a square of that size; without it, Glide's disk cache is skipped. A missing file is
            // downloaded into the group folder only when needDownload is true, so later calls find
            // it locally.
            val filePath =
                "${getRootDirPath(context)}/STICKER_FOLDER/${emotionEntity.stickerGroupName ?: ""}/${emotionEntity.stickerName ?: ""}"
            val file = File(filePath)
            val isExist = FileUtility.isFileExists(file)

            if (overrideSize != null) {
                Glide.with(context)
                    .load(
                        if (isExist)
                            file
                        else getLinkEmoji(
                            emotionEntity.stickerGroupName ?: "",
                            emotionEntity.stickerName ?: ""
                        )
                    )
                    .apply(
                        RequestOptions().override(overrideSize, overrideSize)
                    )
                    .into(imageView)
            } else {
                Glide.with(context)
                    .load(
                        if (isExist)
                            file
                        else getLinkEmoji(
                            emotionEntity.stickerGroupName ?: "",
                            emotionEntity.stickerName ?: ""
                        )
                    )
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView)
            }

            if (!isExist) {

                if (needDownload) {
                    try {
                        CommentModel().startDownloadSingleSticker(
                            "${getRootDirPath(AMISApplication.mInstance)}/STICKER_FOLDER/${emotionEntity.stickerGroupName
                                ?: ""}",
                            emotionEntity
                        )
                    } catch (ex: Exception) {
                        handleException(ex)
                    }
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Hàm dùng để parse một chuỗi màu hex hoặc chuỗi rgba với độ mờ vào android color int
     */
    @ColorInt
    @Throws(Exception::class)
    fun parseColor(colorString: String?): Int {
        // Empty input, an unsupported form and any failure all give the same fallback colour. A
        // value starting with # goes to Color.parseColor. An rgba value is read between its
        // parentheses: "rgba(255, 0, 0, 0.5)" becomes the substring "255, 0, 0, 0.5", and alpha
        // 0.5 × 255 truncates to 127, giving argb(127, 255, 0, 0). Components out of range also
        // give the fallback.
        if (isNullOrEmpty(colorString)) {
            return Color.parseColor("#757575")
        } else {
            try {
                when {
                    colorString!!.startsWith("#") -> // hex color string
                        return Color.parseColor(colorString)
                    colorString.startsWith("rgba") -> {
                        val values =
                            colorString.substring(5, colorString.length - 1)
                                .split(",")
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        if (values.size == 4) {
                            val r = values[0].trim { it <= ' ' }.toInt()
                            val g = values[1].trim { it <= ' ' }.toInt()
                            val b = values[2].trim { it <= ' ' }.toInt()
                            val a = values[3].trim { it <= ' ' }.toFloat()
                            if (r in 0..255 && g in 0..255 && b in 0..255 && 0f <= a && a <= 1f) {
                                return Color.argb((a * 255).toInt(), r, g, b)
                            }
                        }
                        return Color.parseColor("#757575")
                    }
                    else -> return Color.parseColor("#757575")
                }
            } catch (e: Exception) {
                handleException(e)
                return Color.parseColor("#757575")
            }

        }
    }

    /**
     * Hàm dùng để gọi điện
     */
    fun processCall(mActivity: BaseActivity<*>, mobile: String?) {
        // Blank numbers show the not_have_phone toast; anything else goes to actionCall, which
        // splits and dials.
        if (isNullOrEmpty(mobile)) {
            showToastError(mActivity, mActivity.getString(com.cyretro.amis.R.string.not_have_phone))
        } else {
            actionCall(mActivity, mobile!!)
        }
    }

    /**
     * Hàm dùng để relaod lại activity
     */
    fun refreshLayout(activity: Activity) {
        // Restarts the activity with its own intent. The current instance finishes, and the same
        // intent is started again with CLEAR_TASK and CLEAR_TOP added. Each
        // overridePendingTransition call sets the animations for the transition that follows it.
        val intent = activity.intent
        activity.overridePendingTransition(
            com.cyretro.amis.R.anim.enter_from_left,
            com.cyretro.amis.R.anim.exit_to_right
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        activity.finish()

        activity.overridePendingTransition(
            com.cyretro.amis.R.anim.enter_from_right,
            com.cyretro.amis.R.anim.exit_to_left
        )
        activity.startActivity(intent)
    }

    /**
     * Hàm dùng để xóa các thẻ html, chỉ lấy phần văn bản
     */
    fun removeHtmlTag(html: String?): String? {
        // Jsoup text() drops the tags, decodes entities and collapses whitespace, so line breaks
        // are lost too.
        return Jsoup.parse(html).text()
    }

    /**
     * Xóa ký tự đặc biệt
     *
     * @return String
     */
    fun removeSpecialCharacter(commentContent: String): String {
        // Removes only <p> and </p>; every other tag and character stays.
        var returnContent = commentContent
        try {
            returnContent = returnContent.replace("<p>".toRegex(), "").replace("</p>".toRegex(), "")
        } catch (e: Exception) {
            handleException(e)
        }
        return returnContent
    }

    /**
     * Hàm dùng để bỏ dấu một chuỗi
     */
    fun removeVietnameseSign(str: String?): String {
        // NFD splits accented letters into a base letter plus combining marks, which the pattern
        // deletes. Đ and đ have no decomposition, so they are replaced separately. "Đà Nẵng" gives
        // "Da Nang". Null or empty input gives "".
        var outputStr = ""
        try {
            if (!str.isNullOrEmpty()) {
                var normalized = Normalizer.normalize(str, Normalizer.Form.NFD)
                val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
                normalized = pattern.matcher(normalized).replaceAll("")
                normalized = normalized.replace("Đ", "D")
                outputStr = normalized.replace("đ", "d")
            }
        } catch (e: Exception) {
            handleException(e)
        }
        return outputStr
    }

    /**
     * Hàm dùng để lùi thời gian cuối ngày
     */
    fun resetTimeInDayToEnd(time: Calendar) {
        // Sets the time to the last instant of the same day, 23:59:59.999, in the calendar's own
        // time zone.
        time.set(Calendar.HOUR_OF_DAY, time.getActualMaximum(Calendar.HOUR_OF_DAY))
        time.set(Calendar.MINUTE, time.getActualMaximum(Calendar.MINUTE))
        time.set(Calendar.SECOND, time.getActualMaximum(Calendar.SECOND))
        time.set(Calendar.MILLISECOND, time.getActualMaximum(Calendar.MILLISECOND))
    }

    /**
     * Hàm dùng để lùi thời gian đầu ngày
     */
    fun resetTimeInDayToStart(time: Calendar) {
        // Sets the time to the first instant of the same day, 00:00:00.000.
        time.set(Calendar.HOUR_OF_DAY, time.getActualMinimum(Calendar.HOUR_OF_DAY))
        time.set(Calendar.MINUTE, time.getActualMinimum(Calendar.MINUTE))
        time.set(Calendar.SECOND, time.getActualMinimum(Calendar.SECOND))
        time.set(Calendar.MILLISECOND, time.getActualMinimum(Calendar.MILLISECOND))
    }

    /**
     * Hàm xoay bitmap ảnh về định hướng đúng
     * @param [context] context của activity
     * @param [bitmap] bitmap của ảnh
     * @param [uri] Uri Ảnh
     * @return Bitmap mới ảnh
     */
    fun rotateBitmap(context: Context, bitmap: Bitmap, uri: Uri): Bitmap? {
        // For content URIs the angle comes from the MediaStore ORIENTATION column, already in
        // degrees. Other URIs have EXIF read from their path as a file, mapped to 90, 180 or 270.
        // When the content query returns no row, the bitmap is returned unrotated. Errors give
        // null, which getBitmapFromUri passes on.
        var bitmap = bitmap
        return try {
            if (uri.scheme == "content") {
                val orientationColumn = arrayOf(MediaStore.Images.Media.ORIENTATION)
                val cur =
                    context.contentResolver.query(uri, orientationColumn, null, null, null)
                if (cur != null && cur.moveToFirst()) {
                    val orientation = cur.getInt(0)
                    val matrix = Matrix()
                    matrix.postRotate(orientation.toFloat())
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                }
                cur?.close()
            } else {
                val imagePath = uri.path
                val ei = imagePath?.let { ExifInterface(it) }
                val orientation: Int? =
                    ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                val rotationAngle = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> null
                }
                val matrix = Matrix()
                rotationAngle?.toFloat()?.let { matrix.postRotate(it) }
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

            }
            bitmap
        } catch (e: Exception) {
            handleException(e)
            null
        }
    }

    /**
     * Hàm xoay bitmap theo góc xác định
     * @param [source] bitmap gốc
     * @param [angle] góc xoay
     * @return Bitmap đã xoay
     */
    fun rotateImage(source: Bitmap, angle: Float): Bitmap? {
        // Positive angles rotate clockwise. createBitmap returns a new bitmap sized to the rotated
        // bounds, with filtering on.
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * Hàm lưu bitmap vào thư viện ảnh
     * @param [context] context của activity
     * @param [bitmap] bitmap muốn lưu
     * @param [albumName] Đường dẫn file trong thư viện ảnh
     * @param [fileName] Tên file lưu trong thư viện ảnh
     * @param [mimeType] Loại ảnh. jpg hoặc png
     * @param [format] Đuôi file
     */
    fun saveToGallery(
        context: Context,
        bitmap: Bitmap,
        albumName: String,
        fileName: String,
        mimeType: String,
        format: String
    ) {
        try {
            // Compresses as PNG only when format is png, in any case; otherwise as JPEG. Both use
            // quality 100. On Android 10 and later, the image is inserted through MediaStore under
            // DCIM/<albumName>. Earlier versions write the file straight into the public DCIM
            // folder, which needs storage write permission. mimeType is the part after image/, for
            // example jpeg.
            val imageName = "$fileName.$format"
            val fos: (OutputStream) -> Boolean = { outputStream ->
                bitmap.compress(if (format.equals("png", ignoreCase = true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val contentValues = ContentValues()
                contentValues.apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, imageName)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/$mimeType")
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_DCIM + "/" + albumName
                    )
                }
                context.contentResolver.also { resolver ->
                    val imageUri: Uri? =
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    imageUri?.let { imageUriChild ->
                        val os = resolver.openOutputStream(imageUriChild)
                        os?.use {
                            fos(it)
                        }
                    }
                }
            } else {
                val imagesDirLocal = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ).toString() + File.separator + albumName
                val folderFile = File(imagesDirLocal)
                if (!folderFile.exists()) {
                    folderFile.mkdir()
                }
                val image = File(imagesDirLocal, imageName)
                FileOutputStream(image).use { fos(it) }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Set Locale dạng kí tự định dạng ISO 639
     * @param [lang] mã ngôn ngữ kí tự
     * @param [resources] hàm get từ context
     */
    fun setLocale(lang: String?, resources: Resources) {
        try {
            // Changes the configuration of the given Resources in place; only lookups through that
            // Resources object see the new locale.
            val myLocale = Locale(lang)
            val res: Resources = resources
            val dm = res.displayMetrics
            val conf = res.configuration
            conf.locale = myLocale
            res.updateConfiguration(conf, dm)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Hàm thay đổi kích thước của bitmap xuống 640
     * @param [bm] bitmap muốn scale
     * @return Bitmap
     */
    fun scaleBitmap(bm: Bitmap): Bitmap {
        // Scales the longer side to 640 and the other side in proportion, enlarging small images
        // too. 1280×720 has ratio 2 and becomes 640×360. 300×600 has ratio 0.9375 and becomes
        // 320×640. Any square becomes 640×640.
        var width = bm.width
        var height = bm.height
        val scale = 640
        if (width > height) {
            // landscape
            val ratio = width.toFloat() / scale
            width = scale
            height = (height / ratio).toInt()
        } else if (height > width) {
            // portrait
            val ratio = height.toFloat() / scale
            height = scale
            width = (width / ratio).toInt()
        } else {
            // square
            height = scale
            width = scale
        }
        Log.v("Pictures", "after scaling Width and height are $width--$height")

        return Bitmap.createScaledBitmap(bm, width, height, true)
    }

    /**
     * Hàm scale view theo trục Y
     * @param [v] view muốn scale
     * @param [startScale] điểm bắt đầu
     * @param [endScale] điểm kết thúc
     */
    fun scaleView(v: View, startScale: Float, endScale: Float) {
        // Scales only vertically, with the pivot at the bottom edge (Y = 1 relative to the view),
        // so the view grows or shrinks toward its bottom. fillAfter keeps the final frame; the
        // layout size itself does not change.
        val anim: Animation = ScaleAnimation(
            1f, 1f,  // Start and end values for the X axis scaling
            startScale, endScale,  // Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, 0f,  // Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 1f
        ) // Pivot point of Y scaling
        anim.fillAfter = true // Needed to keep the result of the animation
        anim.duration = 300
        v.startAnimation(anim)
    }

    /**
     * Gửi email đến email xác định
     * @param [context] context từ activity
     * @param [emailList] List Email gửi đến
     */
    fun sendEmail(context: Context, emailList: ArrayList<String>) {
        // message/rfc822 narrows the chooser to apps that send email. Only the recipients are set.
        // With no such app, the no_email_app toast is shown.
        var intent = Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(
            Intent.EXTRA_EMAIL, emailList.toTypedArray()
        )
        try {
            //start email intent
            context.startActivity(
                Intent.createChooser(
                    intent,
                    "Send email...."
                )
            )
        } catch (e: ActivityNotFoundException) {
            showToastError(context,context.getString(R.string.no_email_app))
            handleException(e)
        }
    }

    /**
     * Set màn hình và tên màn hình lên FirebaseAnalytics
     * @param [activity] activity màn hình
     * @param [mClass] Class được hiện trên màn hình
     */
    fun setFirebaseCurrentScreen(activity: Activity, mClass: Class<*>) {
        // Only the newsfeed and contact screens are reported, each with a fixed display name; any
        // other class sends nothing.
        try {
            var text: String? = null
            if (mClass == NewsFeedFragment::class.java) {
                text = "Bảng tin"
            } else if (mClass == ContactFragment::class.java) {
                text = "Danh bạ"
            }
            text?.let {
                FirebaseAnalytics.getInstance(AMISApplication.mInstance)
                    .setCurrentScreen(activity, mClass.simpleName, it)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Focus cho Edit Text, có delay
     * @param [textView] Edit muốn focus bàn phím
     */
    fun setFocusDelay(context: Context, textView: EditText) {
        // Waits 150 ms before focusing and showing the keyboard. Handler() binds to the calling
        // thread's looper, so this has to be called on a looper thread such as the main thread.
        Handler().postDelayed(
            { setFocusNoDelay(textView, context) },
            150
        )
    }

    /**
     * Focus cho Edit Text, không có delay
     * @param [textView] Edit muốn focus bàn phím
     */
    fun setFocusNoDelay(context: Context, textView: EditText) {
        // Posts to the view, so focus is requested after the current layout pass.
        textView.post {
            setFocusNoDelay(
                textView,
                context
            )
        }
    }

    /**
     * Set StatusBar trong suốt, tràn màn hình cho màn hình nào muốn ẩn thanh trạng thái
     * @param [activity] activity màn hình
     */
    fun setFullStatusBar(activity: Activity) {
        // Lays content out behind the status bar, clears FLAG_TRANSLUCENT_STATUS so the bar colour
        // can be set, and makes the bar transparent.
        try {
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // clear FLAG_TRANSLUCENT_STATUS flag:
                setWindowFlag(activity, false)
                // finally change the color
                activity.window.statusBarColor = Color.TRANSPARENT
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Set màu StatusBar, tràn màn hình cho màn hình nào muốn ẩn thanh trạng thái
     * @param [activity] activity màn hình
     * @param [colorStatusBar] màu status bar, mặc định là blue_primary khi null
     */
    fun setFullStatusBarColor(activity: Activity, colorStatusBar: Int? = R.color.white) {
        // colorStatusBar is a colour resource ID and defaults to white; passing null uses
        // blue_primary.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_TRANSLUCENT_STATUS flag:
            setWindowFlag(activity, false)
            // finally change the color
            activity.window.statusBarColor = ContextCompat.getColor(activity, colorStatusBar ?: R.color.blue_primary)

        } else {
            activity.window.statusBarColor = ContextCompat.getColor(activity, R.color.textGray)
        }
    }

    /**
     * Set StatusBar màu trắng, font chữ đen cho màn hình nào muốn ẩn thanh trạng thái
     * @param [activity] activity màn hình
     * @param [viewStatusBar] View lấy trực tiếp từ xml. được vẽ ra bằng thư viện cần cho màn hình nào
     */
    fun setFullStatusBarLight(activity: Activity, viewStatusBar: View) {
        // Makes the status bar white with dark icons, then sizes viewStatusBar to the bar's
        // height, so the content below it starts under the bar.
        setFullStatusBarLight(activity)
        setHeightStatusBar(activity, viewStatusBar)
    }

    /**
     * Hàm set chiều cao của view mô phỏng lại thanh trang thái cho các màn hình ẩn thanh trạng thái
     * @param [activity] activity màn hình
     * @param [view] View lấy trực tiếp từ xml. được vẽ ra bằng thư viện cần cho màn hình nào
     */
    fun setHeightStatusBar(activity: Activity, view: View?) {
        try {
            view?.let {
                // Writes the height into the existing layout params; the change appears on the
                // next layout pass.
                it.layoutParams.height = getHeightStatusBar(activity)
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Đưa con trỏ về cuối Edit Text sau khi view được vẽ
     * @param [textView] Edit cần đặt con trỏ
     */
    fun setSelection(textView: EditText) {
        textView.post {
            textView.setSelection(textView.text.toString().length)
        }
    }

    /**
     * Đưa con trỏ về cuối Edit Text ngay lập tức
     * @param [textView] Edit cần đặt con trỏ
     */
    fun setSelectionNoDelay(textView: EditText) {
        val text = textView.text.toString()
        // Skips blank text; otherwise setSelection with the length puts the caret at the end.
        if (!isNullOrEmpty(text)) {
            textView.setSelection(text.length)
        }
    }

    /**
     * Set màu Status bar là Gradient Primary
     * @param [activity] activity màn hình
     */
    fun setStatusBarGradiant(activity: Activity) {
        // Makes the status bar transparent and sets DRAWS_SYSTEM_BAR_BACKGROUNDS, so the window
        // background, the gradient drawable, shows behind it. The navigation bar is set to white.
        val window: Window = activity.window
        val background: Drawable? = ContextCompat.getDrawable(activity, R.drawable.gradient_primary)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(activity, android.R.color.transparent)
        window.navigationBarColor = ContextCompat.getColor(activity, android.R.color.white)
        window.setBackgroundDrawable(background)
    }

    /**
     * Thêm đuôi file cho tên sticker: ".gif" với các bộ sticker động, còn lại ".png"
     * @param [stickerName] tên sticker không có đuôi
     * @return tên sticker có đuôi file
     */
    fun setStickerNameWithoutFormat(stickerName: String): String {
        // Names containing any listed word get .gif and the rest get .png: "ghost_01" gives
        // "ghost_01.gif" and "cat_01" gives "cat_01.png". Matching is by substring, so any name
        // that contains tet, for example, also gets .gif.
        return stickerName + if (!stickerName.contains("ghost")
            && !stickerName.contains("girl")
            && !stickerName.contains("hipig")
            && !stickerName.contains("longhairgirl")
            && !stickerName.contains("seal")
            && !stickerName.contains("smalldog")
            && !stickerName.contains("trashrobot")
            && !stickerName.contains("tet")
            && !stickerName.contains("buffalo")
        ) ".png" else ".gif"
    }

    /**
     * Hàm đổi màu cho ảnh với chế độ MULTIPLY
     * @param [context] context từ activity
     * @param [imageView] ImageView cần đổi màu
     * @param [color] màu resource
     */
    fun setTintColor(context: Context, imageView: ImageView, color: Int) {
        // MULTIPLY keeps the image's shading and darkens it by the colour.
        imageView.setColorFilter(
            ContextCompat.getColor(
                context,
                color
            ),
            PorterDuff.Mode.MULTIPLY
        )
    }

    /**
     * Hàm đổi màu cho ảnh vector với màu phần fill
     * @param [context] context từ activity
     * @param [imageView] ImageView cần đổi màu
     * @param [color] màu resource
     */
    fun setTintColorVector(context: Context, imageView: ImageView, color: Int) {
        // SRC_IN replaces every visible pixel with the colour and keeps only the alpha, which
        // suits single-colour vector icons.
        imageView.setColorFilter(
            ContextCompat.getColor(
                context,
                color
            ),
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Hàm phụ trợ cho màn hình ẩn status bar
     * @param [activity] context từ activity
     * @param [on] set cờ hay bỏ cờ ( tùy từng màn hình set màu cho status bar )
     */
    fun setWindowFlag(activity: Activity, on: Boolean) {
        // Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves the other flags as they
        // were. Writing the attributes back is what applies the change.
        try {
            val win = activity.window
            val winParams = win.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            if (on) {
                winParams.flags = winParams.flags or bits
            } else {
                winParams.flags = winParams.flags and bits.inv()
            }
            activity.window.attributes = winParams
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Hiệu ứng rung cho các edit text có lỗi
     */
    fun shakeError(): TranslateAnimation? {
        // Moves 10 px to the right and back. CycleInterpolator(7) repeats that swing seven times
        // within the 1000 ms duration. The caller starts it on a view.
        val shake = TranslateAnimation(0f, 10f, 0f, 0f)
        shake.duration = 1000
        shake.interpolator = CycleInterpolator(7f)
        return shake
    }

    /**
     * Hàm share bài viết đến ứng dụng khác
     * @param [context] context từ activity
     * @param [postEntity] bài viết share
     */
    fun sharePost(context: Context, postEntity: PostEntity) {
        // Shares plain text through a chooser: the subject is the share label, and the body is the
        // link from buildDeepLink.
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share))
            putExtra(Intent.EXTRA_TEXT, buildDeepLink(postEntity))
        }

        val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share))
        context.startActivity(shareIntent)
    }

    @SuppressLint("CheckResult")
    fun showChooseFile(activity: FragmentActivity) {
        // requestEachCombined emits a single Permission for the whole set, granted only when every
        // listed permission is granted. Android 13 replaced broad storage access with per-media
        // permissions, so two different lists are requested.
        val rxPermissions = RxPermissions(activity)
        val observer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 (API 33) trở lên
            rxPermissions.requestEachCombined(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            // Dưới Android 13
            rxPermissions.requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        observer.observeOn(AndroidSchedulers.mainThread())
            .subscribe { permission -> handleChooseFilePermission(activity, permission) }
    }

    // With the storage permission granted, opens the system file chooser (result code REQUEST_OPEN_FILE).
    private fun handleChooseFilePermission(activity: FragmentActivity, permission: Permission) {
        if (permission.granted) {
            activity.startActivityForResult(createIntentChooseFile(), REQUEST_OPEN_FILE)
        }
    }

    // Hands the picked file (the first path) to the consumer with its content URI and a FileModel.
    private fun handleDialogFilesSelected(context: Context, consumer: ((File, Uri, FileModel) -> Unit)?, files: Array<String>) {
        try {
            // Only the first selected path is used; an empty selection returns without calling
            // consumer.
            val file = File(files.firstOrNull() ?: return)
            val model = FileModel()
            model.file = file
            model.fileName = file.name
            model.fileType = EFileType.FILE.code
            consumer?.invoke(file, getUriFromFileProvider(context, file), model)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    private fun handleDialogFilesSelectedV2(context: Context, consumer: ((File, Uri, FileModel) -> Unit)?, files: Array<String>) {
        handleDialogFilesSelected(context, consumer, files)
    }

    private fun handleDialogDismissed(consumerDismissDialog: (() -> Unit)?, dialog: DialogInterface) {
        consumerDismissDialog?.invoke()
    }

    /**
     * Hàm hiển thị dialog lựa chọn file với thư viện file picker
     * @param [context] Context từ activity
     * @param [consumer] consumer nhận file được chọn
     **/
    fun showChooseFileDialog(
        context: Context, consumer: ((File, Uri, FileModel) -> Unit )?
    ) {
        // A single-file picker rooted at external storage that shows only pptx and image files.
        // The chosen file reaches consumer together with its FileProvider URI and a FileModel of
        // type FILE.
        val properties = DialogProperties()
        properties.selection_mode = DialogConfigs.SINGLE_MODE
        properties.selection_type = DialogConfigs.FILE_SELECT
        properties.root = File(Environment.getExternalStorageDirectory().toString())
        properties.error_dir = File(Environment.getExternalStorageDirectory().toString())
        properties.offset = File(Environment.getExternalStorageDirectory().toString())
        properties.extensions = arrayOf(
            "pptx", "jpg", "jpeg", "png", "gif"
        )
        val dialog = FilePickerDialog(context, properties)
        dialog.setTitle(context.getString(R.string.select_attachment))
        dialog.setDialogSelectionListener { files: Array<String> ->
            handleDialogFilesSelected(context, consumer, files)
        }
        dialog.show()
    }

    /**
     * Hàm hiển thị dialog lựa chọn file với thư viện file picker
     * @param [context] Context từ activity
     */
    fun showChooseFileDialogV2(
        context: Context,
        consumerDismissDialog: (() -> Unit)?,
        consumer: ((File, Uri, FileModel) -> Unit)?
    ) {
        val properties = DialogProperties()
        properties.selection_mode = DialogConfigs.SINGLE_MODE
        properties.selection_type = DialogConfigs.FILE_SELECT
        properties.root = File(Environment.getExternalStorageDirectory().toString())
        properties.error_dir = File(Environment.getExternalStorageDirectory().toString())
        properties.offset = File(Environment.getExternalStorageDirectory().toString())
        // No extension filter is set, so every file is listed. consumerDismissDialog runs whenever
        // the dialog is dismissed.
        properties.extensions = null
        val dialog = FilePickerDialog(context, properties)
        dialog.setTitle(context.getString(R.string.select_attachment))
        dialog.setOnDismissListener {
            handleDialogDismissed(consumerDismissDialog, it)
        }
        dialog.setDialogSelectionListener { files: Array<String> ->
            handleDialogFilesSelectedV2(context, consumer, files)
        }
        dialog.show()
    }

    /**
     * @description Hỗ trợ hiển thị bàn phím
     * @param editText edit muốn hiển thị
     */
    fun showKeyboardWithEditText(editText: EditText) {
        // Fakes a tap by sending a down event and an up event at (0, 0), which makes the EditText
        // bring up the keyboard as if touched. Then it puts the caret at the end.
        try {
            editText.requestFocus()
            editText.dispatchTouchEvent(
                MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_DOWN,
                    0f,
                    0f,
                    0
                )
            )
            editText.dispatchTouchEvent(
                MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP,
                    0f,
                    0f,
                    0
                )
            )
            val length = editText.length()
            editText.setSelection(length)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * @description Tạo dialog tiến trình
     */
    fun showProgressDialog(activity: Activity): CustomProgressDialog {
        return CustomProgressDialog(
            activity,
            "",
            true,
            false,
            null
        )
    }

    /**
     * @description show toast error cho validate sdt
     * @param context Context cho toast
     * @param message: thông báo
     * @param durationToast: thời gian hiển thị dialog
     * @param colorText: màu chữ
     */
    fun showToastError(context: Context, message: String, durationToast: Int? = null, colorText: Int = 0): MisaToast? {
        // Returns the shown toast so callers can keep a reference to it, or null when creating or
        // showing it failed.
        try {
            val toast = MisaToast(context, message, durationToast, colorText)
            toast.show()
            return toast
        } catch (e: Exception) {
            handleException(e)
        }
        return null
    }

    fun spannableTextColor(
        context: Context,
        keySearch: String,
        key: String,
        colorText: Int
    ): Spannable? {
        // Both strings lose their diacritics and are lower-cased, so "noi" finds "Nội". Match
        // ranges found in the stripped key are applied to the original key. For precomposed text
        // each letter stays a single character, so the ranges line up: key "Hà Nội" with search
        // "noi" matches 3 to 6 and colours "Nội". Each match gets its own span.
        val tempText = removeVietnameseSign(keySearch)!!.lowercase(Locale.ROOT)
        // the search text is matched literally, not as a regular expression
        val patternSearch = Pattern.compile(Pattern.quote(tempText))
        val text = removeVietnameseSign(key)!!.lowercase(
            Locale.ROOT
        )
        val matcher = patternSearch.matcher(text)
        val spanCallText: Spannable = SpannableString(key)
        while (matcher.find()) {
            val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, colorText))
            spanCallText.setSpan(foregroundSpan, matcher.start(), matcher.end(), SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spanCallText
    }

    /**
     * Hàm chia số điệnt thoại
     */
    fun splitPhone(phoneNumber: String): ArrayList<String> {
        // Cuts the string at each of / | ; , - _ and returns the parts in order. Parts cut off
        // before a delimiter lose their spaces; the last part is added as it is. Trace for
        // "0901/0902-0903": the / at index 4 yields "0901" and the rest becomes "0902-0903"; the -
        // at index 4 yields "0902" and the rest becomes "0903"; no delimiter remains, so "0903" is
        // added. A string with no delimiter, including "", gives a one-element list.
        var phoneNumber = phoneNumber
        val result = ArrayList<String>()
        try {
            val characterDelimiters = arrayListOf("/", "|", ";", ",", "-", "_")
            phoneNumber.indexOfAny(characterDelimiters)
            var indexDelimiter = 0
            while (indexDelimiter != -1) {
                indexDelimiter = phoneNumber.indexOfAny(characterDelimiters, indexDelimiter, false)
                if (indexDelimiter != -1) {
                    result.add(phoneNumber.substring(0, indexDelimiter).replace(" ", ""))
                    indexDelimiter += 1
                    phoneNumber = phoneNumber.substring(indexDelimiter)
                    // search the remaining part from its start
                    indexDelimiter = 0
                }
            }
            result.add(phoneNumber)
        } catch (e: Exception) {
            handleException(e)
        }
        return result
    }

    /**
     * Hàm split field động
     */
    fun splitProcessMixingField(content: String): java.util.ArrayList<String> {
        // Finds each {#}id{#} token, where id contains letters, digits and hyphens. groupValues
        // holds only the whole match, and the brackets of its list text are stripped: "x {#}a1{#}
        // y {#}b-2{#}" gives ["{#}a1{#}", "{#}b-2{#}"].
        val value = ArrayList<String>()
        val tempRegexField = "\\{#\\}[a-zA-Z0-9-]+\\{#\\}"
        try {
            val regex = Pattern.compile(tempRegexField).toRegex()
            value.addAll(regex.findAll(content).toList().map {
                it.groupValues.toString().replace("[", "").replace("]", "")
            })
        } catch (e: Exception) {
            handleException(e)
        }
        return value
    }

    /**
     * action open call out
     */
    fun startCallOut(context: Context, phoneNumber: String?) {
        // ACTION_DIAL opens the dialer with the number filled in and needs no CALL_PHONE
        // permission. NEW_TASK lets a non-activity context start it. Nothing happens when no
        // dialer is installed.
        val phoneCallIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        phoneCallIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (phoneCallIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(phoneCallIntent)
        }
    }

    /**
     * action open mail
     */
    fun startEmailOut(context: Context, email: String?, subject: String?, content: String?) {
        // ACTION_SENDTO with a mailto: URI limits the handlers to email apps; the subject and body
        // travel as extras.
        val mailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        mailIntent.putExtra(Intent.EXTRA_TEXT, content)
        mailIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (mailIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(mailIntent)
        }
    }

    /**
     * action open facebook
     */
    fun startFacebook(context: Context, idUrl: String?) {
        // Blank input does nothing. Known site prefixes are stripped first, so a bare profile ID
        // and a full profile URL both end up as the same https profile URL.
        if (idUrl == null || idUrl.isEmpty()) {
            return
        }
        val url = "https://www.facebook.com/" + idUrl.replace("https://www.facebook.com/", "")
            .replace("http://www.facebook.com/", "")
            .replace("www.facebook.com/", "")
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        }
    }

    /**
     * action open skype
     */
    fun startSkype(context: Context, idUrl: String?) {
        // Checks that the Skype package is installed, then opens a chat URI. A missing package
        // throws NameNotFoundException, and the method returns silently.
        try {
            context.packageManager.getPackageInfo("com.skype.raider", 0)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("skype:" + idUrl + "?chat"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * startSmsOut open sms
     */
    fun startSmsOut(context: Context, phoneNumber: String?, content: String?) {
        // Same smsto intent as actionSendSms, but with NEW_TASK and a handler check, so it works
        // from any context and does nothing when no SMS app exists.
        val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
        smsIntent.putExtra("sms_body", content)
        smsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (smsIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(smsIntent)
        }
    }

    /**
     * remove accent
     */
    fun stripAcents(value: String?): String? {
        // Same diacritic removal as removeVietnameseSign, but null input and errors give null
        // instead of "".
        if (value == null) {
            return null
        }
        try {
            val decomposed = Normalizer.normalize(value, Normalizer.Form.NFD)
            val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
            val withoutMarks = pattern.matcher(decomposed).replaceAll("").replace("Đ".toRegex(), "D")
            return withoutMarks.replace("đ".toRegex(), "d")
        } catch (e: Exception) {
            handleException(e)
        }
        return null
    }

    // tracking
    fun trackingApp(appCode: String) {
        // Reports app usage to the misc API on an IO thread. The observer ignores both the result
        // and any error, so the call has no visible effect on the caller.
        MiscAPIClient.newInstance()
            .trackingApp(appCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableObserver<Any>() {
                // the tracking result is not used
                override fun onNext(t: Any) {
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            })
    }

    fun updateLanguageConfig(base: Context?): Context? {
        // Any stored language containing "en" selects English; null or anything else selects
        // Vietnamese. The locale is written into the given context's resources configuration, and
        // that same context is returned.
        val language = CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)
        val locale: Locale = if (language == null || !language.contains("en")) {
            Locale("vi")
        } else {
            Locale("en")
        }
        base?.resources?.let { resources ->
            resources.configuration?.setLocale(locale)
            resources.updateConfiguration(resources.configuration, null)
        }
        Log.d("LOGTAG", "updateLanguageConfig: ${base?.resources?.configuration}")
        return base
    }

    /**
     * mở ảnh rời rạc
     */
    fun viewImage(context: Context, list: ArrayList<String>, position: Int) {
        // position is 1-based. setStartPosition receives position - 1, and the overlay counter
        // shows index + 1, so opening at position 1 starts on the first image and shows 1 out of
        // list.size. Tapping cancel in the overlay dismisses the viewer.
        try {
            hideKeyBoard(context)
            val preview = OverlayPreview(context)
            preview.setTotal(list.size)
            val builder = GenericDraweeHierarchyBuilder.newInstance(context.resources)
                .setFailureImage(context.getDrawable(R.drawable.no_image))
                .setProgressBarImage(context.getDrawable(R.drawable.animation_loading_small))
            val viewerBuilder: ImageViewer.Builder<String?> =
                ImageViewer.Builder(context, list)
                    .setOverlayView(preview)
                    .setCustomDraweeHierarchyBuilder(builder)
                    .setImageChangeListener { i -> preview.setCount(i + 1) }
                    .hideStatusBar(false)
                    .setStartPosition(position - 1)
            val imageViewer = viewerBuilder.show()
            preview.setOnClickCancel { imageViewer.onDismiss() }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    fun getLinkAvatar(idAvatar: String?): String {
        val tempId = idAvatar ?: ""
        // Builds a 100×100 avatar URL by inserting the ID with String.format; a null ID gives an
        // empty parameter.
        return String.format(ServiceRetrofit.baseUrl + "/APIS/PlatformAPI/api/Avatar?avatarID=%s&height=100&width=100", tempId)
    }

    fun setFullStatusBarLight(activity: Activity) {
        try {
            // The second assignment replaces the first and adds LIGHT_STATUS_BAR, which draws dark
            // status icons that stay visible on the white bar.
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            activity.window.decorView
                .systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            activity.window.statusBarColor = Color.WHITE
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun getSticker() {
    }

    /**
     * Same as the shorter overload, except that dialogBirthdayDismiss is passed to
     * ListMobileDialog.
     */
    private fun showDialogChoose(
        lsMobileNumber: List<String>,
        parentFragment: BaseFragment<*>,
        isCall: Boolean,
        iCallSendMessage: ICallSendMessage?,
        employeeEntity: EmployeeEntity,
        isFromList: Boolean,
        dialogBirthdayDismiss: DialogBirthdayNewFeed.IDialogBirthdayDismiss
    ) {
        try {
            val dialog = ListMobileDialog.newInstance(lsMobileNumber, employeeEntity, isFromList, dialogBirthdayDismiss)
            if (!isCall) {
                dialog.setSendMess(!isCall)
                dialog.setiCallSendMessage(iCallSendMessage)
            }
            dialog.show(parentFragment.childFragmentManager)
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun setFullStatusBar(activity: Activity, viewStatusBar: View) {
        setFullStatusBar(activity)
        setHeightStatusBar(activity, viewStatusBar)
    }

    // ẩn bàn phím
    fun hideSoftKeyboard(activity: Activity) {
        try {
            // Hides the keyboard for the focused view and then clears its focus. With no focused
            // view the token is null and the hide call does nothing.
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
            activity.currentFocus?.clearFocus()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    // call or send a message to one of the employee's mobile numbers
    private fun callPhoneOrSendMess(
        numberPhone: String?,
        isCall: Boolean,
        parentFragment: BaseFragment<*>,
        iCallSendMessage: ICallSendMessage?,
        employeeEntity: EmployeeEntity,
        isFromList: Boolean,
        dialogBirthdayDismiss: DialogBirthdayNewFeed.IDialogBirthdayDismiss?
    ) {
        // Works like the first callPhoneOrSendMess, plus dialogBirthdayDismiss. With several
        // numbers it is handed to ListMobileDialog; with exactly one, onDismiss is called after
        // the call or message has been started. It is not called when the permission or the number
        // is missing.
        try {
            if (!ContactSettingResult.havePermission(employeeEntity.EmployeeID, "Mobile")) {
                ContextCommon.showToastError(
                    parentFragment.activity,
                    parentFragment.getString(R.string.string_no_permission)
                )
            } else if (numberPhone.isNullOrEmptyOrBlankValue()) {
                ContextCommon.showToastError(
                    parentFragment.activity,
                    parentFragment.getString(R.string.not_have_phone)
                )
            } else {
                var lsMobile: List<String> = ArrayList()
                lsMobile = ContextCommon.splitMobilePhone(numberPhone)
                if (lsMobile.size > 1) {
                    if (dialogBirthdayDismiss != null) {
                        showDialogChoose(lsMobile, parentFragment, isCall, iCallSendMessage, employeeEntity, isFromList, dialogBirthdayDismiss)
                    } else {
                        showDialogChoose(lsMobile, parentFragment, isCall, iCallSendMessage, employeeEntity, isFromList)
                    }
                } else if (lsMobile.size == 1) {
                    if (isCall) {
                        if (isFromList) {
                            actionCall(parentFragment.activity as BaseActivity<*>, lsMobile[0] ?: "")
                        } else {
                            val dialogActionCall: BaseDialogFragment = DialogActionCall.newInstance(
                                parentFragment.activity,
                                employeeEntity
                            )
                            dialogActionCall.show(parentFragment.fragmentManager)
                        }
                    } else {
                        val gender = employeeEntity.Gender
                        val genderValue = if (gender is Int) {
                            gender
                        } else {
                            gender.toString().toInt()
                        }
                        iCallSendMessage?.callSendMessage(genderValue, lsMobile[0], employeeEntity)
                    }
                    dialogBirthdayDismiss?.onDismiss()
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }

    // toast for an action that succeeded
    fun showToastSuccess(context: Context?, message: String?) {
        // A null message shows an empty toast; errors while creating or showing it are only
        // logged.
        try {
            MisaToast(context, message ?: "").show()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun getColorInApp(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    // one value when both ends are the same, else "start - end"
    fun dealWithSameValues(start: String?, end: String?): String {
        // Equal values, including two nulls, collapse to one: ("a", "a") gives "a", (null, null)
        // gives "", and ("a", null) gives "a - ".
        return if (start == end) start.orEmpty() else "${start.orEmpty()} - ${end.orEmpty()}"
    }

    fun dealWithSameValuesNew(start: String?, end: String?): String = dealWithSameValues(start, end)
}
