/*
 * Binds MemberEntity items to item_add_member rows in a RecyclerView. Each row shows the name,
 * then area and location, and a checked or unchecked icon chosen from isChecked. A tap disables
 * the row view and passes the row's entity to the optional consumer. The adapter never changes
 * isChecked itself, so the caller must toggle it and ask for the row to be redrawn.
 */
package com.cyretro.amis.screen.main.applist.contact.addmembers.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.amis.data.entities.member.MemberEntity
import kotlinx.android.synthetic.main.item_add_member.view.*

class AddMemberAdapter(
    ctx: Context,
    its: ArrayList<MemberEntity>?,
    private val consumer: ((memberEntity: MemberEntity?) -> Unit)? = null
) :
    ExtRecyclerViewAdapter<MemberEntity, ExtRecyclerViewHolder>(ctx, its = its) {
    override fun onCreateContentViewHolder(view: View, viewType: Int): ExtRecyclerViewHolder =
        ExtRecyclerViewHolder(view)

    @SuppressLint("SetTextI18n")
    override fun onBindContentViewHolder(
        holder: ExtRecyclerViewHolder,
        data: MemberEntity?,
        position: Int
    ) {
        holder.itemView.apply {
            tvName.text = data?.name
            // With null data the template still runs and shows "null - null".
            tvDepartment.text = "${data?.area} - ${data?.location}"
            ivChecked.setImageResource(
                if (data?.isChecked == true) {
                    R.drawable.ic_checked
                } else {
                    R.drawable.ic_uncheck
                }
            )
            // Set again on every bind, so a reused row view reports its current entity; with no
            // consumer a tap only disables the row.
            setOnClickListener {
                MISACommon.disableView(it)
                consumer?.invoke(data)
            }
        }
    }

    override fun getLayoutContentId(): Int = R.layout.item_add_member
}
