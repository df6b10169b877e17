/*
 * initView requests page 1 of the group's user-group list, which fills waiting, shown by the inner
 * adapter. Each approve or reject sends a one-user list. When it is answered, onChanged runs and
 * page 1 is requested again, replacing waiting.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail.approvallist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.group.UserGroup
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group

/**
 * Those waiting to join the group (UserStatus 1); an admin approves or rejects each one. onChanged
 * runs after each answer, so the member list can reload.
 */
class ApprovalListFragment : BaseFragment<ApprovalListPresenter>(), IApprovalList.IApprovalListView {
    private var group: Group? = null
    private var onChanged: (() -> Unit)? = null
    /**
     * Replaced in full on each load, never appended to.
     */
    private val waiting = arrayListOf<UserGroup>()

    companion object {
        fun newInstance(group: Group?, onChanged: () -> Unit): ApprovalListFragment =
            ApprovalListFragment().apply {
                this.group = group
                this.onChanged = onChanged
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_approval_list

    override fun getPresenter(): ApprovalListPresenter = ApprovalListPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        view.findViewById<View>(R.id.ivBack).setOnClickListener { navigator.popFragment() }
        view.findViewById<TextView>(R.id.tvTitle).text = group?.groupName
        val rcvData = view.findViewById<RecyclerView>(R.id.rcvData)
        rcvData.layoutManager = LinearLayoutManager(mActivity)
        // adapter is a property initialised with the fragment, so it already exists here.
        rcvData.adapter = adapter
        // Only page 1 is ever requested. A null group sends a null id.
        mPresenter.getListPagingUserGroup(group?.groupID, 1)
    }

    override fun getListPagingUserGroupSuccess(listeItem: ArrayList<UserGroup>?) {
        waiting.clear()
        // A null answer empties the list.
        waiting.addAll(listeItem ?: arrayListOf())
        adapter.notifyDataSetChanged()
    }

    private fun answered() {
        // onChanged runs first, then the reload.
        onChanged?.invoke()
        mPresenter.getListPagingUserGroup(group?.groupID, 1)
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = waiting.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_approval_member, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val user = waiting[position]
            holder.itemView.findViewById<TextView>(R.id.tvName).text = user.fullName
            holder.itemView.findViewById<View>(R.id.tvApprove).setOnClickListener {
                // With a null group, the name is "" and the id is 0. Only this one user is sent.
                mPresenter.approve(group?.groupName ?: "", group?.groupID ?: 0, arrayListOf(user)) { answered() }
            }
            holder.itemView.findViewById<View>(R.id.tvReject).setOnClickListener {
                mPresenter.reject(group?.groupName ?: "", group?.groupID ?: 0, arrayListOf(user)) { answered() }
            }
        }
    }
}
