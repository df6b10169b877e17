package com.cyretro.amis.extensions

/**
 * The extension of a file name or path (the text after its last dot), "" when it has none; the
 * note attachments fall back to it when the server sends no file type.
 */
fun String.getExtension(): String = substringAfterLast('/').substringAfterLast('.', "")
