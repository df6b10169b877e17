package com.cyretro.amis.screen.reviews.model

/**
 * Each period kind carries a fixed numeric type: 1, 2 or 3.
 */
enum class EReviewPeriod(val type:Int){
    MY_REVIEW(1), // Kỳ đánh giá của tôi
    I_REVIEW(2),  // Kỳ đánh giá tôi đánh giá
    I_APPROVE(3) // Kỳ đánh giá tôi phê duyệt
}
