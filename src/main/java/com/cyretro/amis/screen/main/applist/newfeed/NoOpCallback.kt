package com.cyretro.amis.screen.main.applist.newfeed

/**
 * Callback rỗng, không làm gì
 */
object NoOpCallback: () -> Unit {
    /**
     * Does nothing. One shared instance serves wherever a () -> Unit is required.
     */
    override fun invoke() {
    }
}
