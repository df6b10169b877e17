package com.cyretro.amis.data.entities.process.addprocess

import com.google.gson.annotations.SerializedName
/**
 * File chi tiết model Resource (Array[List<Resource> Resource[]])
 */
data class Resource(
    /**
     * Mã danh mục
     */
    @SerializedName("Code") val code: String,
    /**
     * Danh sách item thỏa điều kiện đã chọn
     * và dữ liệu đối chiếu
     */
    @SerializedName("Data") val data: ArrayList<DataResourceProcess>,
    /**
     * Tên danh mục
     */
    @SerializedName("Name") val name: String
)
