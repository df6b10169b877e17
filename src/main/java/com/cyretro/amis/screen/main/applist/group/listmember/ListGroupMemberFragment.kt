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

/**
 * Thành viên của nhóm (theo GroupOverview của màn chi tiết nhóm)
 */
class ListGroupMemberFragment : BaseFragment<ListGroupMemberPresenter>(), IListGroupMemberView {
    override var overViewObject: GroupOverview? = null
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
            mPresenter.getPagingUserGroup("", 1, overViewObject?.Group?.groupID ?: 0) { list, _ ->
                members.clear()
                members.addAll(list ?: arrayListOf())
                adapter.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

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
        }
    }
}
