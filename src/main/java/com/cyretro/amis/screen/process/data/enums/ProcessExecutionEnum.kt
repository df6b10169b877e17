/*
 * Maps integer execution-status codes to status entries and their display text. enumOf scans the
 * entries in declaration order and returns the first whose code matches. getContent compares the
 * code against each entry's code and resolves its text through the Context it is given. Both
 * methods fall back to Processing for unknown or null codes.
 */
package com.cyretro.amis.screen.process.data.enums

import android.content.Context
import com.cyretro.amis.R

enum class ProcessExecutionEnum(val title: Int, val code: Int = 0) {
    Draft(R.string.draft, 0),
    Processing(R.string.Processing, 1),
    Complete(R.string.done2, 2),
    Reject(R.string.reject, 3),
    Cancel(R.string.request_cancel, 4);
    companion object {
        val DEFAULT = Processing

        /**
         * For example, enumOf(3) gives Reject, while enumOf(null) or enumOf(9) gives Processing,
         * matching DEFAULT.
         */
        fun enumOf(code: Int?): ProcessExecutionEnum {
            values().forEach {
                if (code != null && it.code == code) return it
            }
            return Processing
        }
        /**
         * A null or unmatched code, such as 7, yields the Processing text.
         */
        fun getContent(code: Int?, context: Context) : String{
            return when {
                code == Draft.code -> context.getString(R.string.draft)
                code == Processing.code -> context.getString(R.string.Processing)
                // For Complete and Reject, the texts shown here differ from each entry's
                // title resource.
                code == Complete.code -> context.getString(R.string.request_done)
                code == Reject.code -> context.getString(R.string.request_reject)
                code == Cancel.code -> context.getString(R.string.request_cancel)
                else -> context.getString(R.string.Processing)
            }
        }
    }
}
