package com.cyretro.amis.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.provider.Settings
import com.google.gson.Gson
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.chat.common.ContextCommon
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.assistant.ContactSettingResult
import com.cyretro.amis.screen.main.assistant.DialogActionCall
import com.cyretro.amis.screen.main.assistant.ICallSendMessage
import com.cyretro.amis.services.ServiceRetrofit
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object MISACommon {

    private const val TIME_DELAY_300 = 300
    var currentPhotoPath: String? = null
    private val CA_CERT: String
    lateinit var filter: ByteArray
    private var memberAvatarColor: HashMap<String, Int>  = HashMap<String, Int>()


    const val USER_FULL_NAME = "USER_FULL_NAME_TEST"
    const val USER_ID = "USER_ID_TEST"
    const val TENNART_CODE = "TENNART_CODE"
    const val VERSION_NAME = "1.0"
    const val IMAGE_PNG = ".JPEG"

    // request code
    const val CHOOSE_FILE_CODE = 100
    const val CHOOSE_IMAGE_CODE = 200
    const val TAKE_IMAGE_CODE = 300

    init {
        val ENV = CacheEnvironment.getString(
            "URL_ENVIRONMENT",
            "https://app.example"
        )
        // The certificate file is picked once, when this object is first used. A later change to
        // the stored environment URL is not seen until the process restarts.
        CA_CERT = if (ENV?.contains("testvendorcorp") == true) {
            "test_ca.crt"
        } else {
            "prod_ca.crt"
        }
    }

    //------------------------------------------- actionCall ------------------------------------
    @JvmStatic
    fun actionCall(mActivity: BaseActivity<*>, phoneNumber: String) {
        try {
            val listPhoneNumber = splitPhone(phoneNumber)
            // One number is dialed directly. Any other count goes to the chooser dialog.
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
        return try {
            // A missing company code leaves the parameter empty rather than failing.
            val companyCode = AppPreferences.getString("COMPANY_CODE") ?: ""
            val link =
                "${ServiceRetrofit.getBaseUrl()}/shared/newsfeed?companyCode=$companyCode&postID=${postEntity.postID ?: 0}&postType=${postEntity.postType}"
            // groupID is added only for posts that belong to a group. A null postID is sent as 0.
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

    @JvmStatic
    fun doActionWithEmployee(
        employeeEntity: EmployeeEntity,
        actionType: Int,
        parentFragment: BaseFragment<*>,
        activity: Activity?,
        iCallSendMessage: ICallSendMessage?,
        isFromList: Boolean
    ) {
        // Action types other than 0, 1 and 2 are ignored.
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
                    // Only the name and user ID are passed to the profile screen.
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

    private fun callPhoneOrSendMess(
        numberPhone: String?, isCall: Boolean, parentFragment: BaseFragment<*>,
        iCallSendMessage: ICallSendMessage?, employeeEntity: EmployeeEntity, isFromList: Boolean
    ) {
        try {
            // The permission is checked before the number, so a user without permission sees the
            // permission error even when the number is empty.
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
                    // Several numbers open a chooser and exactly one is used directly. An empty
                    // split result does nothing.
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
                            // From a list, the call is dialed straight away. Otherwise
                            // DialogActionCall handles the call.
                            if (isFromList) {
                                // If the host activity is null or not a BaseActivity, the cast
                                // throws and the catch below handles it.
                                actionCall(parentFragment.activity as BaseActivity<*>, listPhone[0] ?: "")
                            } else {
                                val dialogFragment =
                                    DialogActionCall.newInstance(parentFragment.activity, employeeEntity)
                                dialogFragment.show(parentFragment.fragmentManager)
                            }
                        } else {
                            /*nếu là gọi điện thì dùng callBack trong DialogActionCall*/
                            val gender: Int = if (employeeEntity.Gender is Int) {
                                // Gender may arrive as an Int or as another type. A value whose
                                // text is not a number makes toInt() throw, which the outer catch
                                // handles, so no message is sent.
                                employeeEntity.Gender as Int
                            } else {
                                employeeEntity.Gender.toString().toInt()
                            }
                            iCallSendMessage?.callSendMessage(gender, listPhone[0], employeeEntity)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }


    @JvmStatic
    fun getStringDecrypt(key: String): String {
        val value = AppPreferences.getString(key) ?: ""
        return decrypt(value)
    }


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
        val scale = context.resources.displayMetrics.density
        // Rounded to the nearest pixel. For example, 16dp at density 2.75 gives 44px.
        return Math.round(width_dp * scale)
    }

    @Throws(IOException::class)
    private fun createImageFile(activity: Activity): File {
        // The timestamp is only accurate to the second, but createTempFile adds its own unique
        // part to the name, so two captures in the same second do not collide.
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // If external storage is unavailable this is null, and createTempFile then uses the
        // default temp directory.
        val storageDir: File? = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            storageDir
        ).apply {
            // The path is kept in a shared field, so starting a second capture overwrites the path
            // of the first.
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Picks the form of address for the employee by comparing birth years with the current user
     */
    private fun getVocativeValue(context: Context, employeeEntity: HRNotifyItem): String {
        return try {
            val cacheUserDetail = AppPreferences.getCacheUserDetail()
            val birthDate = employeeEntity.birthDate
                ?: employeeEntity.listOriginEmployee?.get(0)?._BirthDate
            // A missing or unparsable date counts as the current year. If both dates are missing,
            // the years match and the friend form is used.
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


    @JvmStatic
    fun isMisa(): Boolean {
        return try {
            val env = CacheEnvironment.getString(
                "URL_ENVIRONMENT"
                , "https://app.example"
            )
            // A null environment counts as not matching.
            env?.contains("vendorcorp") ?: false
        } catch (ex: Exception) {
            handleException(ex)
            false
        }
    }

    private fun scaleDeminsFromHeight(
        bm: Bitmap,
        maxHeight: Int,
        bmOriginalHeight: Int,
        originalWidthToHeightRatio: Double
    ): Bitmap {
        // The new height is at most 55% of the original, even when maxHeight allows more. For
        // example, maxHeight 800 and an original of 1000 gives min(800, 550) = 550, and a ratio of
        // 1.5 gives a width of 825.
        val newHeight = Math.min(maxHeight.toDouble(), bmOriginalHeight * 0.55).toInt()
        val newWidth = (newHeight * originalWidthToHeightRatio).toInt()
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)
    }

    private fun scaleDeminsFromWidth(
        bm: Bitmap,
        maxWidth: Int,
        bmOriginalWidth: Int,
        originalHeightToWidthRatio: Double
    ): Bitmap {
        // The new width is at most 75% of the original. For example, maxWidth 600 and an original
        // of 1000 gives 600, and a ratio of 0.5 gives a height of 300.
        val newWidth = Math.min(maxWidth.toDouble(), bmOriginalWidth * 0.75).toInt()
        val newHeight = (newWidth * originalHeightToWidthRatio).toInt()
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, true)
    }

}
