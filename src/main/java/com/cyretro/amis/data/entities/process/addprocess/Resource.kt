package com.cyretro.amis.data.entities.process.addprocess

/**
 * File chi tiết model Resource (Array[List<Resource> Resource[]])
 */
data class Resource(
    /**
     * Mã danh mục
     */
    val Code: String,
    /**
     * Danh sách item thỏa điều kiện đã chọn
     * và dữ liệu đối chiếu
     */
    val Data: ArrayList<DataResourceProcess>,
    /**
     * Tên danh mục
     */
    val Name: String
)
