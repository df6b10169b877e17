package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * Same fields as Rejected. InputCode and Value are typed Any, so callers must check their runtime
 * type before comparing them with Operator.
 */
data class MovePreviou(
    /*
     * Kiểu thao tác trỏ tới ProcessResultStep dùng cho trường hợp đánh giá tiếp theo
     * 1: Kế tiếp theo,  2: Bước trước đó,  3: Kế tiếp dự kiến, 0: Chuyển tới bước đánh giá”
     */
    @SerializedName("Action") val action: Int,

    /**
     * Mã trường thông tin dùng để đánh giá chuyển
     * bước quy trình được biểu diễn dưới dạng NhomTruongThongTin.MaTruongThongTin
     */
    @SerializedName("InputCode") val inputCode: Any,
    /**
     * Điều kiện
     */
    @SerializedName("Operator") val operator: String,
    /**
     * ID bước xử lý kết quả hiện tại
     */
    val ProcessResultStepID: String,
    /*
     * Giá trị so sánh
     */
    @SerializedName("Value") val value: Any
)
