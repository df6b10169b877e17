/*
 * Shows a welfare item's accompanying relatives in a RecyclerView, with each relative's full name
 * and relationship. In single mode the selection icon is hidden, and a tap hands the tapped entity
 * to singleSelect wrapped in a one-item list. In multi mode each row shows a checked or unchecked
 * icon based on its isSelect flag. A tap there flips the flag, calls mutilSelect so the owner can
 * react, then redraws only that row.
 */
package com.cyretro.amis.screen.main.applist.profile.welfare.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.main.applist.profile.welfare.param.detailwelfare.employeewelfare.AccompanyingRelativesWelfareEntity

/**
 * singleMode is a val fixed at construction, so moving between single and multi behaviour needs a
 * new adapter instance.
 */
class AccompanyingRelativesWelfareAdapter(
    context: Context,
    var listEmployee: ArrayList<AccompanyingRelativesWelfareEntity> = arrayListOf(),
    val singleMode: Boolean = true, var listWelfareDetail: ArrayList<AccompanyingRelativesWelfareEntity> = arrayListOf(),
    val singleSelect: (ArrayList<AccompanyingRelativesWelfareEntity>) -> Unit,
    val mutilSelect: () -> Unit
) : BaseListAdapter<AccompanyingRelativesWelfareEntity, AccompanyingRelativesWelfareAdapter.Holder>(
    context
) {
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): Holder {
        // Each row reuses the item_spent_money layout. Its name view holds the relative's full
        // name and its note view holds the relationship name.
        return Holder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.item_spent_money,
                viewGroup,
                false
            )
        )
    }

    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(
        holder: Holder,
        i: Int
    ) {
        try {
            // The bound entity comes from mData, which BaseListAdapter holds.
            val data = mData[i]
            Log.e("TestAdapter", "msg")
            holder.apply {
                val tvSpentMoneyName = holder.itemView.findViewById<TextView>(R.id.tvSpentMoneyName)
                tvSpentMoneyName.text = data.fullName
                val tvNote = holder.itemView.findViewById<TextView>(R.id.tvNote)
                    tvNote.text = data.relationshipName

                // Visibility and icon are set on every bind in both branches. This matters because
                // recycled rows keep whatever state was last set on them.
                if (singleMode){
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedSpentMoney).visibility =
                        View.GONE
                }else{
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedSpentMoney).visibility =
                        View.VISIBLE
                    if (data.isSelect) {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedSpentMoney)
                            .setImageResource(R.drawable.ic_checked)
                    } else {
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivSelectedSpentMoney)
                            .setImageResource(R.drawable.ic_uncheck)
                    }
                }

                // Single mode returns the tapped item; multi mode toggles its selection
                holder.itemView.setOnClickListener {
                    if (singleMode){
                        singleSelect.invoke(arrayListOf(data))
                    }else{
                        // The flag is flipped on the entity object itself, so whoever holds the
                        // same list sees the new state when mutilSelect runs. notifyItemChanged
                        // then rebinds just this row so its icon updates.
                        data.isSelect= !data.isSelect
                        mutilSelect.invoke()
                        notifyItemChanged(i)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception during binding goes to MISACommon.handleException, and the row keeps
            // whatever was set before the failure.
            MISACommon.handleException(e)
        }

    }

    /**
     * The holder keeps no view references, so every bind looks its views up by ID.
     */
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
