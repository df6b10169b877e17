/*
 * Wraps an optional InputConfig handler as a plain function, so calling it forwards the value to
 * the handler and does nothing when the handler is null.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class InputConfigCallback(private val callback: ((InputConfig) -> Unit)?) :
    ((InputConfig) -> Unit) {

    override fun invoke(inputConfig: InputConfig) {
        dispatchInputConfig(inputConfig)
    }

    fun dispatchInputConfig(inputConfig: InputConfig) {
        callback?.invoke(inputConfig)
    }
}
