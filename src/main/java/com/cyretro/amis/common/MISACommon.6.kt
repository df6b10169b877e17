package com.cyretro.amis.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import androidx.core.content.FileProvider
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

@Suppress("DEPRECATION")
class MISACommon {

    companion object {
        private val CA_CERT = """
                                -----BEGIN CERTIFICATE-----
                                -----END CERTIFICATE-----
                            """.trimIndent()
        /**
         * Stored in the companion, so one value is shared by every instance.
         */
        private var currentPhotoPath: String? = null
        /**
         * getFilter() throws UninitializedPropertyAccessException if this is read before it is
         * assigned.
         */
        lateinit var filter: ByteArray
    }


    @SuppressLint("CheckResult")
    fun getBitmapFromUri(activity: Activity, uriImage: Uri): Bitmap? {
        val options = BitmapFactory.Options()
        // A sample size of 1 decodes the image at full resolution.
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
                // Rotates the decoded bitmap to match the image's orientation metadata.
                imageBitmap?.let {
                    imageBitmap = rotateBitmap(activity, it, uriImage)
                }
            } catch (ex: Exception) {
                handleException(ex)
            }
        }
        // Runs whether or not decoding failed, because decode errors are caught above.
        parcelFileDescriptor?.close()

        return imageBitmap
    }

    fun getCA_CERT(): String {
        return CA_CERT
    }

    fun getCacheLanguage(): String? {
        return CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE, "vi")
    }

    fun getCredentialGrpc(): String {
        return try {
            // Only an exact match with the test URL selects the test certificate, so the default
            // URL or any other value gets the production one. If the lookup throws, the test
            // certificate is used.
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

    fun getCurrentPhotoPath(): String? {
        return currentPhotoPath
    }

    fun getDataLanguage(context: Context): ArrayList<ObjectPopup> {
        return arrayListOf(
            ObjectPopup("vi", key = true, title = context.getString(R.string.vietnamese)),
            ObjectPopup("en", key = false, title = context.getString(R.string.english))
        )
    }

    @SuppressLint("CheckResult")
    fun getDisposableFromSubscribeWith(timeDelay: Long?, timeUnit: TimeUnit?, consumer: (() -> Unit)?): Disposable =
        Observable.just("").delay(timeDelay!!, timeUnit ?: TimeUnit.MILLISECONDS).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread()).subscribe {
            consumer?.invoke()
        }


    @SuppressLint("CheckResult")
    fun getDropboxIMGSize(uri: Uri, completed: (width: Int, height: Int) -> Unit) {
        val options = BitmapFactory.Options()
        // Only the bounds are read, so decodeFile returns null and fills in outWidth and
        // outHeight. If the file cannot be decoded, both are -1.
        options.inJustDecodeBounds = true
        // Only URIs that carry a file path work here; a null path throws.
        val file = File(uri.path!!)
        BitmapFactory.decodeFile(file.absolutePath, options)

        completed.invoke(
            options.outWidth,
            options.outHeight
        )

    }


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
            // Only the first email of type TYPE_OTHER is used. No match or any error leaves "".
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

    fun getExtensionFile(fileName: String?): String {
        val data = fileName?.split(".") ?: arrayListOf()
        // For example, "a.tar.GZ" gives "gz" and "readme" gives "".
        return if (data.size < 2) "" else data.last().lowercase(Locale.getDefault())
    }

    fun getFilter(): ByteArray {
        return filter
    }

    fun getFirstName(fullName: String?): String {
        // Returns the last space-separated token, so "A B C" gives "C"; a trailing space gives "".
        return if (fullName == null || fullName.isEmpty()) "" else fullName.split(" ").last()
    }

    fun getGenderBabyNewFeedUser(context: Context, genderName: String): String {
        return try {
            // The comparison ignores case. Any other value, including "", maps to son.
            if (genderName.lowercase() == "Con gái".lowercase()) {
                context.getString(R.string.baby_daughter)
            } else {
                context.getString(R.string.baby_son)
            }
        } catch (ex: Exception) {
            ""
        }
    }

    fun getGenderNameForNewFeedUser(context: Context, gender: Int?): String {
        var genderName = ""
        try {
            if (gender != null)
                // 0 maps to mr, 1 to mrs, and any other number to mr_mrs. A null gender or a
                // lookup failure leaves "".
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
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // An id of 0 means the dimension was not found, and 0 is returned.
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
        return result
    }

    fun getImageNamePng(): String {
        return "${UUID.randomUUID()}.JPEG"
    }

    fun getImageOrientation(imagePath: String?): Int {
        var rotate = 0
        try {
            // A null path gives a null orientation and therefore 0. Flipped or transposed
            // orientations also map to 0.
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

    fun getImageUrlPng(): File {
        // Creates an empty file named "temp<random digits>.jpg" in the cache directory. Nothing
        // here deletes it.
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
            // The extension is the text between the first and second dot of the name, so
            // "report.pdf" gives "pdf". The match is a substring test against the semicolon-joined
            // list, not a comparison with each entry.
            if ("doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;pdf".contains(file.name.split(".")[1])) {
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
            // Without this grant, the app that receives the content URI cannot read the file.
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

        // These checks look anywhere in the name, not only at the extension.
        if (file.name.contains("mp3") || file.name.contains("m4a")) {
            intent.setDataAndType(uriPath, "audio/*")

        } else if (file.name.contains("amr")) {
            intent.setDataAndType(uriPath, "audio/*")
        } else {
            // Same extension rule as in getIntentViewFile: the segment after the first dot,
            // checked by substring against the list.
            if ("doc;xls;ppt;docx;xlsx;pptx;odt;ods;odp;pdf".contains(file.name.split(".")[1])) {
                intent.setDataAndType(uriPath, typeFileMicrosoft(file.name.split(".")[1]))
            } else {
                intent.setDataAndType(uriPath, "application/*")
            }
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        return intent
    }

    fun getIpGrpc(): String {
        return try {
            // A URL that merely contains "test" selects the test host, whereas getCredentialGrpc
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

    fun getLinkAvatar(): String {
        return getLinkAvatar(AppPreferences.getString("USER_ID_TEST"))
    }

    fun getLinkAvatarChat(idAvatar: String?, token: String?): String {
        // A null avatar id leaves the avatarID parameter empty.
        return "${ServiceRetrofit.baseUrl}/APIS/PlatformAPI/api/Avatar?avatarID=${idAvatar
            ?: ""}&height=160&width=160"
    }

    fun getLinkAvatarContact(idAvatar: String?): String {
        return "https://api.example/Handler/ImageHandler.ashx?UserID=${idAvatar
            ?: ""}&CompanyCode=company01&H=250&W=250"
    }

    fun getLinkEmoji(stickerGroupName: String, stickerName: String): String {
        // isMisa() takes precedence over whatever the base URL is.
        return if (isMisa()) {
            "https://internalcdn.example/apps/newsfeed/assets/sticker/img/$stickerGroupName/$stickerName"
        } else {
            if (ServiceRetrofit.baseUrl.contains("test")) {
                "https://testcdn.example/apps/newsfeed/assets/sticker/img/$stickerGroupName/$stickerName"
            } else if (ServiceRetrofit.baseUrl.contains("demo")) {
                "https://democdn.example/apps/newsfeed/assets/sticker/img/$stickerGroupName/$stickerName"
            } else {
                "https://cdn.example/apps/newsfeed/assets/sticker/img/$stickerGroupName/$stickerName"
            }
        }
    }


    fun getLinkIconRequest(icon: String): String {
        // The first match wins. The "testapp" check is case-sensitive, while the later checks
        // ignore case.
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
}
