package com.cyretro.amis.data.entities.process.addprocess

/**
 * Entity get detail Input in [ProcessStep]
 */
data class OtherStepInputEditable (
    /**
     * Mã trường thông tin được sửa
     * cấu trúc mã: NhomTruongThongTin.MaTruongThongTin
     */
    val InputCode:String

)
