/*
 * A shared search callback that takes a folder ID and a search key and does nothing. The overview
 * passes it from the favorite tab.
 */
package com.cyretro.amis.screen.notes.overview

class NoOpSearchCallback private constructor() : Function2<Int?, String?, Unit> {
    override fun invoke(p1: Int?, p2: String?) {
        onSearchResult(p1, p2)
    }

    fun onSearchResult(folderID: Int?, searchKey: String?) {
        // no-op
    }

    companion object {
        val instance: NoOpSearchCallback = NoOpSearchCallback()
    }
}
