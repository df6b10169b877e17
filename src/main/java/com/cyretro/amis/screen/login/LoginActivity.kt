/*
 * Login screen that checks the ID and password fields, builds a LoginObject from them and hands it
 * to LoginPresenter.login. The presenter reports back through the ILoginView callbacks, which
 * either show an error under the form or move on to another screen. onCreate sets up the window
 * before the base class runs; initView then reads the intent extras, resets
 * ServiceRetrofit.apiService, attaches every listener through eventListener and restores the
 * language flag. The showPassword field holds the password visibility between taps, and the
 * keyboard listener changes the layout as the keyboard opens and closes.
 */
package com.cyretro.amis.screen.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.popup.LanguagePopup
import com.cyretro.amis.data.entities.login.LoginObject
import com.cyretro.amis.data.entities.login.LoginResponse
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.keyboard.KeyboardVisibilityEvent
import com.cyretro.amis.keyboard.KeyboardVisibilityEventListener
import com.cyretro.amis.screen.introduce.loginsuggest.LoginAccountOptionDialog
import com.cyretro.amis.screen.login.recoverpassword.RecoverPasswordActivity
import com.cyretro.amis.screen.login.selectternant.TenantActivity
import com.cyretro.amis.screen.login.settingpasword.SettingPasswordActivity
import com.cyretro.amis.screen.login.twoverification.TwoFactorAuthActivity
import com.cyretro.amis.screen.main.MainActivity
import com.cyretro.amis.services.ServiceRetrofit

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

import kotlinx.android.synthetic.main.activity_login.*

/**
 * Màn hình đăng nhập
 */


class LoginActivity : BaseActivity<LoginPresenter>(), ILoginContract.ILoginView, View.OnClickListener {

    // Intent extra keys; EXTRAS_IS_FROM_INTRODUCE_SCREEN is read in initView into
    // isFromIntroduceScreen, and it defaults to false when the extra is absent.
    companion object{
        const val EXTRAS_IS_FROM_INTRODUCE_SCREEN = "EXTRAS_IS_FROM_INTRODUCE_SCREEN"
        const val EXTRAS_DONT_SHOW_ACCOUNT_SUGGEST = "DONT_SHOW_ACCOUNT_SUGGEST"
    }

    private var dialogAccount: LoginAccountOptionDialog? = null

    /**
     * Trang thái của input password, ẩn
     */
    private var showPassword = false

    /**
     * Cho biết từ trang giới thiệu ứng dụng đi đến
     */
    private var isFromIntroduceScreen = false


    // The synthetic view references used throughout, such as edtID, edtPassword and btnLogin,
    // resolve against this layout.
    override fun getLayoutID(): Int = R.layout.activity_login

    /**
     * Danh sách tên các provider
     */
    private val providerName = arrayListOf<String>()

    private val mLoginList = arrayListOf<User>()

    // Each call builds a new presenter bound to this view, with its own new CompositeDisposable.
    override fun getPresenter(): LoginPresenter = LoginPresenter(this, CompositeDisposable())

