package com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail

/**
 * Loại gửi bài viết
 */
enum class ETypeSendPost {
  /**
   * bài viết chúc mừng sinh nhật
   */
    BIRTHDAY,

  /**
   * Bài viết chéo niềm tự hào
   */
    PERSONAL_ACCOMPLISHMENT,

  /**
   * Bài viết chéo tự hào khác
   */
    OTHERS
}
