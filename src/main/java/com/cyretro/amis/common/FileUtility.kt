package com.cyretro.amis.common

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

/**
 * File helpers: names and copies of picked content URIs, folders, and file-type checks.
 */
class FileUtility {
    companion object {
        /** Extensions opened with the office viewer. */
        val fileOffice = listOf("doc", "docx", "xls", "xlsx", "ppt", "pptx")

        private val imageTypes = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")

        fun isFileExists(file: File?): Boolean {
            return file != null && file.exists() && file.isFile
        }

        fun isImageType(fileName: String): Boolean {
            return imageTypes.contains(fileName.substringAfterLast('.', "").lowercase(Locale.ROOT))
        }

        /** Creates the folder parentPath/name if needed; null when it can't be made. */
        fun createFolder(parentPath: String, name: String): File? {
            val folder = File(parentPath, name)
            return if (folder.isDirectory || folder.mkdirs()) folder else null
        }

        /** The display name of a content URI, or its last path segment; "" when neither is known. */
        fun getFileName(context: Context, uri: Uri): String {
            var name: String? = null
            if (uri.scheme == "content") {
                try {
                    context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                        val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                        if (index >= 0 && cursor.moveToFirst()) name = cursor.getString(index)
                    }
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }
            return name ?: uri.lastPathSegment?.substringAfterLast('/') ?: ""
        }

        fun getFileName(uri: Uri, context: Context): String = getFileName(context, uri)

        /** The file behind the URI: the file itself for file URIs, else a copy in the cache dir. */
        fun getFile(context: Context, uri: Uri): File? {
            if (uri.scheme == "file") return uri.path?.let { File(it) }
            return getFileFromUri(context, uri)
        }

        /** Copies the URI's content into the cache dir under its own name. */
        fun getFileFromUri(context: Context, uri: Uri): File? {
            return try {
                val name = getFileName(context, uri).substringAfterLast('/')
                    .takeIf { it != "." && it != ".." }.orEmpty()
                    .ifEmpty { "file_" + System.currentTimeMillis() }
                val file = File(context.cacheDir, name)
                context.contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                } ?: return null
                file
            } catch (e: Exception) {
                MISACommon.handleException(e)
                null
            }
        }
    }
}
