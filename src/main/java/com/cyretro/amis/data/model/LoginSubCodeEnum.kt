/*
 * Pairs each numeric login sub-code with the Android string resource ID of the message for that
 * code.
 */
package com.cyretro.amis.data.model

import com.cyretro.amis.R

/**
 * value is the numeric sub-code and content is an R.string resource ID, not the text itself; the
 * codes are not contiguous, so 7 to 9 and 12 have no entry.
 */
enum class LoginSubCodeEnum(
    val value: Int,
    val content: Int
) {
    ErrorMISAID(1, R.string.login_error_misa_id),

    //Không tìm thấy hệ thống
    TenantNotFound(2, R.string.login_tenant_not_found),

    //Hệ thống không hỗ trợ amis mobile
    TenantNotAllowed(3, R.string.login_tenant_not_allowed),
    TokenInvalid(4, R.string.login_token_invalid),

    //Người dùng không có ứng dụng mobile cho phép
    UserWithNoAllowedApplication(5, R.string.login_user_no_allowed_app),

    //Người dùng không tồn tại
    UserNotFound(6, R.string.login_user_not_found),
    NeedInputCaptcha(10, R.string.login_need_input_captcha),
    CaptchaInvalid(11, R.string.login_captcha_invalid),
    BlockedBySecurityPolicy(13, R.string.login_blocked_security_policy),
    UserIsDeleted(14, R.string.login_user_is_delete),
    MemberIsNotUser(15, R.string.login_member_is_not_user),
    UserInactive(16, R.string.login_member_is_not_user),
    /**
     * From here the codes are 100 and above; these entries carry the MISAID_ prefix in their
     * names, apart from TooManyFailedAttempts at 145.
     */
    MISAID_InvalidClient(100, R.string.login_invalid_client),
    MISAID_WrongUserNamePassword(102, R.string.login_wrong_user_name_password),
    MISAID_AccountIsLocked(103, R.string.login_account_locked),
    MISAID_EmailNotActive(104, R.string.login_email_not_active),
    MISAID_MobileNotActive(106, R.string.login_mobile_not_active),
    MISAID_InvalidScope(110, R.string.login_invalid_scope),
    MISAID_OTPWasSent(122, R.string.login_otp_was_send),
    TooManyFailedAttempts(145, R.string.login_too_many_failed)
}
