package com.cyretro.amis.screen.main.personal.setting.secure.passcode.enterpasscode

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cyretro.amis.R
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.activity_enter_pass_code.*

/**
 * Màn hình nhập mã khóa ứng dụng. AMISApplication.checkPassCode mở màn hình này khi ứng dụng trở lại
 * trước mặt người dùng và cài đặt KEY_SETTING_PASS_CODE đang bật (SecureFragment bật nó và lưu mã
 * KEY_PASS_CODE). Đúng mã thì đóng màn hình, sai mã thì báo lỗi và nhập lại.
 */
class EnterPassCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enter_pass_code)
        btnConfirm.setOnClickListener {
            if (edtPassCode.text.toString() == AppPreferences.getString("KEY_PASS_CODE")) {
                finish()
            } else {
                edtPassCode.setText("")
                tvError.visible()
            }
        }
    }

    /**
     * Quay lại không bỏ qua được mã khóa: đưa ứng dụng ra nền, màn hình vẫn chờ mã
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }
}
