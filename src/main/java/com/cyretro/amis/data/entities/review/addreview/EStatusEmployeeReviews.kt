package com.cyretro.amis.data.entities.review.addreview

/**
 * Codes run 1 to 4; use value, not ordinal, which starts at 0.
 */
enum class EStatusEmployeeReviews(val value: Int) {
    PENDING_APPROVAL(1),
    APPROVED(2), // Đã Phê duyệt
    NOT_APPROVAL(3), // Không phê duyệt
    REJECT_APPROVAL(4)
}
