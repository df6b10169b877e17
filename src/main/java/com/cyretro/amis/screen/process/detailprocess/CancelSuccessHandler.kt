/*
 * On a successful cancel, runs the fragment's optional callBack, shows the cancel-success message,
 * then leaves the screen through a back press.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.R

class CancelSuccessHandler(private val fragment: ProcessDetailFragment) : () -> Unit {

    override fun invoke() = onCancelSucceeded()

    private fun onCancelSucceeded() {
        fragment.callBack?.invoke()
        fragment.showMessage(fragment.getString(R.string.cancel_process_success))
        fragment.mActivity.onBackPressed()
    }
}
