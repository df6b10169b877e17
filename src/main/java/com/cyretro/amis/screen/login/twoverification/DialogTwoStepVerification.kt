/*
 * Shows the other ways to finish two-step verification and passes the chosen one back to the
 * caller. newInstance hands in the account's verification data and a listener. initView fills the
 * phone and email texts, shows only the rows the data supports and calls initEvents, which sends
 * every row and button to onClick. A tapped option reports a number to the listener, and every tap
 * closes the dialog.
 */
package com.cyretro.amis.screen.login.twoverification

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.CustomViewLine
import com.cyretro.amis.data.entities.login.LoginWithOTPAnotherWay

class DialogTwoStepVerification : BaseDialogFragment(), View.OnClickListener {

    /**
     * Set only by newInstance; onClick needs it before an option row is tapped.
     */
    lateinit var resendOTPListener: ResendOTPListener
    /**
     * Null when no data was passed, in which case initView hides the app, email and SMS rows.
     */
    private var loginWithOTPAnotherWay: LoginWithOTPAnotherWay? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Rebuilt by the system (a rotation, a process restore), the dialog has neither the
            // data nor the listener that newInstance hands in, so it closes and the screen under
            // it offers the other ways again.
            if (savedInstanceState != null) dismissAllowingStateLoss()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_two_step_verification
    }

    override fun getLayoutWidth(): Int {
        // Dialog width is the screen width minus the _20sdp offset, e.g. a 1080 px screen and a 40
        // px offset give 1040 px.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._20sdp)
    }

    override fun initView(view: View) {
        try {
            // The string resources carry markup, so they go through HtmlCompat with the phone
            // number or email put in as the format argument.
            requireView().findViewById<TextView>(R.id.tvVerificationPhone)
                .text = HtmlCompat.fromHtml(
                    (getString(R.string.receive_verification_phone, loginWithOTPAnotherWay?.phoneNumber)),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            requireView().findViewById<TextView>(R.id.tvVerificationEmail)
                .text = HtmlCompat.fromHtml(
                    (getString(
                            R.string.receive_verification_email,
                            loginWithOTPAnotherWay?.email
                        )),
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            // The app row and its separator line show only when hasAuthenticatorApp is true; a
            // null object or a null flag hides both.
            requireView().findViewById<LinearLayout>(R.id.lnVerificationApp)
                .visibility = if (loginWithOTPAnotherWay?.hasAuthenticatorApp == true) View.VISIBLE else View.GONE
            requireView().findViewById<CustomViewLine>(R.id.lineApp)
                .visibility = if (loginWithOTPAnotherWay?.hasAuthenticatorApp == true) View.VISIBLE else View.GONE
            // The email row and its line need a non-empty email; the SMS row needs a non-empty
            // phone number and has no line of its own here.
            requireView().findViewById<LinearLayout>(R.id.lnVerificationMail)
                .visibility = if (loginWithOTPAnotherWay?.email.isNullOrEmpty() == false) View.VISIBLE else View.GONE
            requireView().findViewById<CustomViewLine>(R.id.lineEmail)
                .visibility = if (loginWithOTPAnotherWay?.email.isNullOrEmpty() == false) View.VISIBLE else View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnVerificationSMS)
                .visibility = if (loginWithOTPAnotherWay?.phoneNumber.isNullOrEmpty() == false) View.VISIBLE else View.GONE
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            requireView().findViewById<TextView>(R.id.tvReturnLogin).setOnClickListener(this)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.lnVerificationApp)
                .setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.lnVerificationMail)
                .setOnClickListener(this)
            requireView().findViewById<LinearLayout>(R.id.lnVerificationSMS)
                .setOnClickListener(this)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return
        try {
            // Option rows map to listener codes 2 for the app, 0 for email and 1 for SMS.
            when (v.id) {
                // Returning to login closes the whole host activity, not just the dialog.
                R.id.tvReturnLogin -> activity?.finish()
                R.id.tvCancel -> dismiss()
                R.id.lnVerificationApp ->
                    resendOTPListener.resendOTPListener(2)
                R.id.lnVerificationMail ->
                    resendOTPListener.resendOTPListener(0)
                R.id.lnVerificationSMS ->
                    resendOTPListener.resendOTPListener(1)
            }
            // Runs after every branch, so picking an option or leaving both close the dialog.
            dismiss()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {

        /**
         * Both values are set on the new fragment's fields, not placed in its arguments Bundle.
         */
        fun newInstance(
            loginWithOTPAnotherWay: LoginWithOTPAnotherWay?,
            resendOTPListener: ResendOTPListener
        ) =
            DialogTwoStepVerification().apply {
                this.resendOTPListener = resendOTPListener
                this.loginWithOTPAnotherWay = loginWithOTPAnotherWay
            }
    }

    interface ResendOTPListener { fun resendOTPListener(type: Int) }

}
