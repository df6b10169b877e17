package com.cyretro.amis.screen.process.enum_

/**
 * Declaration order differs from value order (PaySupplier is ordinal 0 but value 3), so match
 * codes by value, never by ordinal.
 */
enum class ETypeSuggestAccounting(val value: Int) {
    /**
     * Thanh toán nhà cung cấp
     */
    PaySupplier(3),

    /**
     * Đề nghị thanh toán
     */
    SuggestPayBill(2),

    /**
     * Đề nghị tạm ứng
     */
    SuggestAdvance(1),

    /**
     * Đề nghị quyết toán tạm ứng
     */
    SuggestSettlementAdvance(4)
}
