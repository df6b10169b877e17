package com.cyretro.amis.screen.reviews.ireview.enum_

enum class PeerEnum(val code: Int) {
    MANAGER_REVIEW(0),// đánh giá cho quản lý
    COLLEAGUE_REVIEW(1); // đánh giá cho đồng nghiệp
    companion object {
        val DEFAULT = COLLEAGUE_REVIEW

        /**
         * A null or unknown code gives COLLEAGUE_REVIEW, the same as DEFAULT.
         */
        fun enumOf(code: Int?): PeerEnum {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return COLLEAGUE_REVIEW
        }
    }
}
