/*
 * Pairs each review filter with a string resource and a code; no entry has code 3, so the codes go
 * 0, 1, 2, 4.
 */
package com.cyretro.amis.screen.reviews.ireview.enum_

import android.content.Context
import androidx.annotation.StringRes
import com.cyretro.amis.R

enum class ReviewsStatusEnum(@StringRes val title:Int, val code: Int) {
    ALL(R.string.All, 0),
    NO_SEND(R.string.no_send, 1),
    SENT(R.string.sent, 2),
    NO_REVIEWS(R.string.no_reviews, 4);

    companion object {
        val DEFAULT = ALL
        /**
         * Picks the same string as each entry's title by code; null or unknown codes, e.g. 3, show
         * the sent text.
         */
        fun getContent(code: Int?, context: Context) : String {
            return when(code){
                ALL.code -> context.getString(R.string.All)
                NO_SEND.code -> context.getString(R.string.no_send)
                SENT.code -> context.getString(R.string.sent)
                NO_REVIEWS.code -> context.getString(R.string.no_reviews)
                else -> context.getString(R.string.sent)
            }
        }
        /**
         * Null or unmatched codes fall back to ALL, not to SENT as in getContent.
         */
        fun enumOf(code: Int?): ReviewsStatusEnum {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return ALL
        }
    }
}
