/*
 * Maps filter-type codes to entries and labels. The codes are not contiguous: 1 to 4, then 6, then
 * 7 to 9 for the visibility entries.
 */
package com.cyretro.amis.screen.process.data.enums

import android.content.Context
import com.cyretro.amis.R

enum class ProcessFilterTypeEnum(val title: Int, val code: Int = 0) {
    ALL(R.string.all, 1),
    NEED_TODO(R.string.need_process, 2),
    CREATED_PROCESS(R.string.created_process, 3),
    JOINED_PROCESS(R.string.process_executed, 4),
    DRAFT_PROCESS(R.string.draft, 6),
    /**
     * These three entries carry 0 as their title, so their title is not a real string resource.
     */
    PRIVATE(0, 7),
    SHARE_WITH(0, 8),
    PUBLIC(0, 9);
    companion object {
        val DEFAULT = NEED_TODO

        /**
         * No entry has code 5, so enumOf(5) gives NEED_TODO. enumOf(8) gives SHARE_WITH.
         */
        fun enumOf(code: Int?): ProcessFilterTypeEnum {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return NEED_TODO
        }
        /**
         * Codes 5, 7, 8 and 9 and null all get the ALL text, because the visibility entries have
         * no branch here.
         */
        fun getContent(code: Int?, context: Context) : String{
            return when {
                code == ALL.code -> context.getString(R.string.all)
                code == NEED_TODO.code -> context.getString(R.string.need_process)
                code == CREATED_PROCESS.code -> context.getString(R.string.created_process)
                code == JOINED_PROCESS.code -> context.getString(R.string.process_executed)
                code == DRAFT_PROCESS.code -> context.getString(R.string.draft)
                else -> context.getString(R.string.all)
            }
        }
    }
}
