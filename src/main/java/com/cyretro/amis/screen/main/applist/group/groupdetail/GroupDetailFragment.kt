/*
 * initView registers with EventBus, which onDestroy undoes, and requests the group overview and
 * the posts. The overview is kept in overview and read later by the options sheet and by
 * create-post. The post list always starts with a CreatePostNewsFeedItemEntity row.
 * InsertPostSuccessEvent reloads the posts. The two newInstance methods match the two ways in and
 * set plain fields.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.hashtag.NewfeedHashtag
import com.cyretro.amis.data.entities.newsfeed.CreatePostNewsFeedItemEntity
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.PostLikeEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.model.GroupOverview
import com.cyretro.amis.events.InsertPostSuccessEvent
import com.cyretro.amis.screen.main.applist.group.listmember.ListGroupMemberFragment
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import com.cyretro.amis.screen.main.applist.newfeed.createpost.CreatePostActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A group's page, opened from the groups lists (groupId, onClosed when it is left) or from an
 * invitation or join request (showRequestJoinGroup, senderName, isInvited): the group's name and
 * members, its posts under the create-post box (a post written there belongs to the group), and
 * the group's options (members, leave the group).
 */
class GroupDetailFragment : BaseFragment<GroupDetailPresenter>(), IGroupDetailView {
    /**
     * When null, the posts request sends 0 and the overview request sends null.
     */
    var groupId: Int? = null
    private var onClosed: (() -> Unit)? = null
    /**
     * Set only by the second newInstance.
     */
    private var showRequestJoinGroup = false
    private var senderName = ""
    private var isInvited = false
    private var onInviteCallback: (() -> Unit)? = null
    /**
     * Null until getGroupOverview answers. The option sheet and create-post read whatever it holds
     * at tap time.
     */
    private var overview: GroupOverview? = null
    private lateinit var adapter: NewsFeedAdapter

    companion object {
        /**
         * onClosed runs when the user leaves through Back or by leaving the group.
         */
        fun newInstance(groupId: Int?, onClosed: () -> Unit): GroupDetailFragment =
            GroupDetailFragment().apply {
                this.groupId = groupId
                this.onClosed = onClosed
            }

        fun newInstance(
            showRequestJoinGroup: Boolean,
            senderName: String,
            isInvited: Boolean,
            groupId: Int,
            onInviteCallback: () -> Unit
        ): GroupDetailFragment = GroupDetailFragment().apply {
            this.showRequestJoinGroup = showRequestJoinGroup
            this.senderName = senderName
            this.isInvited = isInvited
            this.groupId = groupId
            this.onInviteCallback = onInviteCallback
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_group_detail

    override fun getPresenter(): GroupDetailPresenter = GroupDetailPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        // Paired with unregister in onDestroy. While registered, onEvent reloads the posts.
        EventBus.getDefault().register(this)
        view.findViewById<View>(R.id.imgBack).setOnClickListener {
            // The fragment is popped first and onClosed runs after.
            navigator.popFragment()
            onClosed?.invoke()
        }
        view.findViewById<View>(R.id.imgMore).setOnClickListener { showOptions() }
        adapter = NewsFeedAdapter(mActivity, itemListener, true) {}
        view.findViewById<RecyclerView>(R.id.rvPost).layoutManager = LinearLayoutManager(mActivity)
        view.findViewById<RecyclerView>(R.id.rvPost).adapter = adapter
        mPresenter.getGroupOverview(groupId) {
            overview = it
            // A null overview or group sets the title text to null, so no title shows.
            view.findViewById<TextView>(R.id.tvTitle).text = it?.Group?.groupName
        }
        loadPosts()
    }

    private fun loadPosts() {
        // A null groupId becomes 0. date "" asks for the newest posts.
        mPresenter.getListPost(groupId ?: 0, "") { posts ->
            adapter.setData(ArrayList<IBaseNewsFeedItem>().apply {
                // The create-post row always comes first. With 0 posts the list holds that one row
                // and tvNoPost shows.
                add(CreatePostNewsFeedItemEntity())
                addAll(posts ?: arrayListOf())
            })
            // view? lets a late answer after the view is gone do nothing.
            view?.findViewById<View>(R.id.tvNoPost)?.visibility = if (posts.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun showOptions() {
        GroupOptionBottomSheet(overview, overview?.User?.pinInSidebar) { option ->
            when (option.ID) {
                // Member list opens in the container that holds this fragment's view.
                EOption.MEMBER.value -> navigator.addFragment((requireView().parent as ViewGroup).id, ListGroupMemberFragment.newInstance(overview))
                // Only after the leave succeeds: pop, then onClosed, in the same order as Back.
                EOption.LEAVE_GROUP.value -> mPresenter.leaveGroup(overview?.User?.userGroupID) {
                    navigator.popFragment()
                    onClosed?.invoke()
                }
            }
        }.show(childFragmentManager, GroupOptionBottomSheet::class.java.simpleName)
    }

    /** A post written in the group (or elsewhere) reloads the group's posts. */
    @Subscribe
    fun onEvent(event: InsertPostSuccessEvent) {
        loadPosts()
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, so no event reaches this fragment afterwards.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onFailed() {
        showMessage(getString(R.string.group_load_failed))
    }

    /**
     * Empty: this screen shows no shimmer.
     */
    override fun hideShimmerListPost() {}

    private val itemListener = object : NewsFeedAdapter.ItemListener {
        // Handlers with empty bodies do nothing on this screen.
        override fun onPostScopeClick(listOrg: List<String>?) {}

        override fun onClickComment(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean, isScrollToBottom: Boolean) {
            openPostDetail(postItem, position, isShowKeyBroad)
        }

        override fun onClickViewDetail(postItem: PostEntity, position: Int) {
            openPostDetail(postItem, position, false)
        }

        override fun onLikeOrDislike(postLikeEntity: PostLikeEntity, position: Int, isLikeClick: Boolean, isDislike: Boolean) {}

        override fun sendVote(pollDetail: PollDetail, adapterPosition: Int) {}

        override fun onClickReactionList(postLikes: ArrayList<PostLikeEntity>?) {}

        override fun onViewCountClick(viewCount: Int?, totalCount: Int) {}

        override fun onClickCreatePost() {
            // the editor writes the post into this group
            val intent = Intent(mActivity, CreatePostActivity::class.java)
            intent.putExtra(MISAConstant.ENTITY_STATE, EntityState.ADD)
            intent.putExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, true)
            // The PostEntity carries the group id and name. With an overview still null, groupName
            // is null.
            intent.putExtra(MISAConstant.POST_ENTITY, PostEntity(groupID = groupId, groupName = overview?.Group?.groupName))
            navigator.startActivity(intent)
        }

        override fun onHashtagClick(newfeedHashtag: NewfeedHashtag) {}

        override fun onPollImageClick(pollDetail: PollDetail?, imagePosition: Int) {}
    }

    private fun openPostDetail(postItem: PostEntity, position: Int, isShowKeyBroad: Boolean) {
        val intent = Intent(mActivity, PostDetailActivity::class.java)
        intent.putExtra(PostDetailActivity.IS_SHOW_KEY_BROAD, isShowKeyBroad)
        intent.putExtra(PostDetailActivity.POST_ITEM, postItem)
        intent.putExtra(PostDetailActivity.POSITION, position)
        // Marks the post detail as opened from inside a group.
        intent.putExtra(PostDetailActivity.INSIDE_GROUP, true)
        navigator.startActivity(intent)
    }
}
