/*
 * Turns the note typed when cancelling a process into a cancel request for the fragment's
 * presenter, and sends success to CancelSuccessHandler.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.amis.data.entities.process.cancelprocess.FieldNameAndValue

class CancelProcessNoteHandler(private val fragment: ProcessDetailFragment) : (String) -> Unit {

    override fun invoke(note: String) = onCancelNoteEntered(note)

    private fun onCancelNoteEntered(note: String) {
        // The note goes in as the new value with data type 4 against the ProcessExecution object,
        // keyed by the fragment's mIdProcess.
        fragment.mPresenter.cancelProcess(
            CancelProcessParam(
                fieldName = "ProcessExecutionID",
                newValue = FieldNameAndValue(value = note, dataType = 4),
                objectName = "ProcessExecution",
                refID = fragment.mIdProcess
            ),
            consumer = CancelSuccessHandler(fragment)
        )
    }
}
