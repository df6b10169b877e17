package com.cyretro.amis.data.entities.process.detailprocess

/**
 * Codes skip 2 and 4, so map by value, never by ordinal.
 */
enum class EnumDocumentStatusWesign(val value: Int) {
    Processing(0), //Đang trình ký
    SignComplete(1), //Hoàn tất ký
    Reject(3), //Trả về
    Cancel(5); // Đã hủy
}
