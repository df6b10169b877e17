package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * Entity get detail Input in [ProcessStep]
 */
data class Previou (
    /**
     * Mã trường thông tin
     * cấu trúc mã: NhomTruongThongTin.MaTruongThongTin
     */
    @SerializedName("InputCode") val inputCode: String,
    /**
     * ID của bước thực hiện quy trình lấy dữ liệu đầu ra
     * của trường thông tin được gọi là đầu ra
     */
    @SerializedName("ProcessStepID") val processStepID:String,
)
