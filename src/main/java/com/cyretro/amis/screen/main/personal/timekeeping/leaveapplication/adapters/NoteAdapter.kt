/*
 * Binds notes into item_note rows showing the author's avatar, name, content and a relative
 * creation time. The caller's consumer receives the note and the tapped options icon, which is
 * shown only on notes whose author ID matches the user ID cached in AppPreferences. Exceptions
 * while binding go to MISACommon.handleException, leaving that row partly filled.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.storage.sharef.AppPreferences
import java.util.Date

class NoteAdapter(
    context: Context,
    val consumer: (Note, View) -> Unit
) :
    BaseListAdapter<Note?, NoteAdapter.ViewHolder>(context) {
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A null entry fails this cast, so the catch below skips the rest of the row's
            // binding.
            val note = mData[position] as Note
            holder.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                .setTextAvatar(
                    note.userName,
                    ContextCompat.getColor(context, R.color.default_color_avatar)
                )
                .setAvatarFromId(note.userID)

            holder.itemView.findViewById<TextView>(R.id.tvName).text = note.userName ?: ""
            holder.itemView.findViewById<TextView>(R.id.tvNoteContent).text = note.content ?: ""

            // Set on every bind because rows are recycled: a view that last showed the user's own
            // note must hide the icon again for another author's.
            holder.itemView.findViewById<ImageView>(R.id.ivOption).visibility = if (note.userID == AppPreferences.cacheUserCAndB?.userInfo?.userID) View.VISIBLE else View.GONE

            // Re-registered per bind so the listener captures this row's note rather than one the
            // recycled view showed earlier.
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivOption)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    consumer.invoke(note, it)
                }
            // A note with no created date falls back to a string built from the current time, so
            // it is labelled relative to the moment of binding.
            holder.itemView.findViewById<TextView>(R.id.tvNoteTime).text =
                DateTimeUtil.getTimeAgoLabelForNews(context, note.createdDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString()))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context)
                .inflate(R.layout.item_note, viewGroup, false)

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) :
        BaseListViewHolder<LeaveApplicationEntity>(itemView) {
        override fun findViewByID(itemView: View) {}
        override fun binData(entity: LeaveApplicationEntity, position: Int) {}
    }

    override fun getFilter(): Filter {
        TODO("not implemented")
    }

}
