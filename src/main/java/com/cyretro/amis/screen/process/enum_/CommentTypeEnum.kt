package com.cyretro.amis.screen.process.enum_

/**
 * Plain Int constants rather than an enum, so nothing enforces uniqueness: each number must stay
 * distinct and unchanged. They currently run 1 to 31 with no gaps.
 */
object CommentTypeEnum {
    /**
     * Binh luan
     */
    val COMMENT = 1

    /**
     * tao phieu moi
     */
    val CREATE_PROCESS = 2

    /**
     * phe duyet phieu
     */
    val APPROVE_PROCESS = 3

    /**
     * chuyen buoc tiep theo
     */
    val MOVE_NEXT = 4

    /**
     * tu choi
     */
    val REJECT_PROCESS = 5

    val MOVE_PREVIOUS = 6

    /**
     * Hoan thanh
     */
    val COMPLETE_PROCESS = 7

    val DataInputChange = 8

    /**
     * Khi hủy phiếu
     */
    val CANCEL_REQUEST = 9

    /**
     * Gui lai
     */
    val RESEND_REQUEST = 10

    /**
     * chuyen xu ly
     */
    val REASSIGN_REQUEST = 11

    /**
     * Khi được giao đến
     */
    val REASSIGNED_TO_ME = 12

    /**
     * Chuyển tiếp phiếu nhờ duyệt
     */
    val CompleteTheApprovalStep = 13

    /**
     * từ chối những bước giải trình khi chưa nhận phiếu
     */
    val RejectedAndFinish = 14

    /**
     * Insertnewsfeed
     */
    val InsertNewsfeed = 15

    /**
     * Thực hiện xử lý tự động ở bước
     */
    val AutoProcess = 16

    /**
     * Hoàn tác bước
     */
    val UndoProcess = 17

    /**
     * Thêm người nhờ duyệt/xử lý bước
     */
    val ADD_PEOPLE_REPLATE = 18

    /**
     * Insert link liên kết giữa các phiếu
     */
    val LINK = 19

    /**
     * Kích hoạt lại link liên kết từ dòng thời gian
     */
    val LINK_ORI = 20

    /**
     * Đổi tên phiếu
     */
    val CHANGE_TITLE = 21

    /**
     * Thực hiện xử lý tự động ở bước kế toán
     */
    val AutoProcessAccounting = 22
    val TASK = 23

    /**
     * Loại comment dành cho amisTs
     * Tạo công việc
     */
    val AMIS_TS = 24

    /**
     * Chuyển người xử lý
     */
    val HAND_OVER = 25

    /**
     * Tạo lời khuyên phiếu
     */
    val HAND_OVER_ADVISOR = 26
    /**
     * Khi bắt đầu cho lời khuyên một bước
     */
    val INSERT_ADVISOR = 27
    /**
     * Khi xóa lời khuyên một bước
     */
    val DELETE_ADVISOR = 28

    /**
     * Thay đổi lời khuyên một bước
     */
    val UPDATE_ADVISOR = 29

    /**
     * Đồng ý lời khuyên một bước
     */
    val AGREE_ADVISOR = 30

    /**
     * Từ chối lời khuyên một bước
     */
    val REJECT_ADVISOR = 31
}
