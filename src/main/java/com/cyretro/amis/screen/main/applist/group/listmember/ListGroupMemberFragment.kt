/*
 * Shows the members of the group held in overViewObject and refetches them after each change.
 * initView wires the back button, the add-member screen and the approval entry, then calls
 * loadMembers. Adding chosen colleagues and removing a member both pass loadMembers as their
 * completion callback, and the approval list receives it as its callback. The inline adapter binds
 * straight from the shared members list, which loadMembers replaces on each answer.
 */
package com.cyretro.amis.screen.main.applist.group.listmember

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.group.UserGroup
import com.cyretro.amis.data.model.GroupOverview
import com.cyretro.amis.screen.main.applist.group.groupdetail.approvallist.ApprovalListFragment
import com.cyretro.amis.screen.main.applist.group.selectMember.SelectMemberFragment

/**
 * Thành viên của nhóm (theo GroupOverview của màn chi tiết nhóm): add colleagues (they wait for an
 * admin's approval when the group asks for it), a member's options (remove from the group), and
 * for admins the list of those waiting for approval.
 */
class ListGroupMemberFragment : BaseFragment<ListGroupMemberPresenter>(), IListGroupMemberView {
    /**
     * Set by newInstance before the view exists. When null, every group id sent falls back to 0
     * and the approval entry stays hidden.
     */
    override var overViewObject: GroupOverview? = null
    /**
     * Filled only by loadMembers and read by the adapter.
     */
    private val members = arrayListOf<UserGroup>()

    companion object {
        fun newInstance(overview: GroupOverview?): ListGroupMemberFragment =
            ListGroupMemberFragment().apply { overViewObject = overview }
    }

    override fun getLayoutId(): Int = R.layout.fragment_list_group_member

    override fun getPresenter(): ListGroupMemberPresenter = ListGroupMemberPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            view.findViewById<View>(R.id.ivBack).setOnClickListener { navigator.popFragment() }
            val rcvData = view.findViewById<RecyclerView>(R.id.rcvData)
            rcvData.layoutManager = LinearLayoutManager(mActivity)
            rcvData.adapter = adapter
            // Screens opened from here are added to the container this fragment sits in, found
            // from the parent of its root view.
            val containerId = (requireView().parent as ViewGroup).id
            val group = overViewObject?.Group
            view.findViewById<View>(R.id.tvAddMember).setOnClickListener {
                // The chosen colleagues are added with the group's name (empty if missing), its id
                // (0 if missing) and its approval type. The members are reloaded after the add.
                navigator.addFragment(containerId, SelectMemberFragment.newInstance(group?.groupID) { chosen ->
                    mPresenter.addMember(group?.groupName ?: "", group?.groupID ?: 0, chosen, group?.groupApprovalType) { loadMembers() }
                })
            }
            val pendings = overViewObject?.Pendings ?: 0
            view.findViewById<TextView>(R.id.tvApproval).apply {
                // Shown only to a group admin while at least one request waits. For example,
                // Pendings 3 shows the entry with that count, while a null Pendings counts as 0
                // and hides it.
                visibility = if (overViewObject?.IsAdminGroup == true && pendings > 0) View.VISIBLE else View.GONE
                text = getString(R.string.group_waiting_approval, pendings)
                setOnClickListener {
                    navigator.addFragment(containerId, ApprovalListFragment.newInstance(group) { loadMembers() })
                }
            }
            // The first load, made after every listener is in place.
            loadMembers()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun loadMembers() {
        // Only page 1 is requested, with an empty search, and no further page is ever asked for.
        // The second value of the answer is not read.
        mPresenter.getPagingUserGroup("", 1, overViewObject?.Group?.groupID ?: 0) { list, _ ->
            members.clear()
            // The rows are replaced rather than appended, so repeated reloads never duplicate
            // members. A null answer empties the list.
            members.addAll(list ?: arrayListOf())
            adapter.notifyDataSetChanged()
        }
    }

    private fun showMemberOptions(member: UserGroup) {
        // The sheet's callback acts only on the remove option. Any other option picked does
        // nothing here.
        MemberOptionBottomSheet(member) { option ->
            if (option.ID == EOption.REMOVE_FROM_GROUP.value) {
                // Removes just this member, wrapped in a one-item list. The two false flags are
                // passed as they stand, and the members are reloaded afterwards.
                mPresenter.deleteMemberGroup(false, false, overViewObject?.Group?.groupID, arrayListOf(member)) { loadMembers() }
            }
        }.show(childFragmentManager, MemberOptionBottomSheet::class.java.simpleName)
    }

    /**
     * Created when the fragment is constructed, so it already exists when initView attaches it. It
     * reads members directly, so each change to members must be followed by a notify call.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = members.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_group_member, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val member = members[position]
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                .setTextAvatar(member.fullName, ContextCompat.getColor(holder.itemView.context, R.color.default_color_avatar))
                .setAvatarFromId(member.userID)
            holder.itemView.findViewById<TextView>(R.id.tvName).text = member.fullName
            // Each row opens the options for the member captured when it was bound.
            holder.itemView.setOnClickListener { showMemberOptions(member) }
        }
    }
}
