/*
 * Receives the result of pinning a post. On success it shows a toast, shows the pin icon, reloads
 * the post detail and posts an EventBus PIN refresh event that carries the item position, the post
 * and the screen code.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.applist.newfeed.events.EItemPostChange
import com.cyretro.amis.screen.main.applist.newfeed.events.EventRefreshItemPost
import org.greenrobot.eventbus.EventBus

class PinResultCallback(
    private val activity: PostDetailActivity
) : (Boolean?) -> Unit {
    override fun invoke(pinResult: Boolean?) {
        // pinResult is nullable, and comparing it with true means both false and null skip every
        // step below.
        if (pinResult == true) {
            MISACommon.showToastError(activity.applicationContext, activity.getString(R.string.post_pinned))
            // show icon pin
            activity.findViewById<AppCompatImageView>(R.id.ivPinPost).visibility = View.VISIBLE
            // call api get detail => update UI
            activity.mPresenter.getPostDetail(activity.mPostItem.postID!!)
            // notify that the post item was pinned
            EventBus.getDefault().post(
                EventRefreshItemPost(
                    activity.itemPosition,
                    EItemPostChange.PIN,
                    activity.mPostItem,
                    activity.mScreenCode
                )
            )
        }
    }

}
