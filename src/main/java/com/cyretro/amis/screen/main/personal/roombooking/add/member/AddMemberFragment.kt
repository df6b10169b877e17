/*
 * Lists people page by page and keeps the checked people in a separate map, so a search can
 * replace the rows without losing anyone already picked. newInstance seeds the map from the given
 * list. initView shows a loading dialog and asks for the first page. Both success callbacks
 * replace the rows, and each bind reads the map to draw the check mark. Done hands on a copy of
 * the map's values and pops the screen.
 */
package com.cyretro.amis.screen.main.personal.roombooking.add.member

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.roombooking.member.MemberRoomBookingEntity
import kotlinx.android.synthetic.main.choose_value_form_custom_field.*
import kotlinx.android.synthetic.main.item_member_room_booking.view.*

/**
 * Picks the attendees of a booking from the people of the room booking app. The people already
 * chosen start checked; a search asks the server again; Done hands the checked people on.
 */
class AddMemberFragment : BaseFragment<AddMemberPresenter>(), IAddMemberContact.IAddMemberView {
    private var consumer: ((ArrayList<MemberRoomBookingEntity>) -> Unit)? = null
    // Keyed by userID, so the same person passed twice is kept once, and every member with a null
    // userID shares one key. Insertion order makes Done return the preset people first, then new
    // picks in the order they were tapped.
    private val selected = LinkedHashMap<String?, MemberRoomBookingEntity>()
    // Only the rows of the latest response; they are replaced wholesale each time.
    private val items = arrayListOf<MemberRoomBookingEntity>()
    private val adapter = MemberAdapter()

    companion object {
        fun newInstance(
            listMember: ArrayList<MemberRoomBookingEntity>,
            consumer: (ArrayList<MemberRoomBookingEntity>) -> Unit
        ): AddMemberFragment = AddMemberFragment().apply {
            listMember.forEach { selected[it.userID] = it }
            this.consumer = consumer
        }
    }

    override fun getLayoutId(): Int = R.layout.choose_value_form_custom_field

    override fun getPresenter(): AddMemberPresenter = AddMemberPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            MISACommon.setHeightStatusBar(mActivity, viewStatusBar)
            tvDone.visibility = View.VISIBLE
            rvData.layoutManager = LinearLayoutManager(context)
            rvData.adapter = adapter
            ivBack.setOnClickListener { navigator.popFragment() }
            tvDone.setOnClickListener {
                // A new list built from the map, so later taps here do not change what the caller
                // received.
                consumer?.invoke(ArrayList(selected.values))
                navigator.popFragment()
            }
            searchView.setHint(R.string.search)
            // Each text change sends a search with that text; clearing sends the unfiltered
            // first-page request again.
            searchView.setOnTextChangeConsumer { mPresenter.searchEmail(param(it)) }
            searchView.setClearConsumer { mPresenter.getMember(param(null)) }
            showDialogLoading()
            mPresenter.getMember(param(null))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Always page 1 with 50 rows, so no more than 50 people are listed for any query.
    private fun param(text: String?) = BaseParams(pageSize = 50, pageIndex = 1, quickSearch = CustomParam(searchValue = text))

    // Left empty, because this screen does not show organization units.
    override fun onSuccessGetAllOU(response: ArrayList<OrganizationEntity>?) {
    }

    override fun onSuccessMember(response: ArrayList<MemberRoomBookingEntity>?) {
        items.clear()
        // A null response clears the rows.
        items.addAll(response ?: arrayListOf())
        adapter.notifyDataSetChanged()
    }

    override fun onSuccessSearchMember(response: ArrayList<MemberRoomBookingEntity>?) {
        // Search results are shown exactly like a plain load, replacing the rows.
        onSuccessMember(response)
    }

    inner class MemberAdapter : RecyclerView.Adapter<MemberAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_member_room_booking, parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.itemView.apply {
                avMember.setTextAvatar(item.fullName, ContextCompat.getColor(context, R.color.default_color_avatar))
                    .setAvatarFromId(item.userID)
                tvMemberName.text = item.fullName
                tvMemberEmail.text = item.email
                ivRemove.visibility = View.GONE
                ivMemberCheck.visibility = View.VISIBLE
                // The check mark comes from the map, not the row, so a person checked before a
                // search is still checked when a new result lists them again.
                ivMemberCheck.setImageResource(if (selected.containsKey(item.userID)) R.drawable.ic_checked else R.drawable.ic_uncheck)
                setOnClickListener {
                    // remove returns null when the person was not in the map, so each tap toggles:
                    // an absent person is added, a present one removed.
                    if (selected.remove(item.userID) == null) selected[item.userID] = item
                    // Rebinds only this row, at its position at tap time, to redraw the mark.
                    notifyItemChanged(holder.adapterPosition)
                }
            }
        }
    }
}
