/*
 * A singleton callback that accepts a send-mail trigger model, possibly null, and ignores it.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel

internal object SendMailModelListener : (TriggerSendMailModel?) -> Unit {
    override fun invoke(model: TriggerSendMailModel?) {
    }
}
