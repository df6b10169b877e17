package com.cyretro.amis.data.storage.sharef

/**
 * Cache không bị xoá khi đăng xuất (lựa chọn thông báo cập nhật, thời điểm kiểm tra danh sách ứng dụng)
 */
object CacheFree : PreferenceStore("AMIS_FREE", "CacheFree")
