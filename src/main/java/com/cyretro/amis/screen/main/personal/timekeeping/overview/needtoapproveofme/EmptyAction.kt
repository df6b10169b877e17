/*
 * A function object that does nothing, for any no-argument callback slot.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
