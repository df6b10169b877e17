/*
 * Drives the two-step verification screen: the user types a six-digit code, which is sent to the
 * presenter together with the cached login credentials, and the presenter's callbacks decide where
 * the user goes next. initView reads intent extras and cached preferences into login and
 * loginResponse, then asks the presenter for the other ways a code can be delivered. That reply
 * arrives in onSuccessLoginWithOTPAnotherWay, which stores it for the "another way" dialog and
 * sets the prompt text. A successful check reaches onSuccessLogin, which opens tenant selection or
 * the main screen, or, when entered with a chosen tenant, logs into that tenant and returns a
 * result. UseAppAuthenticator is shared by the prompt text, the dialog callback and each OTP
 * request.
 */
package com.cyretro.amis.screen.login.twoverification

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.text.HtmlCompat

import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.ListTenantItem
import com.cyretro.amis.data.entities.login.LoginData
import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginResponse
import com.cyretro.amis.data.entities.login.LoginWithOTPAnotherWay
import com.cyretro.amis.data.entities.login.OTPEntity
import com.cyretro.amis.data.entities.login.RequestTenantLogin
import com.cyretro.amis.data.entities.login.ResendOTPEntity
import com.cyretro.amis.data.entities.login.TokenEntity
import com.cyretro.amis.data.model.LoginModel
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.introduce.IntroduceActivity
import com.cyretro.amis.screen.login.LoginActivity
import com.cyretro.amis.screen.login.selectternant.TenantActivity
import com.cyretro.amis.screen.login.settingpasword.SettingPasswordActivity
import com.cyretro.amis.screen.main.MainActivity
import kotlinx.android.synthetic.main.activity_two_factor_auth.*