    /**
     * Hàm chính init view
     */
    override fun initView() {
        // Every step is wrapped so that a failure goes to MISACommon.handleException instead of
        // ending initView with an exception.
        try {
            //Set height cho view status bar cao bằng status bar hiện tại
            MISACommon.setHeightStatusBar(this, viewStatusBar)
            if (intent != null) {

                isFromIntroduceScreen = (intent.getBooleanExtra(EXTRAS_IS_FROM_INTRODUCE_SCREEN, false))
                // The ID field is prefilled only when the CACHE_MISA_ID extra is present and
                // non-empty; otherwise it keeps what the layout gives it.
                val cacheMisaId = intent.getStringExtra("CACHE_MISA_ID")
                if (cacheMisaId !== null && cacheMisaId.isNotEmpty()) {
                    edtID.setText(cacheMisaId)
                }
            }
            // Clears the cached API service when the screen opens; onLogin clears it again just
            // before each login attempt.
            ServiceRetrofit.apiService = null

            // Listeners are attached before edtEnvironment gets its text below, so the environment
            // TextWatcher already runs for that text and shows its clear button when the text is
            // non-empty.
            eventListener() // Init các sự kiện của view

            //Hiển thị môi trường theo base url hiện tại
            edtEnvironment.setText(ServiceRetrofit.getBaseUrl()
                .replace("https://", "")
                .replace("http://", ""))
            edtEnvironment.onFocusChangeListener = View.OnFocusChangeListener { view, b ->

            }
            // The environment row starts hidden, so the domain text set above is not shown to the
            // user.
            lnEnvironment.visibility = View.GONE
            // Tapping the empty area of the main content closes the soft keyboard.
            lnMainContent.setOnClickListener {
                MISACommon.hideSoftKeyboard(this@LoginActivity)
            }

            /**
             * Quan sát sự ẩn hiện của bàn phím
             * */
            KeyboardVisibilityEvent.setEventListener(this, object : KeyboardVisibilityEventListener {
                override fun onVisibilityChanged(isOpen: Boolean) {
                    // While the keyboard is open the bottom bar is hidden. The scroll view's top
                    // margin is set to the negative _minus30sdp offset, which pulls the form up,
                    // and it goes back to 0 when the keyboard closes.
                    lnBottom.visibility = if (isOpen) View.GONE else View.VISIBLE
                    // Khi nào bàn phím xuất hiện thì set lại ở scroll view
                    if (isOpen) {
                        val params = (scrollView.layoutParams as? RelativeLayout.LayoutParams)
                        params?.topMargin = resources.getDimensionPixelOffset(R.dimen._minus30sdp)
                        scrollView.layoutParams = params
                    } else {
                        val params = (scrollView.layoutParams as? RelativeLayout.LayoutParams)
                        params?.topMargin = 0
                        scrollView.layoutParams = params
                    }
                }
            })

            /**
             * Show dialog để lựa chọn ngôn ngữ cho ứng dụng
             */
            lnSelectLanguage.setOnClickListener {
                MISACommon.disableView(it)
                showPopupLanguage()
            }

            // The flag is English only when the cached language string contains "en". A null or
            // other value gives false, and setCurrentFlag then stores "vi", so after init the
            // cache holds "en" or "vi".
            setCurrentFlag(CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)?.contains("en") == true)


        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Thiết lập hình ảnh cờ và lưu ngôn ngữ đã chọn
     * @param isEnFlag  Trạng thái của ngôn ngữ, True: tiếng anh, False: tiếng việt
     */
    private fun setCurrentFlag(isEnFlag: Boolean) {
        try {
            // The cache is written before the flag image is set, so the stored language and the
            // shown flag follow the same boolean.
            CacheLanguage.setString(MISAConstant.CACHE_LANGUAGE, if (isEnFlag) "en" else "vi")
            ivNationalFlag.setImageResource(if (isEnFlag) R.drawable.ic_en else R.drawable.ic_vn)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Gán sự kiện của view
     */
    private fun eventListener() {
        try {
            // The clear button shows only while the ID field has focus and holds text; losing
            // focus always hides it.
            edtID.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    focusView()
                    if (edtID.text.isNotEmpty()) lnClearText.visibility = View.VISIBLE
                    else lnClearText.visibility = View.GONE
                } else lnClearText.visibility = View.GONE
            }

            // Focusing either field calls focusView, which scrolls the form up.
            edtPassword.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) focusView()
            }

            // IME "Next" on the ID field moves focus to the password. Returning true consumes the
            // action, and false leaves any other action to the default handling.
            edtID.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtPassword.requestFocus()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

            // IME "Done" on the password field submits the form the same way as the login button.
            edtPassword.setOnEditorActionListener { v, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onLogin()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }


            // Any non-empty text shows the clear button and puts back the normal border, which
            // undoes the error border that validateData sets on an empty field. This watcher does
            // not check focus.
            edtID.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    try {
                        if (edtID.text?.isNotEmpty() == true) {
                            lnClearText.visibility = View.VISIBLE
                            MISACommon.changeBackgroundInputField(lnPhoneEmail, R.drawable.style_edittext_border)
                        } else lnClearText.visibility = View.GONE
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }
            })

            // Same pattern for the password: typing shows the visibility toggle and clears any
            // error border; an empty field hides the toggle.
            edtPassword.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editable: Editable) {
                    try {
                        if (edtPassword.text?.isNotEmpty() == true) {
                            lnHidePassword.visibility = View.VISIBLE
                            MISACommon.changeBackgroundInputField(lnPassword, R.drawable.style_edittext_border)
                        } else lnHidePassword.visibility = View.GONE
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }

                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

                }
            })
            lnClearEnvironmentText.setOnClickListener {
                edtEnvironment.setText(null)
            }


            /**
             * Bắt sự kiện thay đổi input Enviroment
             */
            edtEnvironment.addTextChangedListener(object : TextWatcher {
                // Unlike the other two watchers, this one resets the environment border even when
                // the text is empty.
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().isNotEmpty()) {
                        lnClearEnvironmentText.visibility = View.VISIBLE
                        MISACommon.changeBackgroundInputField(lnEnvironment, R.drawable.style_edittext_border)
                    } else lnClearEnvironmentText.visibility = View.GONE
                    lnEnvironment.setBackgroundResource(R.drawable.style_edittext_border)
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

                }
            })

            // These five views share the onClick handler below.
            ivBack.setOnClickListener(this)
            lnHidePassword.setOnClickListener(this)
            lnClearText.setOnClickListener(this)
            btnLogin.setOnClickListener(this)
            tvForgotPassword.setOnClickListener(this)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Cuộn scroll view xuống theo chiều cao nội dung chính
     */
    private fun focusView() {
        // The scroll is posted 300 ms later on a Handler bound to the current thread's Looper. It
        // scrolls by the whole measured height of lnMainContent, and ScrollView.smoothScrollBy
        // limits the move to the range that can actually be scrolled.
        Handler().postDelayed({
            try {
                scrollView.smoothScrollBy(0, lnMainContent.measuredHeight)
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }, 300)

    }

    override fun onClick(view: View?) {
        // A null view is ignored. Every handled view is first passed to MISACommon.disableView,
        // then dispatched by id, and unknown ids do nothing.
        if (view !== null) {
            try {
                MISACommon.disableView(view)
                when (view.id) {
                    R.id.btnLogin -> {
                        MISACommon.disableView(view)
                        onLogin()
                    }
                    R.id.lnHidePassword -> {
                        showPassword()
                    }
                    R.id.lnClearText -> {
                        // Clearing the ID also puts back the normal border; the text watcher then
                        // hides the clear button because the field is empty.
                        edtID.setText("")
                        MISACommon.changeBackgroundInputField(lnPhoneEmail, R.drawable.style_edittext_border)
                    }
                    R.id.tvForgotPassword -> {
                        startActivity(Intent(this@LoginActivity, RecoverPasswordActivity::class.java))
                    }
                    R.id.ivBack -> {
                        finish()
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }
    }

    /**
     * Cấu hình layout trong suốt
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The window is set up before super.onCreate. The last status bar colour set is white, and
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes the status bar icons dark so they show on it.
        MISACommon.setWindowFlag(this, false)
        window.statusBarColor = ContextCompat.getColor(this, R.color.gray_dark)
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)

        super.onCreate(savedInstanceState)
    }

    /**
     * Hàm login
     */
    private fun onLogin() {
        try {
            // Hides any lockout or attempt message left from a previous try before validating
            // again.
            tvLoginError.visibility = View.GONE
            // Luôn sử dụng một môi trường cố định
            CacheEnvironment.setString("URL_ENVIRONMENT", "https://tenant.example")

            // Đặt lại api service
            ServiceRetrofit.apiService = null
            MISACommon.hideSoftKeyboard(this)
            // validateData returns null when a field is empty or an exception occurs; in that case
            // no login request is sent.
            val loginObject = validateData()
            if (loginObject != null) {
                mPresenter.login(loginObject)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Xử lý các trường hợp có hoặc không có https:// ở ô input text environment
     * @return Trả về là string đã được sử lý
     */
    private fun processDomain(): String = if (edtEnvironment.text.toString().contains("https://")) edtEnvironment.text.toString().toLowerCase(Locale.getDefault()).replace("https://", "") else edtEnvironment.text.toString().toLowerCase(Locale.getDefault())

    /**
     * Ẩn hiện mật khẩu
     */
    private fun showPassword() {
        try {
            // When the password is shown, it switches back to masked text with the hide icon;
            // otherwise HideReturnsTransformationMethod shows plain text. Changing the
            // transformation method moves the cursor, so setSelection puts it back at the end of
            // the text.
            if (showPassword) {
                edtPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                edtPassword.setSelection(edtPassword.text.length)
                ivHidePassword.setImageResource(R.drawable.ic_hide_password) // Nếu đang ở trạng thái hiện password thì sẽ thay đổi hình ảnh khi click
            } else {
                edtPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                edtPassword.setSelection(edtPassword.text.length)
                ivHidePassword.setImageResource(R.drawable.ic_show_password)
            }
            // The flag is flipped only after the new state has been applied, so it always
            // describes what is currently on screen.
            showPassword = !showPassword
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Show dialog cho phép user lựa chọn ngôn ngữ trong ứng dụng
     */
    private fun showPopupLanguage() {
        try {
            val languageData = MISACommon.getDataLanguage(this)
            // The selection callback does nothing when the chosen option equals the cached
            // language. Otherwise it updates the flag and cache first, then passes the option to
            // setLanguage.
            val popupLanguage = LanguagePopup(this, {
                if (it.option != CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE)) {
                    setCurrentFlag(it.option == "en")
                    setLanguage(it.option)
                }
            })
            popupLanguage.width = LinearLayout.LayoutParams.WRAP_CONTENT
            popupLanguage.height = LinearLayout.LayoutParams.WRAP_CONTENT
            // Marks as selected the entry whose option matches MISACommon.getCacheLanguage, so the
            // popup shows the current choice.
            languageData.forEach { obj ->
                obj.isSelected = obj.option == MISACommon.getCacheLanguage()
            }
            popupLanguage.setLanguageData(languageData)
            // The dropdown is anchored under lnSelectLanguage, shifted left by _90sdp and down by
            // _5sdp.
            popupLanguage.showAsDropDown(lnSelectLanguage,
                    -resources.getDimensionPixelOffset(R.dimen._90sdp),
                    resources.getDimensionPixelOffset(R.dimen._5sdp),
                    Gravity.BOTTOM
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Kiểm tra validate dữ liệu đầu vào form đăng nhập
     * @return Trả về các tham số trong form đăng nhập
     */
    private fun validateData(): LoginObject? {
        try {
            // The ID is checked before the password, so when both are empty only the ID error,
            // shake and keyboard are shown. For example, ID "" with password "x" fails here, and
            // ID "a" with password "" fails in the next branch.
            if (MISACommon.isNullOrEmpty(edtID.text.toString())) {
                val message = getString(R.string.validate_misa_id)
                MISACommon.showToastError(this, message)
                MISACommon.changeBackgroundInputField(lnPhoneEmail, R.drawable.style_edittext_border_error)
                edtID.requestFocus()
                lnPhoneEmail.startAnimation(MISACommon.shakeError())
                MISACommon.showKeyboardWithEditText(edtID)
            } else if (MISACommon.isNullOrEmpty(edtPassword.text.toString())) {
                val message = getString(R.string.validate_password)
                MISACommon.showToastError(this, message)
                MISACommon.changeBackgroundInputField(lnPassword, R.drawable.style_edittext_border_error)
                edtPassword.requestFocus()
                MISACommon.showKeyboardWithEditText(edtPassword)
                lnPassword.startAnimation(MISACommon.shakeError())
            } else return LoginObject(edtID.text.toString(), edtPassword.text.toString())

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

        // Reached after either validation failure or a caught exception; only the success branch
        // returns a LoginObject.
        return null
    }

    /**
     * Xử lý sau khi đăng nhập thành công: kiểm tra quyền sử dụng ứng dụng rồi điều hướng
     */
    override fun loginSuccess() {
        // The organisation cached from an earlier session is cleared before the new user is
        // checked.
        AppPreferences.setString("CACHE_ORGANIZATION", "") // Xoá tổ chức hiện tại của phiên trước đó (nếu có)

        val cacheUser = AppPreferences.getCacheUser()
        val applications = cacheUser.applications
        // The user is valid when the lowercased applications string contains any of eight names as
        // a substring. For example, "NEWSFEED,Other" contains "newsfeed" and is accepted. A null
        // applications value makes every comparison false, and "TaskBoard" passes through the
        // "task" match.
        val isValidUser = applications?.lowercase(Locale.ROOT)?.contains("Newsfeed".lowercase(Locale.ROOT)) == true ||
                applications?.lowercase(Locale.ROOT)?.contains("Contact".lowercase(Locale.ROOT)) == true ||
                applications?.lowercase(Locale.ROOT)?.contains("BookingRoom".lowercase(Locale.ROOT)) == true ||
                applications?.lowercase(Locale.ROOT)?.contains("Recruitment".lowercase(Locale.ROOT)) == true ||
                applications?.lowercase(Locale.ROOT)?.contains("Task".lowercase(Locale.ROOT)) == true ||
                applications?.lowercase(Locale.ROOT)?.contains("EmployeesProfile".lowercase(Locale.ROOT)) == true ||
                applications?.lowercase(Locale.ROOT)?.contains("EmployeeSelfService".lowercase(Locale.ROOT)) == true ||
                applications?.lowercase(Locale.ROOT)?.contains("AMISProcess".lowercase(Locale.ROOT)) == true
        // The permission check comes first, so a first-time user without any listed application
        // sees the error and stays on this screen instead of reaching password setup.
        when {
            !isValidUser ->{
                val message = getString(R.string.no_app_permission)
                showMessage(message)
            }
            cacheUser.isFirstTimeLogin == true -> {
                // First-time users are sent to password setup and everyone else to the main
                // screen, both through navigator.startActivityAtRoot.
                navigator.startActivityAtRoot(SettingPasswordActivity::class.java)
            }
            else -> {
                navigator.startActivityAtRoot(MainActivity::class.java)
            }
        }


    }

    /**
     * Sai mật khẩu
     */
    override fun onPasswordIncorrect(count: Int) {
        tvLoginError.visibility = View.VISIBLE
        // The remaining count is padded to two digits: 3 becomes "03", and 12 stays "12".
        tvLoginError.text = "Tài khoản sẽ bị khóa nếu nhập sai mật khẩu liên tiếp ${count.toString().padStart(2, '0')} lần."
    }


    /**
     * Chuyển đến màn hình chọn đơn vị làm việc
     */
    override fun onSelectTernantWorking(responseLogin: LoginResponse) {
        // The whole login response is serialised to a JSON string under "RESPONSE_LOGIN" so that
        // TenantActivity can rebuild it.
        val intent = Intent(this, TenantActivity::class.java)
        intent.putExtra("RESPONSE_LOGIN", MISACommon.convertObjectToJsonString(responseLogin))
        startActivity(intent)
    }

    override fun navigateToTwoFactorScreen(loginObject: LoginObject) {

        // The submitted LoginObject is serialised to JSON under "BUNDLE_LOGIN" for the two-factor
        // screen.
        startActivity(Intent(this, TwoFactorAuthActivity::class.java).putExtra("BUNDLE_LOGIN", MISACommon.convertObjectToJsonString(loginObject)))

    }

    override fun onAccountNotExist() {
        // Unlike the password errors, this one goes through showMessage instead of the inline
        // tvLoginError text.
        val message = getString(R.string.sub_code_error_102)
        showMessage(message)
    }

    /**
     * Tài khoản đã bị khóa bởi sai mật khẩu nhiều lần
     */
    override fun onAccountHasBeenLocked() {
        // Fixed inline lockout message; it stays visible until the next onLogin call hides
        // tvLoginError.
        tvLoginError.visibility = View.VISIBLE
        tvLoginError.text =
                "Tài khoản đã bị khóa do nhập sai thông tin đăng nhập quá 5 lần.\nXin vui lòng liên hệ với quản trị hệ thống."
    }
}
