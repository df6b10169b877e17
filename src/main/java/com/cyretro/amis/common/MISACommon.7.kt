package com.cyretro.amis.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Environment
import android.provider.ContactsContract
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.data.entities.timekeepremote.FileMimeTypeEnum
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.services.ServiceRetrofit
import java.util.ArrayList
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
* Mô tả:  MISACommon - class chứa các common function
*/
object MISACommon {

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
        var color = Color.GREEN
        // The array resource is looked up by name at runtime. It returns 0 when missing, and the
        // colour then stays GREEN.
        val stringArray = context.resources.getIdentifier(
            "md_color_700",
            "array", AMISApplication.mInstance.packageName
        )
        if (stringArray != 0) {
            val colorArray = context.resources.obtainTypedArray(
                stringArray
            )
            // Math.random() is below 1, so the index stays within 0 to length-1. An entry that is
            // not a colour falls back to GREEN.
            color = colorArray.getColor((Math.random() * colorArray.length()).toInt(), Color.GREEN)
            // A TypedArray must be recycled once read so that it can be reused.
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
        if (fileName == null) return null
        // The extension is lowercased before the lookup, so "JPG" and "jpg" resolve the same way.
        // An unknown extension gives null.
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
        if (fileName == null) return null
        val extension = getExtensionFile(fileName)
        if (extension.isEmpty()) return FileMimeTypeEnum.UNKNOWN
        // Matching is by substring and ignores case, so for example "docm" counts as DOC and
        // "pptx" as POWERPOINT. Only extensions not caught here fall through to the MIME lookup,
        // where any image type maps to IMAGE.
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
        return try {
            if (fileName != null && fileName.isNotEmpty()) {
                if (fileName.lowercase(Locale.ROOT).contains("https") || fileName.lowercase(
                        Locale.ROOT
                    ).contains("http")
                ) {
                    // Any name containing "http" is treated as a full URL, and the width is
                    // appended with "&", which assumes the URL already has a query string.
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
            // Any exception, including one from reading the cached user, yields an empty string.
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
        try {
            // Falls back to "test" when no tenant code has been stored.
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
        // Preview adds the scale, temp and preview flags. The tenant code is used both as the
        // image name and as a query parameter.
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
        // The CDN host is picked by a substring of the base URL. The checks run in order, the
        // first match wins, and any other base URL uses the default CDN.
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
        if (fileName != null && fileName.isNotEmpty()) {
            if (fileName.lowercase(Locale.ROOT).contains("https") || fileName.lowercase(
                    Locale.ROOT
                ).contains("http")
            ) {
                // Full URLs are returned unchanged here, unlike getLinkImage, which appends a
                // width.
                return fileName
            }
        }
        val currentTenant = AppPreferences.getCacheUser()
        val baseURL = ServiceRetrofit.baseUrl
        // A width of -1 leaves the width parameter out of the URL.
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
        try {
            // The output is always ARGB_8888 so the cut corners can be transparent, whatever
            // config the source bitmap has.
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
            // pixel is used as both the x and y corner radius, so 0 gives square corners.
            canvas.drawRoundRect(rectF, pixel.toFloat(), pixel.toFloat(), paint)
            // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was already drawn,
            // so the bitmap comes out clipped to rounded corners. The mode must be set after the
            // rectangle is drawn and before the bitmap is drawn.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(bitmap, rect, rect, paint)
            return output
        } catch (e: Exception) {
            handleException(e)
        }
        // null is returned only when creating or drawing the bitmap throws.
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
        var bm = bm
        // The bitmap is resized only when a side exceeds its limit. Otherwise the same instance is
        // returned.
        if (bmOriginalWidth > maxWidth || bmOriginalHeight > maxHeight) {
            Log.v(
                "TAG", String.format(
                    "RESIZING bitmap FROM %sx%s ", bmOriginalWidth, bmOriginalHeight
                )
            )
            // A bitmap wider than it is tall is scaled from maxWidth using the height-to-width
            // ratio. A square or tall one is scaled from maxHeight using the width-to-height
            // ratio.
            if (bmOriginalWidth > bmOriginalHeight) {
                bm =
                    scaleDeminsFromWidth(bm, maxWidth, bmOriginalHeight, originalHeightToWidthRatio)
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
        try {
            if (name.isNullOrEmpty()) return ""
            // After trim, "   " splits to a single empty part, which dropLastWhile removes, so the
            // next check returns "". For " an binh " the first part is "an" and the result is "A"
            // after stripAcents.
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
        var email = ""
        try {
            // TYPE 2 is Email.TYPE_WORK. Only the first matching row is read. A null cursor, or a
            // missing contacts permission, ends up in the catch and returns "".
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
        var position = ""
        try {
            // TYPE 1 is Organization.TYPE_WORK. The MIMETYPE argument limits the generic Data rows
            // to organization rows. Only the first row's TITLE is read.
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
        var position = ""
        try {
            // The query is the same as for the position, but this reads COMPANY from the first
            // work organization row.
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
        var listNumberPhone = ArrayList<String>()
        try {
            // TYPE 2 is Phone.TYPE_MOBILE. Every matching number is added in cursor order. An
            // empty list means no mobile numbers, or a failed query.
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
        try {
            // wordToFind is compiled as a regex, so characters like "." or "(" act as pattern
            // syntax. An invalid pattern is caught and gives null.
            val pattern = Pattern.compile(
                wordToFind)
            val matcher = pattern.matcher(
                text)
            if (matcher.find()) {
                // The matcher is returned already positioned on the first match, so the caller can
                // read start() and end() or call find() again for later matches.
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
        val relation = relationshipName ?: ""
        var relationName = ""
        try {
            // Matching uses the default-locale lowercase of the name. Unlisted relations, and a
            // null name, give "".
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
        // App-specific external directories need no storage permission and are removed on
        // uninstall. When external storage is not mounted, the internal files directory is used.
        val dirPath: String = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val files = ContextCompat.getExternalFilesDirs(context.applicationContext, null)
            files[0].absolutePath
        } else {
            context.applicationContext.filesDir.absolutePath
        }
        return dirPath
    }


}