class TwoFactorAuthActivity : BaseActivity<TwoFactorAuthPresenter>(),
    ITwoFactorAuthContact.ITwoFactorAuthView, View.OnClickListener {
    // initView assigns this from the cached "RESPONSE_LOGIN" string before it starts the request
    // whose callback reads it.
    lateinit var loginResponse: LoginResponse
    // Sent as the authenticator flag of every OTP request; set true when the cached login response
    // flags the app authenticator, and later reset by the dialog callback to whether type 2 was
    // picked.
    private var UseAppAuthenticator: Boolean = false
    // Stays null until the presenter's reply arrives, so the dialog, the resend token and the
    // prompt text can all receive null before then.
    private var loginWithOTPAnotherWay: LoginWithOTPAnotherWay? = null
    // Defaults to true when the extra is absent; false sends onSuccessLogin down the tenant-login
    // branch.
    private var isFromLoginScreen = true
    lateinit var login: LoginObject
    // Read only when isFromLoginScreen is false; if the extra is missing it stays null, and a
    // successful verification then does nothing further.
    private var itemTenant: ListTenantItem? = null

    override fun getPresenter(): TwoFactorAuthPresenter {
        return TwoFactorAuthPresenter((this), compositeDisposable)
    }

    // Failures reported here change nothing on screen; verification errors are shown through
    // onErrorTwoFactorAuth.
    override fun onFail(error: String?) {

    }

    override fun getLayoutID(): Int = R.layout.activity_two_factor_auth

    // All five clickable views share this activity as listener, and onClick dispatches on the view
    // id.
    private fun initEvent() {
        btnLogin.setOnClickListener(this)
        tvBackToLogin.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvAnotherWay.setOnClickListener(this)
        lnClearText.setOnClickListener(this)

    }

    // Only losing focus is handled, restoring the neutral border; the blue border comes from the
    // TextWatcher on each edit.
    private fun initFocusEdittext() {
        try {
            edtVerificationCode.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    lnVerificationCode.setBackgroundResource(R.drawable.style_edittext_border)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onClick(v: View?) {
        try {
            if (v != null) {
                MISACommon.disableView(v)
                when (v.id) {
                    R.id.btnLogin -> {
                        // Bundles the typed code, the current authenticator flag, the checkbox
                        // state and the cached token, which falls back to an empty string when
                        // nothing is cached.
                        val otpEnity = OTPEntity(
                            edtVerificationCode.text.toString(),
                            UseAppAuthenticator,
                            cbCheck.isChecked,
                            AppPreferences.getString("CACHE_TOKEN", "")
                        )
                        // The only hideDialogLoading call in this class is in
                        // onSuccessLoginWithOTPAnotherWay.
                        showDialogLoading()
                        mPresenter.onLoginWithOTP(login, otpEnity)
                    }
                    R.id.tvBackToLogin -> {
                        // In relogin mode both back controls start another screen (login here, the
                        // introduce screen for ivBack) instead of calling finish.
                        if(intent.getBooleanExtra("IS_RELOGIN", false)) {
                            navigator.startActivity(LoginActivity::class.java)
                        } else {
                            finish()
                        }
                    }
                    R.id.ivBack -> {
                        if(intent.getBooleanExtra("IS_RELOGIN", false)) {
                            navigator.startActivity(IntroduceActivity::class.java)
                        } else {
                            finish()
                        }
                    }
                    R.id.lnClearText -> {
                        edtVerificationCode.setText(null)
                        edtVerificationCode.requestFocus()
                    }
                    R.id.tvAnotherWay -> {
                        // The dialog receives loginWithOTPAnotherWay as it stands now, which is
                        // null if the presenter has not replied yet.
                        val twoStepVerification =
                            DialogTwoStepVerification.newInstance(loginWithOTPAnotherWay,
                                object : DialogTwoStepVerification.ResendOTPListener {
                                    override fun resendOTPListener(type: Int) {
                                        // Only type 2 selects the app authenticator; other types
                                        // pick the email or phone prompt below.
                                        UseAppAuthenticator = type == 2
                                        // Focuses the code field and shows the keyboard after 200
                                        // ms, the same delay used in initView.
                                        Handler().postDelayed({
                                            MISACommon.showKeyboardWithEditText(
                                                edtVerificationCode
                                            )
                                        }, 200)
                                        // Example: type 0 shows the email prompt with the stored
                                        // email, type 2 the app prompt, and type 1 or any other
                                        // value the phone prompt.
                                        when (type) {
                                            0 -> {
                                                tvTitle.setText(
                                                    HtmlCompat.fromHtml(getString(
                                                        R.string.two_layer_auth_desc_email,
                                                        loginWithOTPAnotherWay?.email), HtmlCompat.FROM_HTML_MODE_COMPACT)
                                                )
                                            }
                                            2 -> {
                                                tvTitle.setText(HtmlCompat.fromHtml(getString(R.string.two_layer_auth_desc_app), HtmlCompat.FROM_HTML_MODE_COMPACT))
                                            }
                                            else -> {
                                                tvTitle.setText(
                                                    HtmlCompat.fromHtml(getString(
                                                        R.string.receive_verification_phone,
                                                        loginWithOTPAnotherWay?.phoneNumber), HtmlCompat.FROM_HTML_MODE_COMPACT)
                                                )
                                            }
                                        }
                                        // Clearing the field runs the TextWatcher, which dims and
                                        // disables the button; the lines after it run later,
                                        // re-enable the button and hide the error before the
                                        // resend request goes out.
                                        edtVerificationCode.setText(null)
                                        val resendOtpEntity = ResendOTPEntity()
                                        resendOtpEntity.sendType = type
                                        // Taken from the stored delivery-options reply, so it is
                                        // null when that reply is missing.
                                        resendOtpEntity.token =
                                            loginWithOTPAnotherWay?.accessToken?.token
                                        btnLogin.setAlpha(1.0F)
                                        btnLogin.isEnabled = true
                                        tvError.visibility = View.GONE
                                        mPresenter.resendOTP(resendOtpEntity)
                                    }
                                })
                        twoStepVerification.show(supportFragmentManager)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView() {
        try {
            isFromLoginScreen = intent.getBooleanExtra(IS_FROM_LOGIN_SCREEN, true)
            if(!isFromLoginScreen) {
                // The tenant is parsed from JSON only on the path that does not come from the
                // login screen.
                itemTenant = intent.getStringExtra(ITEM_TENANT_COMPANY)?.let {
                    MISACommon.convertJsonToObject(it, ListTenantItem::class.java)
                }
            }
            // The button starts dimmed and disabled until the watcher sees exactly six characters.
            btnLogin.setAlpha(0.6f)
            btnLogin.isEnabled = false
            MISACommon.setFullStatusBarLight(this, viewStatusBar)
            Handler().postDelayed({
                MISACommon.showKeyboardWithEditText(
                    edtVerificationCode
                )
            }, 200)
            // Without a "BUNDLE_LOGIN" extra the credentials come from the decrypted cache;
            // otherwise the extra is parsed as JSON.
            login = if (intent.getStringExtra("BUNDLE_LOGIN") == null) {
                LoginObject(
                    AppPreferences.getStringDecrypt("CACHE_MISA_ID"),
                    AppPreferences.getStringDecrypt("CACHE_PASSWORD")
                )
            } else {
                MISACommon.convertJsonToObject(
                    intent.getStringExtra("BUNDLE_LOGIN")!!,
                    LoginObject::class.java
                )
            }
            // A missing cached response is handed to the parser as an empty string.
            loginResponse = MISACommon.convertJsonToObject(AppPreferences.getString(
                "RESPONSE_LOGIN"
            ) ?: "", LoginResponse::class.java)
            // With the app authenticator flagged, the app prompt is shown at once; otherwise the
            // prompt waits for the delivery-options reply.
            if (loginResponse.data?.useAppAuthenticator == true) {
                UseAppAuthenticator = true
                tvTitle.setText(HtmlCompat.fromHtml(getString(R.string.two_layer_auth_desc_app), HtmlCompat.FROM_HTML_MODE_COMPACT))
            }
            val token = TokenEntity()
            token.token =  AppPreferences.getString("CACHE_TOKEN")
            // Its reply lands in onSuccessLoginWithOTPAnotherWay.
            mPresenter.loginWithOTPAnotherWay(token)

            edtVerificationCode.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // The length check alone decides: 5 characters keeps the button disabled, 6
                    // enables it, and any other length disables it again.
                    if (s!!.length > 0 && s.length == 6) {
                        btnLogin.setAlpha(1.0F)
                        btnLogin.isEnabled = true
                    } else {
                        btnLogin.setAlpha(0.6f)
                        btnLogin.isEnabled = false
                    }
                    // Every edit turns the border blue, replacing the red border that
                    // onErrorTwoFactorAuth sets.
                    lnVerificationCode.setBackgroundResource(R.drawable.style_edittext_border_blue)
                    if (s.length > 0) {
                        lnClearText.visibility = View.VISIBLE
                    } else {
                        lnClearText.visibility = View.GONE
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
            // Listeners are attached last, so an exception earlier in initView is caught below and
            // skips both calls.
            initFocusEdittext()
            initEvent()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun loginTernantSuccess() {
        try {
            // Navigation waits for the unRegisterDevice callback; a user flagged as logging in for
            // the first time goes to password setup, everyone else to the main screen, each as the
            // new root.
            LoginModel().unRegisterDevice {
                AppPreferences.setString("CACHE_ORGANIZATION", "")
                if (AppPreferences.cacheUser.isFirstTimeLogin == true) {
                    navigator.startActivityAtRoot(SettingPasswordActivity::class.java)
                } else {
                    navigator.startActivityAtRoot(MainActivity::class.java)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already false while the base class
        // creates the screen.
        isHideKeyBroadWhenTouchOutSiteEditText = false
        super.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {
        // The default super.onBackPressed finishes the activity; afterwards relogin mode also
        // starts the introduce screen, otherwise finish is called again.
        super.onBackPressed()
        if(intent.getBooleanExtra("IS_RELOGIN", false)) {
            startActivity(Intent(this, IntroduceActivity::class.java))
        } else {
            finish()
        }
    }

    override fun onSuccessLogin(hasTenant: Boolean, login: LoginResponse) {
        try {
            // From the login screen: a tenant list opens TenantActivity with the response as JSON,
            // otherwise the user is cached and the main screen opens; in both cases the response
            // is then saved under "RESPONSE_LOGIN".
            if (isFromLoginScreen) {
                if (hasTenant) {
                    val intent = Intent(this, TenantActivity::class.java)
                    intent.putExtra("RESPONSE_LOGIN", MISACommon.convertObjectToJsonString(login))
                    startActivity(intent)
                    finish()
                } else {
                    // The cached user is replaced only when the response carries one.
                    login.data?.user?.let { AppPreferences.cacheUser = it }
                    AppPreferences.setString("CACHE_ORGANIZATION", "")
                    navigator.startActivityAtRoot(MainActivity::class.java)
                }
                AppPreferences.setString("RESPONSE_LOGIN", MISACommon.convertObjectToJsonString(login))
            } else {
                // Otherwise the verified login is followed by a login into the tenant passed in
                // through the intent.
                val loginData =
                    MISACommon.convertJsonToObject(AppPreferences.getString("LOGIN_DATA") ?: "", LoginData::class.java)
                val itemTenant = this.itemTenant
                if(itemTenant != null) {
                    // The token comes from "CACHE_TOKEN", then from the cached login data, then an
                    // empty string; for example a cached token wins even when the login data holds
                    // another one.
                    mPresenter.loginWithTenant(RequestTenantLogin(AppPreferences.getString("CACHE_TOKEN") ?: (loginData?.accessToken?.token ?: ""), loginData?.MISAID ?: "", itemTenant.tenantID ?: ""), itemTenant, {
                        // Result code 0, the same value as Activity.RESULT_CANCELED, is returned
                        // before the activity closes.
                        setResult(0, Intent())
                        finish()
                    })
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessLoginWithOTPAnotherWay(response: LoginWithOTPAnotherWay?) {
        try {
            hideDialogLoading()
            loginWithOTPAnotherWay = response
            // If initView or the dialog already chose app mode, the prompt is left alone;
            // otherwise the app flag is checked first, then email, then phone.
            if (!UseAppAuthenticator) {
                if (loginResponse.data?.useAppAuthenticator == true) {
                    tvTitle.setText(HtmlCompat.fromHtml(getString(R.string.two_layer_auth_desc_app), HtmlCompat.FROM_HTML_MODE_COMPACT))
                } else if (loginResponse.data?.useEmail == true) {
                    tvTitle.setText(
                        HtmlCompat.fromHtml(getString(
                            R.string.two_layer_auth_desc_email,
                            response?.email), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    )
                } else {
                    tvTitle.setText(
                        HtmlCompat.fromHtml(getString(
                            R.string.receive_verification_phone,
                            response?.phoneNumber), HtmlCompat.FROM_HTML_MODE_COMPACT)
                    )
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onErrorTwoFactorAuth(subCode: String?, errorCode: Int?) {
        try {
            tvError.visibility = View.VISIBLE
            // Code 145 also dims and disables the button until the next edit reaches six
            // characters; 145 and 111 show their own strings, any other code shows subCode, and
            // every case turns the border red.
            if (errorCode == 145) {
                btnLogin.setAlpha(0.6f)
                btnLogin.isEnabled = false
                tvError.setText(getString(R.string.error_145))
            } else if (errorCode == 111) {
                tvError.setText(getString(R.string.error_111))
            } else {
                tvError.setText(subCode)
            }
            lnVerificationCode.setBackgroundResource(R.drawable.style_edittext_border_red)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * Intent extra keys read in initView.
         */
        const val IS_FROM_LOGIN_SCREEN = "IS_FROM_LOGIN_SCREEN"
        const val ITEM_TENANT_COMPANY = "ITEM_TENANT_COMPANY"
    }
}
