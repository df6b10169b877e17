/*
 * A search callback that wraps each folder ID and search key it receives in a SearchDocumentEvents
 * and posts it on the default EventBus. The private constructor leaves the companion's instance as
 * the only one.
 */
package com.cyretro.amis.screen.notes.overview

import com.cyretro.amis.data.entities.notesmodule.SearchDocumentEvents
import org.greenrobot.eventbus.EventBus

class SearchDocumentEventCallback private constructor() : Function2<Int?, String?, Unit> {
    override fun invoke(p1: Int?, p2: String?) {
        postSearchDocumentEvent(p1, p2)
    }

    fun postSearchDocumentEvent(folderID: Int?, searchKey: String?) {
        EventBus.getDefault().post(SearchDocumentEvents(folderID, searchKey))
    }

    companion object {

        val instance: SearchDocumentEventCallback = SearchDocumentEventCallback()
    }
}
