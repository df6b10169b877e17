package com.cyretro.amis.common

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.github.angads25.filepicker.model.DialogConfigs
import com.github.angads25.filepicker.model.DialogProperties
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.firebase.analytics.FirebaseAnalytics
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.customview.MisaToast
import com.cyretro.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ContactFragment
import com.cyretro.amis.screen.main.applist.newfeed.NewsFeedFragment
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.Locale

/**
 * @class MISACommon
 * @brief chứa các hàm tiện ích dùng chung trong toàn bộ dự án. Trên bất kì fragment hay activity đều có thể gọi
 */
@Suppress("unused", "UNUSED_VARIABLE")
object MISACommon {


    /**
     * This object lives for the whole process, so entries stay shared across all screens until
     * removed.
     */
    var memberAvatarColor: HashMap<String, Int> = HashMap()

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var filter: ByteArray

    var currentPhotoPath: String? = null

    /**
     * Hàm xoay bitmap ảnh về định hướng đúng
     * @param [context] context của activity
     * @param [bitmap] bitmap của ảnh
     * @param [uri] Uri Ảnh
     * @return Bitmap mới ảnh
     */
    fun rotateBitmap(context: Context, bitmap: Bitmap, uri: Uri): Bitmap? {
        var bitmap = bitmap
        return try {
            // Content URIs carry the rotation as degrees in the MediaStore ORIENTATION column, so
            // it is applied directly. Any other scheme is treated as a file path and read through
            // EXIF.
            if (uri.scheme == "content") {
                val orientationColumn = arrayOf(MediaStore.Images.Media.ORIENTATION)
                val cur =
                    context.contentResolver.query(uri, orientationColumn, null, null, null)
                // When the query returns null or no row, the bitmap is returned unrotated.
                if (cur != null && cur.moveToFirst()) {
                    val orientation = cur.getInt(0)
                    val matrix = Matrix()
                    matrix.postRotate(orientation.toFloat())
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                }
            } else {
                val imagePath = uri.path
                val ei = imagePath?.let { ExifInterface(it) }
                val orientation: Int? =
                    ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                // Only the three pure rotations are mapped. Mirrored or unknown EXIF values give
                // null and leave the matrix as identity.
                val rotationAngle = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> null
                }
                val matrix = Matrix()
                rotationAngle?.toFloat()?.let { matrix.postRotate(it) }
                // This runs even when no rotation applies, with an identity matrix.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

            }
            bitmap
        } catch (e: Exception) {
            // Any failure, such as an unreadable path, returns null rather than the input bitmap.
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
            // For example, fileName "photo" with format "jpg" gives "photo.jpg".
            val imageName = "$fileName.$format"
            val fos: (OutputStream) -> Boolean = { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            }
            // From Android 10 the image goes through MediaStore with a RELATIVE_PATH under DCIM.
            // Earlier versions write straight into the public DCIM folder.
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
                    // If insert returns null, nothing is written and nothing is reported.
                    imageUri?.let { imageUriChild ->
                        val os = resolver.openOutputStream(imageUriChild)
                        os?.let {
                            fos(os)
                        }
                    }
                }
            } else {
                val imagesDirLocal = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM
                ).toString() + File.separator + albumName
                val folderFile = File(imagesDirLocal)
                if (!folderFile.exists()) {
                    // mkdir creates only the last folder, so the DCIM directory itself must
                    // already exist.
                    folderFile.mkdir()
                }
                val image = File(imagesDirLocal, imageName)
                fos(FileOutputStream(image))
            }
        } catch (e: Exception) {
            // Failures go only to handleException; the caller gets no result.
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
            // A null lang makes the Locale constructor throw. This is caught below and the
            // configuration stays unchanged.
            val myLocale = Locale(lang)
            val res: Resources = resources
            val dm = res.displayMetrics
            val conf = res.configuration
            conf.locale = myLocale
            // This changes these Resources in place. Views already inflated keep their old
            // strings.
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
        var width = bm.width
        var height = bm.height
        val scale = 640
        // The longer side becomes 640 and the other side keeps the aspect ratio. 1280x960 gives
        // ratio 2 and 640x480, and 480x960 gives 320x640. Sides under 640 give a ratio below 1, so
        // small images are scaled up too.
        if (width > height) {
            // landscape
            val ratio = width.toFloat() / scale
            width = scale
            // toInt truncates: 1000x333 gives ratio 1.5625, and 333 / 1.5625 = 213.12 becomes 213.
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
        // X stays at 1 and the Y pivot is the bottom edge, so the view grows or shrinks upward
        // from its bottom.
        val anim: Animation = ScaleAnimation(
            1f, 1f,  // Start and end values for the X axis scaling
            startScale, endScale,  // Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, 0f,  // Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 1f
        ) // Pivot point of Y scaling
        // Without fillAfter the view snaps back to its original scale when the 300 ms animation
        // ends.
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
        var intent = Intent(Intent.ACTION_SEND)
        // message/rfc822 narrows the chooser to apps that handle email.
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
        try {
            var text: String? = null
            // Only these two fragments are reported; any other class is ignored. The class simple
            // name is sent together with a Vietnamese label.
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
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, normally the main thread.
        Handler().postDelayed(
            { focusTextDelayed(textView, context) },
            150
        )
    }

    /**
     * Focus cho Edit Text, không có delay
     * @param [textView] Edit muốn focus bàn phím
     */
    fun setFocusNoDelay(context: Context, textView: EditText) {
        // View.post runs on the UI thread, and waits until the view is attached if it is not yet.
        textView.post {
            focusTextNow(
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
        try {
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets constant while bars change.
            activity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // FLAG_TRANSLUCENT_STATUS takes precedence over statusBarColor, so it is cleared
            // before the color is set.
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
        // colorStatusBar is a color resource id. Passing null falls back to blue_primary, and
        // omitting the argument uses white.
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
                // If the view has no layoutParams this throws and is caught, and the height stays
                // unchanged.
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
        if (!isNullOrEmpty(text)) {
            textView.setSelection(text.length)
        }
    }

    /**
     * Set màu Status bar là Gradient Primary
     * @param [activity] activity màn hình
     */
    fun setStatusBarGradiant(activity: Activity) {
        val window: Window = activity.window
        val background: Drawable? = ContextCompat.getDrawable(activity, R.drawable.gradient_primary)
        // statusBarColor only takes effect with this flag. With a transparent bar, the gradient
        // window background shows through.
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
        // Matching is by substring, so any name containing one of these set names gets ".gif". For
        // example, "girl_01" gives "girl_01.gif" and "cat_01" gives "cat_01.png". "girl" also
        // covers "longhairgirl".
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
        // MULTIPLY blends the color with existing pixels, so shading is kept.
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
        // SRC_IN replaces the color of every non-transparent pixel and keeps only the alpha,
        // suited to single-color vectors.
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
        try {
            val win = activity.window
            val winParams = win.attributes
            val bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            if (on) {
                winParams.flags = winParams.flags or bits
            } else {
                // Only the translucent bit is cleared; every other window flag is kept.
                winParams.flags = winParams.flags and bits.inv()
            }
            // Writing the attributes back is what applies the flag change.
            activity.window.attributes = winParams
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Hiệu ứng rung cho các edit text có lỗi
     */
    fun shakeError(): TranslateAnimation? {
        // CycleInterpolator(7f) swings 7 times within 1000 ms. The view moves between -10 and +10
        // px, one cycle about every 143 ms.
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
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.share))
            // The shared text is the deep link built from the post.
            putExtra(Intent.EXTRA_TEXT, buildDeepLink(postEntity))
        }

        val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share))
        context.startActivity(shareIntent)
    }

    @SuppressLint("CheckResult")
    fun showChooseFile(activity: FragmentActivity) {
        val rxPermissions = RxPermissions(activity)
        // From Android 13, per-media permissions for images, video and audio replace the storage
        // permissions.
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
        // handleChooseFilePermission runs on the main thread.
        observer.observeOn(AndroidSchedulers.mainThread())
            .subscribe { permission -> handleChooseFilePermission(activity, permission) }
    }


    /**
     * Hàm hiển thị dialog lựa chọn file với thư viện file picker
     * @param [context] Context từ activity
     * @param [consumer] consumer nhận file được chọn
     **/
    fun showChooseFileDialog(
        context: Context, consumer: ((File, Uri, FileModel) -> Unit )?
    ) {
        val properties = DialogProperties()
        // Single selection, so the selection listener normally receives one path.
        properties.selection_mode = DialogConfigs.SINGLE_MODE
        properties.selection_type = DialogConfigs.FILE_SELECT
        // root, error_dir and offset all point at the external storage root, so browsing starts
        // there and falls back there.
        properties.root = File(Environment.getExternalStorageDirectory().toString())
        properties.error_dir = File(Environment.getExternalStorageDirectory().toString())
        properties.offset = File(Environment.getExternalStorageDirectory().toString())
        // Only these extensions can be picked. The V2 dialog sets none, which allows any file.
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
        // Null extensions means no filter, so any file can be selected.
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
        try {
            editText.requestFocus()
            // A synthetic DOWN/UP tap lets the EditText open the soft keyboard as if touched.
            // requestFocus on its own may not open it.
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
            // The tap at (0,0) can move the cursor near the start, so it is put back at the end
            // afterwards.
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
        // The dialog is created but not shown; the caller decides when to show it.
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
        // Returns null when creating or showing the toast throws.
        try {
            val toast = MisaToast(context, message, durationToast, colorText)
            toast.show()
            return toast
        } catch (e: Exception) {
            handleException(e)
        }
        return null
    }

}
