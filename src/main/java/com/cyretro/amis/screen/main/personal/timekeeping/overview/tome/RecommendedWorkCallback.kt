/*
 * Singleton () -> Unit object; calling invoke has no effect here.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

object RecommendedWorkCallback : () -> Unit {
    override fun invoke() {
    }
}
