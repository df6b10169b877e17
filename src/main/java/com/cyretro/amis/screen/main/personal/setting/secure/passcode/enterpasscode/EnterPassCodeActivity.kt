package com.cyretro.amis.screen.main.personal.setting.secure.passcode.enterpasscode

import androidx.appcompat.app.AppCompatActivity

/**
 * Màn hình nhập mã khóa ứng dụng. AMISApplication.checkPassCode mở màn hình này khi ứng dụng trở lại
 * trước khi cài đặt KEY_SETTING_PASS_CODE bật; cây mã nguồn không có màn hình cài mã khóa nào (không nơi nào
 * bật cài đặt đó hay lưu mã), nên màn hình chưa có nội dung.
 */
class EnterPassCodeActivity : AppCompatActivity()
