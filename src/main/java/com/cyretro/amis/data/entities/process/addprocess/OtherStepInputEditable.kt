package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * Entity get detail Input in [ProcessStep]
 */
data class OtherStepInputEditable (
    /**
     * Mã trường thông tin được sửa
     * cấu trúc mã: NhomTruongThongTin.MaTruongThongTin
     */
    @SerializedName("InputCode") val inputCode:String

)
