/*
 * Lets the user pick a new password in two masked fields. confirm checks the fields locally and
 * passes only a valid, matching password to the presenter. The presenter answers through the three
 * view callbacks. On success a dialog appears, and closing it opens MainActivity through the
 * navigator. Two flags hold whether each field currently shows its text in the clear.
 */
package com.cyretro.amis.screen.login.settingpasword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.MainActivity
import kotlinx.android.synthetic.main.activity_setting_password.*

class SettingPasswordActivity : BaseActivity<ISettingPasswordContract.IPresenter>(),
    ISettingPasswordContract.IView {


    override fun getLayoutID(): Int {
        return R.layout.activity_setting_password
    }

    // The presenter gets this activity as its view and shares the activity's compositeDisposable
    // for its work.
    override fun getPresenter(): ISettingPasswordContract.IPresenter {
        return SettingPasswordPresenter(this, compositeDisposable)
    }

    // The window is set up before super.onCreate. The light status bar flag makes the bar's icons
    // dark so they show against the white colour set just after.
    override fun onCreate(savedInstanceState: Bundle?) {
        MISACommon.setWindowFlag(this, false)
        window.statusBarColor = ContextCompat.getColor(this, R.color.gray_dark)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        super.onCreate(savedInstanceState)

    }

    // The lambda is the dialog's consumer, so MainActivity opens only once the dialog is
    // dismissed, not when it appears.
    override fun onSettingPasswordSucceed() {
        ChangePasswordSucceedDialog {
            navigator.startActivityAtRoot(MainActivity::class.java)
        }.show(supportFragmentManager)
    }

    // This is reached from the presenter's answer, not from the local checks. It writes to the
    // same tvError label those checks use.
    override fun passwordIncorrect() {
        tvError.visibility = View.VISIBLE
        tvError.text = "Định dạng mật khẩu không hợp lệ"
    }

    override fun unknownError() {
        showMessage(getString(R.string.ApplicationError))
    }


    override fun initView() {
        ivBack.setOnClickListener { finish() }
        btnConfirm.setOnClickListener { confirm() }
        lnHideNewPassword.setOnClickListener {
            showNewPassword()
        }
        lnHideConfirmPassword.setOnClickListener {
            showConfirmPassword()
        }

        // On the keyboard's Next action, focus moves to the confirm field, and returning true
        // consumes the action. Any other action returns false and keeps its default handling.
        edtNewPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    edtConfirmPassword.requestFocus()
                    return true;
                }
                return false;
            }
        })

        // The eye toggle shows only while the field has text. Clearing the field hides it again,
        // so there is nothing to reveal on an empty field.
        edtNewPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                try {
                    val password = edtNewPassword.text
                    if (password != null && password.isNotEmpty()) {
                        lnHideNewPassword.visibility = View.VISIBLE
                        MISACommon.changeBackgroundInputField(lnNewPassword, R.drawable.style_edittext_border)
                    } else {
                        lnHideNewPassword.visibility = View.GONE

                    }

                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })

        // On the keyboard's Done action in the confirm field, the form submits just as the confirm
        // button does.
        edtConfirmPassword.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirm()
                    return true;
                }
                return false;
            }
        })

        edtConfirmPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                try {
                    val password = edtConfirmPassword.text
                    if (password != null && password.isNotEmpty()) {
                        lnHideConfirmPassword.visibility = View.VISIBLE
                        MISACommon.changeBackgroundInputField(lnNewPassword, R.drawable.style_edittext_border)
                    } else {
                        lnHideConfirmPassword.visibility = View.GONE
                    }

                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        })

    }

    // Both flags start false, so the first tap on a toggle shows that field's text. Each flag
    // flips only after its swap has been applied.
    private var isShowNewPassword = false
    private var isShowConfirmPassword = false


    /**
     * hien thi mat khau o ong
     */
    private fun showConfirmPassword() {
        try {
            if (isShowConfirmPassword) {
                edtConfirmPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                edtConfirmPassword.setSelection(edtConfirmPassword.text.length)
                ivHideConfirmPassword.setImageResource(R.drawable.ic_hide_password)
            } else {
                edtConfirmPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                edtConfirmPassword.setSelection(edtConfirmPassword.text.length)
                ivHideConfirmPassword.setImageResource(R.drawable.ic_show_password)

            }
            isShowConfirmPassword = !isShowConfirmPassword

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     *  hien thi mat khau
     */
    private fun showNewPassword() {
        try {
            if (isShowNewPassword) {
                edtNewPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                edtNewPassword.setSelection(edtNewPassword.text.length)
                ivHideNewPassword.setImageResource(R.drawable.ic_hide_password)
            } else {
                edtNewPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
                edtNewPassword.setSelection(edtNewPassword.text.length)
                ivHideNewPassword.setImageResource(R.drawable.ic_show_password)
            }
            isShowNewPassword = !isShowNewPassword

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    // Checks run in order and the first failure wins. Each failure shows one message, puts focus
    // and the keyboard on the field at fault, and returns without calling the presenter.
    fun confirm() {
        val newPassword = edtNewPassword.text.toString()
        val confirmPassword = edtConfirmPassword.text.toString()

        if (newPassword.isEmpty()) {
            MISACommon.showKeyboardWithEditText(edtNewPassword)
            tvError.visibility = View.VISIBLE
            tvError.text = "Vui lòng nhập mật khẩu mới"
            return
        }

        // The pattern needs an uppercase letter, a lowercase letter, a digit and one of
        // #?!@$%^&*-, in any order, and at least 8 characters in total. "Abcdef1!" passes, while
        // "abcdef1!" fails because it has no uppercase letter.
        if (!newPassword.matches(Regex("^(?=.*?[A-Z])(?=.*?[a-z])(?=.*?[0-9])(?=.*?[#?!@\$%^&*-]).{8,}\$"))) {
            MISACommon.showKeyboardWithEditText(edtNewPassword)
            tvError.visibility = View.VISIBLE
            tvError.text =
                "Mật khẩu phải gồm ít nhất 8 ký tự trong đó phải bao gồm cả chữ cái, số và ký tự đặc biệt #?!@\$%^&*-\n"
            return
        }

        if (confirmPassword.isEmpty()) {
            MISACommon.showKeyboardWithEditText(edtConfirmPassword)
            tvError.visibility = View.VISIBLE
            tvError.text = "Vui lòng nhập mật khẩu xác nhận"
            return
        }

        // The comparison is exact and case-sensitive, so "Abcdef1!" against "abcdef1!" shows the
        // mismatch message.
        if (newPassword != confirmPassword) {
            MISACommon.showKeyboardWithEditText(edtConfirmPassword)
            tvError.visibility = View.VISIBLE
            tvError.text = "Mật khẩu xác nhận không chính xác"
            return
        }

        // The error label is hidden only after all four checks pass, just before the password goes
        // to the presenter.
        tvError.visibility = View.GONE
        mPresenter.confirm(newPassword)
    }

}
