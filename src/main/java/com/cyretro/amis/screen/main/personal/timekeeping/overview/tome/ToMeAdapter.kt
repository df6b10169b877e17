/*
 * Shows one plain TextView row per ToMeObject, labelled with the type's localized name and its
 * count, and calls onClick with the tapped object. The adapter keeps a reference to the list it
 * was given, so a caller that changes that list must notify the adapter itself.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.tome

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType

/** The kinds of application waiting for my approval, each with its count; a tap opens that kind. */
class ToMeAdapter(
    private val list: ArrayList<ToMeObject>,
    private val onClick: (ToMeObject) -> Unit
) : RecyclerView.Adapter<ToMeAdapter.Holder>() {
    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val tv = TextView(parent.context)
        tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        /**
         * Padding is in raw pixels, so its visible size varies with screen density.
         */
        tv.setPadding(32, 24, 32, 24)
        tv.setTextColor(Color.parseColor("#212121"))
        return Holder(tv)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        // phone punches ("TimeKeepingRemote") are the one kind whose type has no sub-system code
        val type = EnumTimeKeepingType.values().firstOrNull { it.subSystemCode == item.typeApplication }
            ?: EnumTimeKeepingType.APPROVAL_TIME_SHEET.takeIf { item.typeApplication == "TimeKeepingRemote" }
        // A typeApplication that matches no type is shown as the raw code.
        val title = type?.let { holder.textView.context.getString(it.content) } ?: item.typeApplication
        // A title of "Overtime" with count 3 shows as "Overtime (3)".
        holder.textView.text = String.format("%s (%d)", title, item.count)
        holder.textView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = list.size
}
