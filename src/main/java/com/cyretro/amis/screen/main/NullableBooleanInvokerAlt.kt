package com.cyretro.amis.screen.main

/**
 * Forwards a nullable boolean to [callback], treating null as false.
 */
class NullableBooleanInvokerAlt(callback: (Boolean) -> Unit) : (Boolean?) -> Unit {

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

    /**
     * Lets an instance be passed wherever a (Boolean?) -> Unit function is expected.
     */
    override fun invoke(bool: Boolean?) {
        handleBoolean(bool)
    }

}
