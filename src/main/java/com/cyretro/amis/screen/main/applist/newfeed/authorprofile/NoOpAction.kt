/*
 * Action that does nothing; since it holds no state, callers can share the one instance kept in
 * the companion object.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

class NoOpAction : () -> Unit {
    companion object {
        val instance = NoOpAction()
    }

    override fun invoke() {
        this.doNothing()
    }

    private fun doNothing(){}
}
