package com.cyretro.amis.common

import android.animation.ValueAnimator
import android.app.Activity
import android.content.ContentProviderOperation
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.provider.ContactsContract
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StyleRes
import com.cyretro.amis.BuildConfig
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ChoosePhoneNumberDialog
import com.cyretro.amis.screen.main.assistant.ICallSendMessage
import com.cyretro.amis.screen.main.assistant.ListMobileDialog
import java.io.ByteArrayOutputStream
import java.util.regex.Pattern

object MISACommon {
    /**
     * This starts from BuildConfig.DEBUG but is a var, so it can be changed at runtime.
     */
    var isDeveloper: Boolean = BuildConfig.DEBUG
    const val REQUEST_OPEN_FILE = 100
    var link: String? = null

    /**
     * Entries are lowercase extensions without a dot. List.contains matches exactly, so callers
     * must lowercase the extension before checking.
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
     * This is an ordered list of extension-to-icon pairs, not a map. Extensions not listed have no
     * entry here.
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
     * 1000 * 10 gives 10000, typed as Long by the toLong on the second factor.
     */
    const val timeOut = 1000 * 10.toLong()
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
     * There are five %s slots, filled in this order: sender mobile, sender phone, name, receiver
     * mobile, receiver phone. Fewer arguments make String.format throw.
     */
    val formatSendMessage = "Mobile:%s|Phone:%s|Name:%s|receiver_mobile:%s|receiver_phone:%s"

    val statusAcept = listOf("C", "I", "S")
    val FILE_PROVIDER = "com.cyretro.amis.provider"
    val MEGABYTE = 1024
    val timeOutOkHttpOffline: Long = 3

    /**
     * The cursor move is posted after the keyboard delay, so it runs after the soft input is
     * shown. A null field does nothing.
     */
    private fun setSelection(mSearch: EditText?) {
        if (mSearch != null) {
            Handler().postDelayed(
                {
                    setSelectionNoDelay(mSearch)
                }, APConstants.ConstantTime.DELAY_BEFORE_SHOW_KEYBOARD
            )
        }
    }


    /**
     * Focus is always requested, but the selection is scheduled only when the InputMethodManager
     * service is available.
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
     * This acts only if the field still has focus, so a field that lost focus during the delay is
     * left alone. setSelection(length) puts the cursor after the last character.
     */
    private fun setSelectionNoDelay(editText: EditText?) {
        if (editText?.isFocused == true) {
            editText.setSelection(editText.length())
        }
    }

    /**
     * Dialog creation or show failures go to handleException instead of reaching the caller.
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
        // Any theme key other than LIGHT or DARK, including an unknown one, falls back to
        // AppTheme_ColorTellMe.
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
        iCallSendMessage: ICallSendMessage, employeeEntity: EmployeeEntity?, isFromList: Boolean = false
    ) {
        try {

            val dialog = ListMobileDialog.newInstance(lsMobileNumber, employeeEntity, isFromList)
            // Send-message mode and its callback are set only when isCall is false. Call mode
            // keeps the dialog's defaults.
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
        try {
            // The smsto URI carries the recipient and sms_body prefills the text. If no app
            // handles ACTION_SENDTO, the ActivityNotFoundException is caught here and passed to
            // handleException.
            val smsToUri = Uri.parse("smsto:$addressSMS")
            val sendIntent = Intent(Intent.ACTION_SENDTO, smsToUri)
            sendIntent.putExtra("sms_body", message)
            sendIntent.putExtra("exit_on_sent", true)
            activity.startActivity(sendIntent)
        } catch (e: Exception) {
            handleException(e)
        }

    }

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
        // Null account type and name create a raw contact that belongs to no sync account on the
        // device.
        val accountType: String? = null
        val accountName: String? = null
        // The raw contact must stay the first operation: every later row uses
        // withValueBackReference(RAW_CONTACT_ID, 0), which takes the ID produced by operation
        // index 0 of this batch. Inserting anything before it would attach the data rows to the
        // wrong result.
        contactData.add(
            ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName)
                .build()
        )
        // The name row needs a non-null given name. familyName may be null and is then stored as
        // null.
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
        // A non-empty birthday is reformatted to yyyy-MM-dd for the Event row. If parsing or
        // formatting throws, the raw birthday string is stored unchanged. With no birthday,
        // varDate is "" and no Event row is added.
        varDate = if (!isNullOrEmpty(employee.birthDay)) {
            try {
                val date = DateTimeUtil.getDateFromString(employee.birthDay)
                DateTimeUtil.convertDateToString(date?.toDate(), "yyyy-MM-dd")!!
            } catch (e: Exception) {
                handleException(e)
                employee.birthDay!!
            }
        } else ""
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
            // Office numbers are cleaned before insert, unlike mobile numbers. Spaces are removed
            // first, so "024 1234 567(ext12)" becomes "0241234567(ext12)". The regex then finds
            // "(ext12)" as group 1 and removes it, leaving "0241234567".
            var phoneNumber = it

            phoneNumber = phoneNumber.trim().replace(" ", "")
            try {
                // strip bracketed extensions from non-numeric numbers
                if (!phoneNumber.matches("[0-9]+".toRegex())) {
                    val pattern = Pattern.compile("[0-9]+(\\p{P}.+\\p{P})")
                    val matcher = pattern.matcher(phoneNumber)
                    while (matcher.find()) {
                        val extension = matcher.group(1)
                        // replace removes every occurrence of the matched text, not only the match
                        // position.
                        phoneNumber = phoneNumber.replace(extension, "")
                    }
                }
            } catch (e: Exception) {
                // If the regex step throws, the error is logged and the number is stored with only
                // its spaces removed.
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
            // DATA5 is the Im protocol column and DATA6 its custom label, so PROTOCOL_CUSTOM plus
            // "Skype" shows the handle under that label. Blank values are skipped.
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
            // Same custom-protocol layout as Skype, with the label "Facebook".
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
            // The organization row is written only when both unit name and job position are
            // non-empty. Either one alone is dropped.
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

        if (bitmap != null) {
            val stream = ByteArrayOutputStream()
            // The photo is stored as JPEG bytes at quality 100 in the PHOTO column.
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
        // All rows are applied in one applyBatch call. Any exception is shown as a short toast
        // with its message and is not rethrown to the caller.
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

    fun animateExpanding(
        view: View,
        distance: Int,
        isExpand: Boolean
    ) {
        // No view property is animated. The height is set once, when animatedFraction reaches 1
        // after 400 ms, so the view jumps rather than grows. distance is in pixels, because
        // layoutParams.height is in pixels. Collapsing sets the height to 0 but leaves visibility
        // unchanged.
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

}
