/*
 * Sends a chosen post option from the post detail screen to its action by matching the option's ID
 * against EPostOption values. Share, save, pin and unpin act at once. Delete, close vote and
 * un-save first show a DialogMessage whose accept listener does the work, and edit opens
 * CreatePostActivity. Every branch reads the current post from activity.mPostItem and sends work
 * through activity.mPresenter, through a dialog listener that uses it, or through fragments added
 * to frameRoot. An ID that matches no listed option does nothing.
 */
package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.content.Intent
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.bottomsheets.postoption.EPostOption
import com.cyretro.amis.customview.bottomsheets.postoption.PostOption
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.newsfeed.EPinPostNewFeedType
import com.cyretro.amis.data.entities.newsfeed.PinPostNewFeedParam
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.pinpost.SelectDateTimePinPostFragment
import com.cyretro.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment

class PostOptionCallback(
    private val activity: PostDetailActivity
) : (PostOption) -> Unit {
    override fun invoke(postOption: PostOption) {
        when (postOption.ID) {
            EPostOption.SHARE.value -> activity.processSharePost()

            EPostOption.EDIT.value -> {
                // Exceptions from building or starting the intent go to handleException instead of
                // propagating.
                try {
                    // Passes EDIT state, the current post and the inside-group flag as extras;
                    // putExtra with mPostItem compiles only because the post is Serializable or
                    // Parcelable.
                    val intentCreate = Intent(activity, CreatePostActivity::class.java)
                    intentCreate.putExtra("ENTITY_STATE", EntityState.EDIT)
                    intentCreate.putExtra("POST_ENTITY", activity.mPostItem)
                    intentCreate.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, activity.insideGroup)
                    activity.startActivity(intentCreate)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }

            }

            EPostOption.DELETE.value -> {
                try {
                    // Picks the confirmation text by post type: news and vote each get their own
                    // message, while innovation and every other type share the status message. For
                    // example, a TYPE_VOTE post shows confirm_delete_vote.
                    val postTypeName = when (activity.mPostItem.postType) {
                        PostType.TYPE_NEWS -> {
                            activity.getString(R.string.confirm_delete_news)
                        }

                        PostType.TYPE_INNOVATION -> {
                            activity.getString(R.string.confirm_delete_status)
                        }

                        PostType.TYPE_VOTE -> {
                            activity.getString(R.string.confirm_delete_vote)
                        }

                        else -> {
                            activity.getString(R.string.confirm_delete_status)
                        }
                    }
                    // The delete itself runs only if the user accepts, through
                    // DeletePostAcceptListener.
                    val dialog = DialogMessage.newInstance(null, postTypeName)
                    dialog.setOnClickAccept(DeletePostAcceptListener(activity))
                    dialog.show(activity.supportFragmentManager)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            EPostOption.CLOSE_VOTE.value -> {
                try {
                    // Closing a poll needs confirmation; on accept, CloseVoteConfirmListener
                    // closes it and reloads the detail.
                    val dialog = DialogMessage.newInstance(null, activity.getString(R.string.confirm_close_vote))
                    dialog.setOnClickAccept(CloseVoteConfirmListener(activity))
                    dialog.show(activity.supportFragmentManager)
                } catch (e: Exception) {
                    MISACommon.handleException(e)
                }
            }

            EPostOption.SAVE_POST.value -> {
                // Adds SavedFolderFragment over frameRoot and passes postID, or 0 when it is null;
                // the other arguments are fixed at 0, 0 and null.
                activity.navigator.addFragment(
                    R.id.frameRoot,
                    SavedFolderFragment.newInstance(
                        0,
                        0,
                        activity.mPostItem.postID ?: 0,
                        null
                    )
                )
            }

            EPostOption.UN_SAVE_POST.value -> {
                // Asks for confirmation first; on accept, UnSavePostConfirmListener tells the
                // presenter to un-save the post.
                val dialog = DialogMessage.newInstance("", activity.getString(R.string.un_save_post_confirm))
                dialog.setOnClickAccept(UnSavePostConfirmListener(activity))
                dialog.show(activity.supportFragmentManager)
            }

            EPostOption.PIN.value -> {
                // The pin fragment gets a PinResultCallback, which updates this activity and
                // broadcasts the change only when the pin result is true.
                activity.navigator.addFragment(
                    R.id.frameRoot,
                    SelectDateTimePinPostFragment.newInstance(
                        postID = activity.mPostItem.postID,
                        consumer = PinResultCallback(
                            activity
                        )
                    )
                )
            }

            EPostOption.UN_PIN.value -> {
                // Unpinning goes straight to the presenter with no confirmation; the first two
                // parameters are null and the type code is UN_PIN.
                activity.mPresenter.pinPostNewFeed(
                    PinPostNewFeedParam(
                        null,
                        null,
                        activity.mPostItem.postID,
                        EPinPostNewFeedType.UN_PIN.code
                    )
                )
            }

        }
    }
}
