/*
 * Callback that sets the fragment back to page 1 before rerunning the last search, so the success
 * handler replaces the list instead of appending to it.
 */
package com.cyretro.amis.screen.main.applist.savedpost.search

class ResetPageReloadSearch(private val fragment: SearchSavePostFragment) : () -> Unit {
    override fun invoke() {
        resetPageAndReload()
    }

    private fun resetPageAndReload() {
        fragment.mPageIndex = 1
        fragment.getDataSearch(fragment.mKeySearchStatic)
    }
}
