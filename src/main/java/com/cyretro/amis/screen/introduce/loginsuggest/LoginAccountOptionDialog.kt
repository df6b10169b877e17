package com.cyretro.amis.screen.introduce.loginsuggest

/**
 * Hộp thoại gợi ý tài khoản đăng nhập. LoginActivity chỉ giữ một tham chiếu (chưa mở lần nào),
 * nên lớp chưa có thành viên nào.
 */
class LoginAccountOptionDialog
