/*
 * Shows each Target in listTarget as a row with its name and the number of its children. The row
 * forwards its Target to function only when that Target has at least one child, so rows with no
 * children are shown but do nothing when tapped.
 */
package com.cyretro.amis.screen.reviews

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.data.entities.review.detailapproval.Target

class ChildTargetAdapter(val listTarget : ArrayList<Target>, val function : (Target) ->Unit) : RecyclerView.Adapter<ChildTargetAdapter.ViewHolder>() {


    override fun getItemCount(): Int {
        return listTarget.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val target = listTarget[position]
        holder.itemView.apply {
            // A null targetChildren counts as zero, so the text is "0"; three children show "3".
            findViewById<TextView>(R.id.tvChildCount).text = (target.targetChildren?.size ?: 0).toString()
            // The child row is hidden when the list is null or empty.
            findViewById<LinearLayout>(R.id.lnChildTarget).visibility = if(target.targetChildren.isNullOrEmpty()) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tvName).text = target.targetName
            this.setOnClickListener {
                // This is the same test that hides lnChildTarget, so only rows that show a child
                // count respond to a tap.
                if(!target.targetChildren.isNullOrEmpty()){
                    function.invoke(target)
                }

            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_child_target,parent, false)
        return ViewHolder(v)
    }

    class ViewHolder(v : View) : RecyclerView.ViewHolder(v)
}
