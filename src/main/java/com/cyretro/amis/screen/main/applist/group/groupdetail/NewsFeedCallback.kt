/*
 * Prepares the feature and other images of each fetched post, hands the list to the consumer, and
 * then hides the post-list shimmer. On failure it only hides the shimmer.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.listener.ICallbackResponse

class NewsFeedCallback(val consumer: (ArrayList<PostEntity>?) -> Unit, val presenter: GroupDetailPresenter) :
    ICallbackResponse<ArrayList<PostEntity>> {
    override fun onSuccess(response: ArrayList<PostEntity>?) {
        // A null list skips preparation but is still passed to the consumer.
        response?.forEach {
            it.setFeatureImage()
            it.setImages()
        }
        consumer.invoke(response)
        presenter.view.hideShimmerListPost()
    }

    override fun onFail(error: String?) {
        presenter.view.hideShimmerListPost()
    }
}
