package com.cyretro.amis.screen.process.enum_

/**
 * trang thai bo sung dung cho binh luan cua phieu ke toan
 */
enum class EStatusCommentTypeAccounting(val value : Int) {
    /**
     * Da chi
     */
    SpentMoney(1),
    /**
     * chua chi
     */
    NotPaidYet(2),
    /**
     * Da quyet toan
     */
    Settlement(3),
    /**
     * Chua quyet toan
     */
    Unpaid(4),
    /**
     * Dang xem xet
     */
    Pending(5)
}
