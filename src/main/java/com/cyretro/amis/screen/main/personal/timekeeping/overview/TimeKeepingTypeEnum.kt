/*
 * Lists the four timekeeping methods, each pairing a string resource title with the integer code
 * that shifts and dialogs use.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview

import androidx.annotation.StringRes
import com.cyretro.amis.R

/**
 * The code defaults to 0, but every entry sets its own distinct value from 1 to 4.
 */
enum class TimeKeepingTypeEnum(
    @StringRes val title: Int,
    val code: Int = 0
) {
    NO_VERIFY(
        R.string.no_verify,
        code = 1
    ),
    VERIFY_QRCODE(
        R.string.verify_qr_code,
        code = 2
    ),
    VERIFY_FACE_ID(
                title = R.string.verify_face_id,
        code = 3
    ),
    WIFI(
        title = R.string.wifi_connect,
        code = 4
    )
}
