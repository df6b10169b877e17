package com.cyretro.amis.screen.main.applist.newfeed.news.listcategory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.screen.main.applist.newfeed.news.NewsCategoryObject

/**
 * The news categories by name; a tap hands the category to consumer. The list is the caller's,
 * filled again in place by its search.
 */
class CategoryGridAdapter(private val list: ArrayList<NewsCategoryObject>, private val consumer: (NewsCategoryObject) -> Unit) :
    RecyclerView.Adapter<CategoryGridAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_news_category, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.itemView.findViewById<TextView>(R.id.tvName).text = item.name
        holder.itemView.setOnClickListener { consumer(item) }
    }

    override fun getItemCount(): Int = list.size
}
