/*
 * Runs the recover-password screen by checking that an employee code was typed and passing a
 * non-empty code to the presenter. The result comes back through the view callbacks. The confirm
 * button and the keyboard's Done action both go through confirm. Focus and text listeners keep the
 * clear-text button in step with whether the field is focused and has content. The presenter is
 * built in getPresenter from this activity and the compositeDisposable it inherits.
 */
package com.cyretro.amis.screen.login.recoverpassword

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.activity_recover_password.*

class RecoverPasswordActivity : BaseActivity<IRecoverPasswordContract.IPresenter>(), IRecoverPasswordContract.IView{
    override fun initView() {
        MISACommon.setHeightStatusBar(this, viewStatusBar)

        ivBack.setOnClickListener {
            this.finish()
        }

        // Clearing also resets the field's border to the normal style, not just its text. Setting
        // empty text fires afterTextChanged, which hides the clear button.
        lnClearText.setOnClickListener {
            edtEmployeeCode.setText("")
            MISACommon.changeBackgroundInputField(lnEmployeeCode, R.drawable.style_edittext_border)
        }

        btnConfirm.setOnClickListener {
            confirm(edtEmployeeCode.text.toString())
        }

        edtEmployeeCode.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true only for Done marks that action as handled. Other IME actions
                // return false and get default handling.
                return if (actionId == EditorInfo.IME_ACTION_DONE) {
                    confirm(edtEmployeeCode.text.toString())
                    true
                } else {
                    false
                }
            }
        })

        // The clear button shows only while the field is focused and non-empty. Losing focus
        // always hides it, whatever the content.
        edtEmployeeCode.setOnFocusChangeListener { v, hasFocus ->
            if(hasFocus) {
                if(edtEmployeeCode.text.isNotEmpty()) {
                    lnClearText.visibility = View.VISIBLE
                } else {
                    lnClearText.visibility = View.GONE
                }
            } else {
                lnClearText.visibility = View.GONE
            }
        }

        edtEmployeeCode.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            // Any non-empty text shows the clear button and restores the normal border. Empty text
            // only hides the button and leaves the border unchanged.
            override fun afterTextChanged(p0: Editable) {
                try {
                    if (edtEmployeeCode.text != null && edtEmployeeCode.text.isNotEmpty()) {
                        lnClearText.visibility = View.VISIBLE
                        MISACommon.changeBackgroundInputField(
                            lnEmployeeCode,
                            R.drawable.style_edittext_border
                        )
                    } else {
                        lnClearText.visibility = View.GONE
                    }
                } catch (e: Exception){
                    MISACommon.handleException(e)
                }
            }
        })
    }

    // An empty code never reaches the presenter; instead the keyboard opens on the field and the
    // inline error is shown. Otherwise the error is hidden before the request starts. The text is
    // not trimmed, so a code made only of spaces is passed on.
    fun confirm(employeeCode: String) {
        if(employeeCode.isEmpty()) {
            MISACommon.showKeyboardWithEditText(edtEmployeeCode)
            tvError.visibility = View.VISIBLE
            tvError.text = "Bạn chưa nhập mã nhân viên"
        } else {
            tvError.visibility = View.GONE
            mPresenter.confirm(employeeCode)
        }
    }

    // The locked-account case is shown inline in tvError. The other outcomes go through
    // showMessage.
    override fun accountHasBeenLocked() {
        tvError.visibility = View.VISIBLE
        tvError.text =
            "Tài khoản đã bị khóa do nhập sai thông tin đăng nhập quá 5 lần.\nXin vui lòng liên hệ với quản trị hệ thống.\n"
    }

    override fun employeeCodeIncorrect() {
        showMessage("Mã nhân viên không đúng")
    }

    override fun unknownError() {
        val error = getString(R.string.ApplicationError)
        showMessage(error)
    }

    // After showing the success message, the screen closes itself.
    override fun recoverPasswordSuccess() {
        showMessage("Lấy lại mật khẩu thành công")
        this.finish()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_recover_password
    }

    override fun getPresenter(): IRecoverPasswordContract.IPresenter {
        return RecoverPasswordPresenter(this, compositeDisposable)
    }

    // Window and status-bar styling runs before super.onCreate performs the base setup.
    override fun onCreate(savedInstanceState: Bundle?) {
        MISACommon.setWindowFlag(this, false)
        window.statusBarColor = ContextCompat.getColor(this, R.color.gray_dark)
        getWindow().decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)

        super.onCreate(savedInstanceState)
    }
}
