package com.cyretro.amis.data.storage.sharef

/**
 * Cấu hình môi trường (URL_ENVIRONMENT: địa chỉ máy chủ; BACKEND_URL: scheme+host của máy chủ thay thế cho cả năm client), giữ lại khi đăng xuất
 */
object CacheEnvironment : PreferenceStore("AMIS_ENVIRONMENT", "CacheEnvironment")
