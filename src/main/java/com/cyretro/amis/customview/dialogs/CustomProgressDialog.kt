package com.cyretro.amis.customview.dialogs

import android.content.Context
import android.content.DialogInterface
import com.cyretro.amis.screen.chat.customview.ProgressHUD

/**
 * The app's loading dialog: the chat module's ProgressHUD (spinner, or a done icon with a message,
 * and showDoneStatus) under the name the rest of the app uses.
 */
class CustomProgressDialog(
    context: Context,
    message: CharSequence?,
    indeterminate: Boolean,
    cancelable: Boolean,
    cancelListener: DialogInterface.OnCancelListener?
) : ProgressHUD(context, message, indeterminate, cancelable, cancelListener)
