/*
 * Lists the actions the detail popup can offer, each carrying the string resource used as its
 * label.
 */
package com.cyretro.amis.screen.process.detailprocess.popup

import com.cyretro.amis.R

enum class EActionPopup(val value: Int) {
    DELETE(R.string.delete),
    CANCEL(R.string.string_cancel_lower),
    UNDO(R.string.undo_process_detail),
    RECALL(R.string.process_recall),
    CLONE(R.string.clone_process),
    ADVISORY(R.string.advisory);
}
