package com.cyretro.amis.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.FileProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.screen.main.applist.newfeed.model.CommentModel
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.emotions.EmotionEntity
import java.io.File
import java.text.Normalizer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern
import org.jsoup.Jsoup

object MISACommon {
    /**
     * Hàm dùng để tạo đường dẫn uri của file
     */
    fun getUriFromFileProvider(context: Context, file: File): Uri {
        // The authority is the package name plus ".provider". It must match the FileProvider
        // authority declared for the app, or getUriForFile throws.
        return FileProvider.getUriForFile(
            context,
            context.packageName + ".provider",
            file
        )
    }


    /**
     * Hàm dùng để lấy ra url cho link elk
     */
    fun getUrlElk(): String{
        // This host is kept only when the environment is the test app address or when reading the
        // cache throws.
        var urlElk = "http://testlogapi.company.example"
        try {
            // A missing cache value falls back to the tenant address. That is not the test
            // address, so it selects the logapi host.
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
        try {
            val appPackageName = "market://details?id=$appPackage"
            // The market scheme is tried first. When no app handles it, the web store page is
            // opened instead. A failure there is caught and logged by the outer handler.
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
        try {
            e.printStackTrace()
            // A null message means only the stack trace is printed.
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
            // A mention is recognised only by the opening of a span carrying the dx-mention class.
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
        return try {
            // This is a case-insensitive substring test on the whole list, not a match against
            // separate entries.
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
            // The context must be an Activity. Otherwise the cast fails and the error is only
            // logged. If no view has focus, nothing happens.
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
            // EditText views get no listener, so touching an input keeps the keyboard open.
            // Returning false lets the touch continue to the view's own handling. This replaces
            // any touch listener already set on the view.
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
        // A null layout is ignored.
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
        val pm = context.packageManager
        return try {
            // Only existence matters here. NameNotFoundException means the package is not visible
            // as installed.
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
        // This returns true only for an existing directory, never for a plain file.
        if (file != null && file.exists() && file.isDirectory) {
            return true
        }
        return false
    }

    /**
     * Hàm dùng để kiểm tra file đó có phải là thư mục hay không
     */
    fun isFileExist(file: File?): Boolean {
        return if (file != null && file.exists()) {
            // An existing directory returns false. Only an existing non-directory counts.
            !file.isDirectory
        } else {
            false
        }
    }

    /**
     * Hàm dùng để kiểm tra có phải là null hoặc rỗng hay không
     */
    fun isNullOrEmpty(content: String?): Boolean {
        // Trimming every character up to the space character removes spaces and ASCII control
        // characters, so a string like "  \t" counts as empty.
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
        // The size bits are masked out before the comparison, so both large and extra-large screen
        // layouts count as tablet.
        return context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    /**
     * Hàm dùng để kiểm tra một chuỗi có thể ép sang kiểu thời gian hay không
     */
    fun isValidDate(inDate: String): Boolean {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
        // Strict parsing rejects out-of-range fields instead of rolling them over. Input must
        // carry milliseconds and a zone offset after a 'T' separator.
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

            // A local sticker lives at root/STICKER_FOLDER/group/name. A null group or name
            // becomes an empty path segment.
            val filePath =
                "${getRootDirPath(context)}/STICKER_FOLDER/${emotionEntity.stickerGroupName ?: ""}/${emotionEntity.stickerName ?: ""}"
            val file = File(filePath)
            val isExist = FileUtility.isFileExists(file)

            // With a size, the image is requested as a square of that size with default caching.
            // Without one, disk caching is turned off.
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

            // While the file is absent, the remote link is shown. A download into the group folder
            // is started only when asked, so a later call can load the local file.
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
        // A null or blank string, a string with an unknown prefix, a wrong part count, an
        // out-of-range value or a parse failure all give the same grey, #757575.
        if (isNullOrEmpty(colorString)) {
            return Color.parseColor("#757575")
        } else {
            try {
                when {
                    colorString!!.startsWith("#") -> // hex color string
                        return Color.parseColor(colorString)
                    colorString.startsWith("rgba") -> {
                        // "rgba(" is five characters, so this keeps only the text between the
                        // parentheses. For example, "rgba(255, 0, 0, 0.5)" gives four parts, which
                        // become red with alpha 127.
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
                                // Alpha arrives as 0..1 and is scaled to 0..255 with truncation,
                                // so 0.5 becomes 127 and 1 becomes 255.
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
        if (isNullOrEmpty(mobile)) {
            showToastError(mActivity, mActivity.getString(com.cyretro.amis.R.string.not_have_phone))
        } else {
            // The non-null assertion holds because blank and null numbers were handled above.
            actionCall(mActivity, mobile!!)
        }
    }

    /**
     * Hàm dùng để relaod lại activity
     */
    fun refreshLayout(activity: Activity) {
        // The activity restarts with its own intent, so the new instance receives the same action
        // and extras.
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
        return Jsoup.parse(html).text()
    }

    /**
     * Xóa ký tự đặc biệt
     *
     * @return String
     */
    fun removeSpecialCharacter(commentContent: String): String {
        var returnContent = commentContent
        try {
            // The patterns are literal paragraph tags, so only <p> and </p> are removed and any
            // other markup stays.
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
        // Null or empty input, or a failure, returns an empty string.
        var outputStr = ""
        try {
            if (!str.isNullOrEmpty()) {
                // NFD splits accented letters into a base letter and combining marks, and the
                // marks are then removed. Đ and đ do not decompose, so they are replaced directly.
                // For example, "Đường" becomes "Duong".
                var temp = Normalizer.normalize(str, Normalizer.Form.NFD)
                val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
                temp = pattern.matcher(temp).replaceAll("")
                temp = temp.replace("Đ", "D")
                outputStr = temp.replace("đ", "d")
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
        // Each field is set to its maximum, giving 23:59:59.999 on the same day.
        time.set(Calendar.HOUR_OF_DAY, time.getActualMaximum(Calendar.HOUR_OF_DAY))
        time.set(Calendar.MINUTE, time.getActualMaximum(Calendar.MINUTE))
        time.set(Calendar.SECOND, time.getActualMaximum(Calendar.SECOND))
        time.set(Calendar.MILLISECOND, time.getActualMaximum(Calendar.MILLISECOND))
    }

    /**
     * Hàm dùng để lùi thời gian đầu ngày
     */
    fun resetTimeInDayToStart(time: Calendar) {
        // Each field is set to its minimum, giving 00:00:00.000 on the same day.
        time.set(Calendar.HOUR_OF_DAY, time.getActualMinimum(Calendar.HOUR_OF_DAY))
        time.set(Calendar.MINUTE, time.getActualMinimum(Calendar.MINUTE))
        time.set(Calendar.SECOND, time.getActualMinimum(Calendar.SECOND))
        time.set(Calendar.MILLISECOND, time.getActualMinimum(Calendar.MILLISECOND))
    }


}
