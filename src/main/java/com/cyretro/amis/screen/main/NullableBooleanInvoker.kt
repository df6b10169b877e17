package com.cyretro.amis.screen.main

/**
 * Forwards a nullable boolean to [callback], treating null as false.
 */
class NullableBooleanInvoker(callback: (Boolean) -> Unit) : (Boolean?) -> Unit {

    private var callback: ((Boolean) -> Unit)? = null
        set(value) {
            field = value

        }

    /**
     * The property initializer sets null first. This block then stores the constructor callback
     * through the setter.
     */
    init {
        this.callback = callback
    }

    public fun handleBoolean(bool: Boolean?) {
        // Null reaches the callback as false, so the callback never receives a nullable value.
        callback?.invoke(bool ?: false)
    }

    override fun invoke(bool: Boolean?) {
        handleBoolean(bool)
    }

}
