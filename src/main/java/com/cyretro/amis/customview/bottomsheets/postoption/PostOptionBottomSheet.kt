/*
 * Shows a bottom sheet listing the actions available for one post, then reports the tapped action
 * to the caller and closes. The list is built once in onViewCreated by getOptions, which checks
 * the post type, whether the current cached user wrote the post, the user's newsfeed permissions
 * and the constructor flags. Options are added in a fixed order: close vote, share, save or
 * unsave, pin or unpin, edit, delete. That order is the order shown. Each row is drawn by
 * PostOptionViewHolder, whose click callback forwards the option to selectItemConsumer before the
 * sheet is dismissed.
 */
package com.cyretro.amis.customview.bottomsheets.postoption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.enums.EEndTimeType
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import java.util.ArrayList
import java.util.Calendar

class PostOptionBottomSheet(
    private val isInsideGroup :Boolean= false,
    private val isEdit:Boolean=true,
    private val isSaved:Boolean=false,
    private val postItem: PostEntity?=null,
    private var isAdmin: Boolean=false,
    private val selectItemConsumer: ((PostOption) -> Unit)? = null
) : BottomSheetDialogFragment() {

    private val adapter = MultiTypeAdapter()
    /**
     * Backing list handed to the adapter; onViewCreated fills it from getOptions.
     */
    private var items = arrayListOf<PostOption>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, for the custom bottom sheet
        // theme to take effect.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.bottom_sheet_post_option, container, false);
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            items.addAll(getOptions())
            this.view!!.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
            // A row tap first passes the option to the caller and then dismisses; allowing state
            // loss avoids an exception if the tap arrives after the fragment's state has been
            // saved.
            adapter.register(PostOption::class.java, PostOptionViewHolder(requireContext()) { item ->
                selectItemConsumer?.invoke(item)
                dismissAllowingStateLoss()
            })
            adapter.items = items
            this.view!!.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
            if (items.size == 0) {
                dismiss()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun getOptions(): ArrayList<PostOption> {
        val options = arrayListOf<PostOption>()
        val cacheUser = AppPreferences.cacheUser
        val postType = postItem?.postType
        val currentUserId = cacheUser.userID
        // Closing a poll is offered only to the poll's author, only while the poll is not already
        // inactive, and only with the self-modify permission.
        if (postType == PostType.TYPE_VOTE) { //bài đăng là bình chọn
            val isSelfPost = currentUserId == postItem?.authorID
            if (isSelfPost) {
                if (
                    (postItem?.inActive != true) &&
                    AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost
                ) {
                    options.add(
                        PostOption(
                            R.drawable.ic_binhchon_dongbinhchon,
                            getString(R.string.close_vote),
                            EPostOption.CLOSE_VOTE.value,
                            false
                        )
                    )
                }
            }
        }

        // Share is offered for news, vote, innovation and status posts; any other type, or a null
        // post, gets no share row.
        if (arrayListOf(PostType.TYPE_NEWS, PostType.TYPE_VOTE, PostType.TYPE_INNOVATION, PostType.TYPE_STATUS).contains(
                postType
            )
        ) {
            options.add(
                PostOption(
                    R.drawable.ic_bangtin_option_chiasebaiviet,
                    getString(R.string.share),
                    EPostOption.SHARE.value,
                    false
                )
            )
        }
        // The save row is always added, and isSaved flips the icon, the label and the ID together
        // so the tapped ID matches what the user saw.
        options.add(
            PostOption(
                if (isSaved) R.drawable.ic_boluubaiviet else R.drawable.ic_save_post,
                if (isSaved) {
                    getString(R.string.unsave_post)
                } else getString(R.string.save_post),
                if (isSaved) {
                    EPostOption.UN_SAVE_POST.value
                } else EPostOption.SAVE_POST.value,
                false
            )
        )
        if (AMISApplication.mInstance.userNewFeedPermission.canPinPost) {

            // Pinning is offered only for posts without a group ID, so group posts never show pin
            // or unpin.
            if (postItem?.groupID == null) {
                val currentDate = Calendar.getInstance().time
                val fromDate = DateTimeUtil.checkCurrentDate(
                    DateTimeUtil.convertStringToDate(
                        postItem?.pinFromDate ?: ""
                    )
                )
                val toDate =  DateTimeUtil.checkCurrentDate(
                    DateTimeUtil.convertStringToDate(
                        postItem?.pinToDate ?: ""
                    )
                )

                // A post counts as pinned whenever both pin dates are present; the dates are not
                // compared with today here. For example, pinFromDate set but pinToDate null gives
                // the Pin row.
                val isPin = (postItem != null && postItem.pinFromDate != null && postItem.pinToDate != null)
                options.add(
                    PostOption(
                        if (isPin) R.drawable.ic_unpin else R.drawable.ic_pin,
                        if (isPin) {
                            getString(R.string.un_pin)
                        } else getString(R.string.pin),
                        if (isPin) {
                            EPostOption.UN_PIN.value
                        } else EPostOption.PIN.value,
                        false
                    )
                )
            }

        }
        val declarationIsAuthorCurrentUser = currentUserId == postItem?.authorID
        // Because && binds tighter than ||, this reads as: the author may edit any non-news post,
        // while anyone else may edit only when isEdit is true, the post is not news, and the sheet
        // is not inside a group.
        if (declarationIsAuthorCurrentUser && postType != PostType.TYPE_NEWS || !declarationIsAuthorCurrentUser && isEdit == true && postType != PostType.TYPE_NEWS && !isInsideGroup) {
            options.add(PostOption(R.drawable.ic_edit, getString(R.string.edit_action), EPostOption.EDIT.value, false))
        }
        // The author can always delete their own post, including an active poll with votes.
        if (postItem?.authorID == AppPreferences.cacheUser.userID) {
            options.add(PostOption(R.drawable.ic_delete_r_24, getString(R.string.delete), EPostOption.DELETE.value, false))
        } else {
            // Outside a group, a non-author needs a modify permission, and polls get the extra
            // vote and time checks below.
            if(!isInsideGroup){
                if (AMISApplication.mInstance.userNewFeedPermission.canModifiedOtherPost || (declarationIsAuthorCurrentUser && AMISApplication.mInstance.userNewFeedPermission.canModifiedSelfPost)) {
                    if(postType!=PostType.TYPE_VOTE){
                        options.add(
                            PostOption(
                                R.drawable.ic_delete_r_24,
                                getString(R.string.delete),
                                EPostOption.DELETE.value,
                                false
                            )
                        )
                    }else {
                        // A poll that already has votes can only be deleted once it has ended or been closed
                        val endTime = DateTimeUtil.getDateFromString(postItem?.pollDetail?.endTime, "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")?.time ?: DateTimeUtil.getCurrentCalendar().time.time
                        // A null vote count is treated as zero votes, so a poll with no count data
                        // can be deleted.
                        val hasVoted = (postItem?.pollDetail?.totalVote ?: 0) != 0
                        val isUnlimitedTime = postItem?.pollDetail?.endTimeType == EEndTimeType.UNLIMITED
                        val isTimeUp = DateTimeUtil.getCurrentCalendar().time.time > endTime
                        val isClosePoll = postItem?.inActive == true
                        // Example: a poll with 5 votes and an unlimited end time stays undeletable
                        // until it is closed; with a fixed end time that has passed, it can be
                        // deleted even while still active.
                        if (!hasVoted || (!isUnlimitedTime && isTimeUp) || isClosePoll
                        ) {
                           options.add(
                                PostOption(
                                    R.drawable.ic_delete_r_24,
                                    getString(R.string.delete),
                                    EPostOption.DELETE.value,
                                    false
                                )
                            )
                        }

                    }
                }
            }else{
                // Inside a group, deletion by a non-author depends only on the isAdmin flag, not
                // on the newsfeed permissions.
                if(isAdmin||postItem?.authorID==AppPreferences.cacheUser.userID){
                    options.add(PostOption(R.drawable.ic_delete_r_24, getString(R.string.delete), EPostOption.DELETE.value, false))
                }
            }

        }

        return options
    }

}
