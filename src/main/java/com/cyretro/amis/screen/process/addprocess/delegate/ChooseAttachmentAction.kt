/*
 * Sends a row tap to the holder as a request to pick an employee or an attachment, chosen by the
 * config's data type.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class ChooseAttachmentAction(
    private val config: InputConfig,
    private val holder: ProcessItemListHolder,
) : (View) -> Unit {
    override fun invoke(p1: View) {
        // Any other data type matches no branch, so the tap does nothing.
        when (config.dataType) {
            EDataTypeProcess.Employee.value -> holder.consumer?.invoke(EActionAddProcess.CHOOSE_EMPLOYEE, config)
            EDataTypeProcess.LoadFile.value,
            EDataTypeProcess.UploadFile.value -> holder.consumer?.invoke(EActionAddProcess.CHOOSE_ATTACHMENT, config)
        }
    }
}
