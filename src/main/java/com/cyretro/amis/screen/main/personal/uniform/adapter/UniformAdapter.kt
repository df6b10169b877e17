/*
 * Binds each Uniform to a row of name, size and quantity, and passes the tapped uniform to
 * consumer. items is read directly on each bind, so a caller that changes it must notify the
 * adapter.
 */
package com.cyretro.amis.screen.main.personal.uniform.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.param.uniform.Uniform

/**
 * The uniforms of a distribution with the size and quantity registered; a tap hands the uniform
 * on to be edited.
 */
class UniformAdapter(var items: ArrayList<Uniform>, val consumer: (Uniform) -> Unit) :
    RecyclerView.Adapter<UniformAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_uniform, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Each missing field shows "--" rather than an empty cell; quantity is shown as its number
        // text, so 3 shows as "3".
        holder.itemView.findViewById<TextView>(R.id.tvUniformName).text = item.uniformName ?: "--"
        holder.itemView.findViewById<TextView>(R.id.tvUniformSize).text = item.sizeName ?: "--"
        holder.itemView.findViewById<TextView>(R.id.tvUniformQuantity).text = item.quantity?.toString() ?: "--"
        holder.itemView.setOnClickListener { consumer(item) }
    }
}
