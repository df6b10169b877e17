/*
 * Contract for the add-hashtag screen's presenter: search hashtags by page and create one by name,
 * each reporting a nullable result through a callback.
 */
package com.cyretro.amis.screen.main.applist.newfeed.hashtag

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag

interface IAddHashtagPresenter : IBasePresenter {
    fun getHashtagPaging(
        keySearch: String,
        pageIndex: Int,
        consumer: (ArrayList<NewfeedHashtag>?) -> Unit
    )

    fun insertHashtag(hashtagName: String, consumer: (NewfeedHashtag?) -> Unit)
}
