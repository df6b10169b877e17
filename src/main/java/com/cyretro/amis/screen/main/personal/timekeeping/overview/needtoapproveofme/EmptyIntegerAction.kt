/*
 * A function object that takes a nullable Int, ignores it and returns Unit.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.needtoapproveofme

internal object EmptyIntegerAction : (Int?) -> Unit {
    override fun invoke(t: Int?) = Unit

}
