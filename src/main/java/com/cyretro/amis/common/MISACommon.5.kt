package com.cyretro.amis.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentProviderOperation
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.OperationApplicationException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.RemoteException
import android.provider.ContactsContract
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.contact.PhoneContactEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.screen.main.assistant.ProgressHUD
import com.cyretro.amis.services.ServiceRetrofit
import java.io.File
import java.lang.reflect.Type
import java.nio.charset.Charset

object MISACommon {
    fun convertCommentMentionToCommentHtml(context: Context, comment: String, listMention: MutableList<MentionUser>): String {
        val resultBuilder = StringBuilder()
        var currentIndex = 0
        try {
            // Tags are inserted in one left-to-right pass, so mentions must be in position order.
            // currentIndex marks the end of the text already written.
            val sortedMentions = listMention.sortedBy { it.getStartPosition() }
            try {
                // Chèn thẻ mention theo thứ tự vị trí trong nội dung gốc
                for (mentionUser in sortedMentions) {
                    val start = mentionUser.getStartPosition()
                    val end = start + mentionUser.getLenght()
                    // Mentions that overlap an earlier one, start below zero or run past the end
                    // are skipped, so their text stays in the plain part. Example: with mentions
                    // at 0 length 5 and at 3 length 4, only the first is tagged.
                    if (start < currentIndex || end > comment.length) {
                        continue
                    }
                    resultBuilder.append(encodeCommentText(comment.substring(currentIndex, start)))
                    // Placeholders are filled by position, and the full name is passed twice.
                    // Every value is HTML-encoded before it goes into the tag.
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
            // This also runs after a failure inside the loop, so the rest of the comment is still
            // appended from the end of the last completed mention.
            resultBuilder.append(encodeCommentText(comment.substring(currentIndex)))
        } catch (ex: Exception) {
            handleException(ex)
        }
        // The result is always wrapped in mention_text, even when building failed part way.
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
        try {
            val gson = GsonBuilder().create()
            // Returns null when parsing fails.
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
        val gson = Gson()
        // Unlike convertJsonToList, parse errors are thrown to the caller.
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
        val gson = Gson()
        return gson.toJson(`object`)
    }

    /**
     * Xử lý nội dung sms bằng các kiểu dữ liệu cũ(Không dùng Ngoặc vuông nữa để gộp tham số)
     */
    fun convertSmsContentWithOldMixingField(context: Context, originalContent: String): String? {
        var smsContent = originalContent
        return try {
            // The brackets are escaped so they match literally. The resource text is used as a
            // regex replacement, so a $ or a backslash in it would be read as a group reference or
            // an escape.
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
        text ?: return
        val clipboard: ClipboardManager? = ContextCompat.getSystemService(context, ClipboardManager::class.java)
        // Without htmlText, the plain text is also used as the HTML copy. A null text copies
        // nothing.
        val clip = ClipData.newHtmlText("", text, htmlText ?: text.toString())
        clipboard?.setPrimaryClip(clip)
    }

    /**
     * Tạo Gson đọc ngày tháng theo định dạng cho trước
     *
     * @param formatDate ví dụ "MM/dd/yyyy hh:mm:ss a"
     */
    fun createGsonFormatDate(formatDate: String): Gson {
        val builder = GsonBuilder()
        builder.disableHtmlEscaping().create()
        builder.setDateFormat(formatDate)
                .setDateFormat(formatDate)
        // The returned Gson keeps HTML escaping off and uses formatDate for dates, since both
        // settings are held on the builder.
        return builder.create()
    }

    fun createGsonISODate(): Gson {
        // The pattern uses a 12-hour clock with an AM/PM marker and puts the month before the day.
        return createGsonFormatDate("MM/dd/yyyy hh:mm:ss a")
    }

    /**
     * Tạo intent chọn file
     */
    fun createIntentChooseFile(): Intent {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        // This limits results to content that can be opened as a stream.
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
        if (tv.tag == null) {
            // The first call stores the full text in the tag, so later calls still have the
            // untruncated text. Each call also adds another layout listener.
            tv.tag = tv.text
        }
        val vto = tv.viewTreeObserver
        tv.highlightColor = Color.TRANSPARENT
        vto.addOnGlobalLayoutListener(
            CustomTextviewEllipsisListener(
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
        var base64Str = encrypted
        if (base64Str != "") {
            // Malformed Base64 throws IllegalArgumentException here, and it is not caught.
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
        val cr = AMISApplication.getMInstance().contentResolver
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
            // applyBatch returns one result per operation, so any batch that completes gives a
            // non-empty array. The number of rows deleted is not read.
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
        try {
            val fdelete = File(pathFile)
            // A null path throws inside the try and is only logged. A missing file is left as is.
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
        try {
            val container =
                if (popupWindow.background == null) {
                    // The layout params to update belong to the popup's root view. From API 23
                    // that view sits one level above the content, and one more level up when a
                    // background is set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) popupWindow.contentView.parent as View else popupWindow.contentView
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) popupWindow.contentView.parent.parent as View else popupWindow.contentView.parent as View
                }
            val context = popupWindow.contentView.context
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val p = container.layoutParams as WindowManager.LayoutParams
            // The flag is assigned rather than combined, so any other flags on the popup window
            // are cleared.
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
    fun disableView(v: View, time: Long) {
        try {
            // Re-enabling is queued before the view is disabled and is set to run after time ms.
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
        val displayMetrics = context.resources.displayMetrics
        // Example: 16 dp at density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp.toFloat(), displayMetrics)
    }

    /**
     * Mã hóa base64
     *
     * @param text
     */
    fun encrypt(text: String): String {
        val base64Str: String = if (text != "") {
            val data = text.toByteArray(Charset.forName("UTF-8"))
            // DEFAULT wraps lines at 76 characters and ends with a newline, so "abc" gives
            // "YWJj\n". decrypt accepts that form.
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
        // The view is measured with the parent's current width and unbounded height to get its
        // full content height before it collapses to 1 px.
        val matchParentMeasureSpec = MeasureSpec.makeMeasureSpec((v.parent as View).width, MeasureSpec.EXACTLY)
        val wrapContentMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
        val targetHeight = v.measuredHeight
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val animation: Animation = ExpandAnimation(v, targetHeight)
        // Duration is one millisecond per dp of height, so 300 px at density 2.0 gives 150 ms.
        animation.duration = (targetHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(animation)
    }

    /**
     * Lấy địa chỉ theo ContactID
     *
     * @param contactID
     */
    fun getAddressByContactID(contactID: String?): String {
        var address = ""
        try {
            val contentResolver: ContentResolver = AMISApplication.getMInstance().getContentResolver()
            val cursor = contentResolver.query(
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?", arrayOf<String?>(contactID),
                    null)
            // Only the first postal address is returned. A null cursor or any error leaves the
            // result empty.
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
        val listPhone: MutableList<String?> = ArrayList()
        val listContactID = ArrayList<PhoneContactEntity>()
        try {
            var phoneNumber = employee.mobile
            if (isNullOrEmpty(phoneNumber)) {
                return listContactID
            }
            // Whitespace is removed before splitting, so a number typed with spaces is looked up
            // as one number.
            phoneNumber = phoneNumber?.replace("\\s+".toRegex(), "")
            if (isNullOrEmpty(phoneNumber)) {
                return listContactID
            }
            listPhone.addAll(splitPhone(phoneNumber!!))
            // Each number is looked up separately, so a contact matched by several numbers appears
            // once per match.
            for (s in listPhone) {
                // Uri.encode keeps characters such as '+' and '#' from breaking the lookup path.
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
        // Values are concatenated without URL encoding, and a null argument appears as the text
        // "null".
        return ServiceRetrofit.getBaseUrl() + "/APIS/EmployeesProfileAPI/api/AvatarSelfService?avatarID=" + employeeID + "&v=" + avatarID + "&isScale=true&width=300&height=300"
    }

    /**
     * Get birthday by ContactID
     *
     * @param contactID
     */
    fun getBirthdayByContactID(contactID: String?): String {
        var address = ""
        try {
            val cursor = AMISApplication.getMInstance().contentResolver.query(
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
        // Flag 0 is Base64.DEFAULT. The result is null when the bytes are not a decodable image,
        // and malformed Base64 throws.
        val decodedBytes = Base64.decode(stringPicture, 0)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }

}
