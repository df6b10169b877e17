package com.cyretro.amis.screen.main.personal.setting.secure

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.setting.SettingPresenter
import kotlinx.android.synthetic.main.fragment_secure.*

/**
 * Màn hình bảo mật: bật/tắt mã khóa ứng dụng. Khi bật, mã nhập ở đây được lưu (KEY_PASS_CODE) và
 * KEY_SETTING_PASS_CODE bật lên, để AMISApplication.checkPassCode mở EnterPassCodeActivity mỗi khi
 * ứng dụng trở lại trước mặt người dùng.
 */
class SecureFragment : BaseFragment<SettingPresenter>() {

    override fun getLayoutId(): Int = R.layout.fragment_secure

    override fun getPresenter(): SettingPresenter = SettingPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            ivBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            swPassCode.isChecked = AppPreferences.getBoolean("KEY_SETTING_PASS_CODE", false)
            swPassCode.setOnClickListener {
                if (swPassCode.isChecked) {
                    val passCode = edtPassCode.text.toString()
                    // Bật chỉ khi đã nhập đủ mã 4 chữ số
                    if (passCode.length != PASS_CODE_LENGTH) {
                        swPassCode.isChecked = false
                        showMessage(getString(R.string.pass_code_required))
                        return@setOnClickListener
                    }
                    AppPreferences.setString("KEY_PASS_CODE", passCode)
                    edtPassCode.setText("")
                }
                AppPreferences.setBoolean("KEY_SETTING_PASS_CODE", swPassCode.isChecked)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        const val PASS_CODE_LENGTH = 4
    }
}
