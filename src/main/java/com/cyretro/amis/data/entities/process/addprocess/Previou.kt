package com.cyretro.amis.data.entities.process.addprocess

/**
 * Entity get detail Input in [ProcessStep]
 */
data class Previou (
    /**
     * Mã trường thông tin
     * cấu trúc mã: NhomTruongThongTin.MaTruongThongTin
     */
    val InputCode: String,
    /**
     * ID của bước thực hiện quy trình lấy dữ liệu đầu ra
     * của trường thông tin được gọi là đầu ra
     */
    val ProcessStepID:String,
)
