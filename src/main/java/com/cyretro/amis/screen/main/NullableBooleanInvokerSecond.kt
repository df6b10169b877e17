package com.cyretro.amis.screen.main

/**
 * Forwards a nullable boolean to [callback], treating null as false.
 */
class NullableBooleanInvokerSecond(callback: (Boolean) -> Unit) : (Boolean?) -> Unit {

    private var callback: ((Boolean) -> Unit)? = null
        set(value) {
            field = value

        }

    init {
        this.callback = callback
    }

    public fun handleBoolean(bool: Boolean?) {
        callback?.invoke(bool ?: false)
    }

    override fun invoke(bool: Boolean?) {
        handleBoolean(bool)
    }

}
