package com.cyretro.amis.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.customview.MisaToast
import com.cyretro.amis.customview.image.OverlayPreview
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.chat.base.BaseDialogFragment
import com.cyretro.amis.screen.chat.common.ContextCommon
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.main.assistant.ContactSettingResult
import com.cyretro.amis.screen.main.assistant.DialogActionCall
import com.cyretro.amis.screen.main.assistant.DialogBirthdayNewFeed
import com.cyretro.amis.screen.main.assistant.ICallSendMessage
import com.cyretro.amis.screen.main.assistant.ListMobileDialog
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.services.misc.MiscAPIClient
import com.stfalcon.frescoimageviewer.ImageViewer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

object MISACommon {


    fun spannableTextColor(
        context: Context,
        keySearch: String,
        key: String,
        colorText: Int
    ): Spannable? {
        // Match offsets come from the accent-stripped, lowercased copy but are applied to the
        // original key, so both strings must have the same length for the colored ranges to line
        // up.
        val tempText = removeVietnameseSign(keySearch)!!.lowercase(Locale.ROOT)
        // the search text is matched literally, not as a regular expression
        val patternSearch = Pattern.compile(Pattern.quote(tempText))
        val text = removeVietnameseSign(key)!!.lowercase(
            Locale.ROOT
        )
        val matcher = patternSearch.matcher(text)
        val spanCallText: Spannable = SpannableString(key)
        // Every occurrence is colored, each with its own span object.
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
        var phoneNumber = phoneNumber
        val result = ArrayList<String>()
        try {
            val characterDelimiters = arrayListOf("/", "|", ";", ",", "-", "_")
            // The result of this call is not used; the loop below does the search.
            phoneNumber.indexOfAny(characterDelimiters)
            var indexDelimiter = 0
            // Example: "0901/0912;0913" gives ["0901", "0912", "0913"], and "0901/" gives ["0901",
            // ""]. Because "-" is a delimiter, "090-111" is split into two entries.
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
            // The part after the last delimiter is always appended, so an empty input gives [""].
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
        val value = ArrayList<String>()
        val tempRegexField = "\\{#\\}[a-zA-Z0-9-]+\\{#\\}"
        try {
            val regex = Pattern.compile(tempRegexField).toRegex()
            // The pattern has no groups, so groupValues holds only the whole match. Stripping the
            // list brackets leaves the full marker, for example "Hi {#}Name{#}" gives
            // ["{#}Name{#}"].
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
        val phoneCallIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        // NEW_TASK is needed because the context passed in may not be an Activity.
        phoneCallIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The intent is started only when some app can handle it, which avoids
        // ActivityNotFoundException.
        if (phoneCallIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(phoneCallIntent)
        }
    }

    /**
     * action open mail
     */
    fun startEmailOut(context: Context, email: String?, subject: String?, content: String?) {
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
        try {
            // This throws when the Skype package is not installed, and the empty catch then leaves
            // the call with no effect.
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
        if (value == null) {
            return null
        }
        try {
            // NFD splits accented letters into a base letter plus combining marks, which the
            // pattern then removes. For example, "Đường" becomes "Duong".
            val temp = Normalizer.normalize(value, Normalizer.Form.NFD)
            val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
            // Đ and đ do not decompose under NFD, so they are replaced separately.
            val temp1 = pattern.matcher(temp).replaceAll("").replace("Đ".toRegex(), "D")
            return temp1.replace("đ".toRegex(), "d")
        } catch (e: Exception) {
            handleException(e)
        }
        // Null is returned both for null input and when normalizing throws.
        return null
    }

    // tracking
    fun trackingApp(appCode: String) {
        // The request is fire-and-forget: errors are ignored and the disposable is not kept.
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
        val language = CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)
        // Any cached value containing "en" selects English. A missing value or any other value
        // selects Vietnamese.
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
        // The same context is returned after its resources have been updated in place.
        return base
    }

    /**
     * mở ảnh rời rạc
     */
    fun viewImage(context: Context, list: ArrayList<String>, position: Int) {
        try {
            // The keyboard is hidden before the viewer covers the screen.
            hideKeyBoard(context)
            val preview = OverlayPreview(context)
            preview.setTotal(list.size)
            val builder = GenericDraweeHierarchyBuilder.newInstance(context.resources)
                .setFailureImage(context.getDrawable(R.drawable.no_image))
                .setProgressBarImage(context.getDrawable(R.drawable.animation_loading_small))
            // The position parameter is 1-based, so the viewer starts at position - 1, and the
            // listener converts the 0-based index back for the "current of total" counter.
            val viewerBuilder: ImageViewer.Builder<String?> =
                ImageViewer.Builder(context, list)
                    .setOverlayView(preview)
                    .setCustomDraweeHierarchyBuilder(builder)
                    .setImageChangeListener { i -> preview.setCurrent(i + 1) }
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
        // A null id produces an empty avatarID parameter. The size is always 100x100.
        return String.format(ServiceRetrofit.baseUrl + "/APIS/PlatformAPI/api/Avatar?avatarID=%s&height=100&width=100", tempId)
    }

    fun setFullStatusBarLight(activity: Activity) {
        try {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // This assignment replaces the previous one. LIGHT_STATUS_BAR draws dark icons so they
            // stay visible on the white bar.
            activity.window.decorView
                .systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            activity.window.statusBarColor = Color.WHITE
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun showToastError(context: Context, message: String, durationToast: Int? = 0): MisaToast? {
        try {
            val onlineToast = MisaToast(context, message, durationToast)
            onlineToast.show()
            return onlineToast
        } catch (e: Exception) {
            handleException(e)
        }
        // Null is returned when creating or showing the toast throws.
        return null
    }

    fun getSticker() {
    }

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
            // Send-message mode and its callback are set only when not calling.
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
            val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // When nothing has focus, the token passed here is null.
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
        try {
            // Permission is checked before the number, so a user without permission sees the
            // permission message even when no number exists.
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
                // More than one number opens a chooser, exactly one acts directly, and an empty
                // split result does nothing.
                if (lsMobile.size > 1) {
                    if (dialogBirthdayDismiss != null) {
                        showDialogChoose(lsMobile, parentFragment, isCall, iCallSendMessage, employeeEntity, isFromList, dialogBirthdayDismiss)
                    } else {
                        showDialogChoose(lsMobile, parentFragment, isCall, iCallSendMessage, employeeEntity, isFromList)
                    }
                } else if (lsMobile.size == 1) {
                    if (isCall) {
                        // Calls from a list dial at once; otherwise a call-action dialog is shown.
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
                        // Gender may arrive as a non-Int. It is parsed from its text, and a
                        // non-numeric value throws and is handled below.
                        val genderValue = if (gender is Int) {
                            gender as Int
                        } else {
                            gender.toString().toInt()
                        }
                        iCallSendMessage?.callSendMessage(genderValue, lsMobile[0], employeeEntity)
                    }
                    // The birthday dialog is dismissed only after a single-number action, not when
                    // the chooser is shown.
                    dialogBirthdayDismiss?.onDismiss()
                }
            }
        } catch (e: Exception) {
            handleException(e)
        }
    }


}
