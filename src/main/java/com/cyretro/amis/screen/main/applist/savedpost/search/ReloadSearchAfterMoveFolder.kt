/*
 * Callback that reruns the fragment's last stored search keyword at its current page index, the
 * same as the add-folder callback.
 */
package com.cyretro.amis.screen.main.applist.savedpost.search

class ReloadSearchAfterMoveFolder(private val fragment: SearchSavePostFragment) : () -> Unit {
    override fun invoke() {
        reloadSearch()
    }

    private fun reloadSearch() {
        fragment.getDataSearch(fragment.mKeySearchStatic)
    }
}
