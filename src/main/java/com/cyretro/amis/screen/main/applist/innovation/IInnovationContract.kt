/*
 * Declares what the innovation feed screen's view and presenter provide to each other. The
 * presenter loads pages and acts on posts. The view receives each loaded page with load-more flags
 * and a last modified date, or getListNewFeedError instead.
 */
package com.cyretro.amis.screen.main.applist.innovation

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity

interface IInnovationContract {
    interface IInnovationView : IBaseView {
        fun getListNewsFeedSuccess(
            listData: ArrayList<IBaseNewsFeedItem>?,
            isLoadMore: Boolean,
            canLoadMore: Boolean,
            lastModifiedDate: String
        )

        fun getListNewFeedError()
    }

    interface IInnovationPresenter : IBasePresenter {
        fun getListData(
            modifiedDate: String,
            isLoadMore: Boolean
        )

        fun deletePost(postID: Int?)

        /**
         * The consumer takes two flags, the shape that PostOptionsCallback and
         * ShowPostOptionsCallback accept as isUserPost and isPostSaved.
         */
        fun checkActionWithPost(
            postID: Int?,
            authorID: String?,
            postType: Int,
            isEditPost: Boolean,
            consumer: (Boolean, Boolean) -> Unit
        )

        fun getEmotionGroup(activity: BaseActivity<*>)
        fun insertPostLike(body: PostLikeEntity)
        fun closePoll(postID: Int?)
        fun unSavePost(postId: Int)
    }
}
