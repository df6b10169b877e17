package com.cyretro.amis.data.entities.process.addprocess

/**
 * Codes skip 3, and EMPTY uses 29834 though declared mid-list, so match by value and give new
 * entries unused codes.
 */
enum class EScreenProcess(val value: Int) {
    ICON_TEXT(0), // Không có dữ liệu -> add mặc định 1 text box
    EDIT_TEXT(1), // Một dòng/ Nhiều dòng/ Date/ DateTime/ Số/ Ghi chú/ Tổ chức/ Nhân viên/ Vị trí công việc - Work Position
    LIST(2), // Chọn 1 / + Nhiều
    TABLE(4), // Bảng/ Danh mục chi tiết
    AUTO_INCREMENT(5), // Mã tự động tăng
    HEADER(6), // Section Header
    BOTTOM(7), // Bước đệm
    WEBVIEW(8),
    PERCENT(9),
    EMAIL(10),
    FORMULA(11), //  Công thức
    PROFILE(12), // Cấp máy tính, điện thoại
    EMPTY(29834), //rong
    SUPPLIER(13), //Nhà cung cấp
    REQUESTS_FOR_ADVANCES(14), //Đề nghị tạm ứng
    ASSET(15), //Tài sản
}
