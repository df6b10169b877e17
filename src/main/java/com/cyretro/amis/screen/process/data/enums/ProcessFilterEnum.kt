/*
 * Maps filter codes 0 to 4 to filter entries and their labels. getString reads its strings through
 * AMISApplication.mInstance rather than a Context argument, so it depends on that instance.
 */
package com.cyretro.amis.screen.process.data.enums

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R

enum class ProcessFilterEnum(val title: Int, val code: Int = 0) {
    ALL(R.string.all, 0),
    NEED_TODO(R.string.need_process, 1),
    CREATED_PROCESS(R.string.created_process, 2),
    JOINED_PROCESS(R.string.joined, 3),
    DRAFT_PROCESS(R.string.draft, 4);
    companion object {
        val DEFAULT = NEED_TODO

        /**
         * An unknown or null code gives NEED_TODO. For example, enumOf(5) is NEED_TODO, while
         * getString(5) falls through to the ALL label, so the two fallbacks differ.
         */
        fun enumOf(code: Int?): ProcessFilterEnum {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return NEED_TODO
        }
        fun getString(code: Int?) : String{
            return when {
                code == ALL.code -> AMISApplication.mInstance.getString(R.string.all)
                code == NEED_TODO.code -> AMISApplication.mInstance.getString(R.string.need_process)
                code == CREATED_PROCESS.code -> AMISApplication.mInstance.getString(R.string.created_process)
                code == JOINED_PROCESS.code -> AMISApplication.mInstance.getString(R.string.joined)
                code == DRAFT_PROCESS.code -> AMISApplication.mInstance.getString(R.string.draft)
                else -> AMISApplication.mInstance.getString(R.string.all)
            }
        }
    }
}
