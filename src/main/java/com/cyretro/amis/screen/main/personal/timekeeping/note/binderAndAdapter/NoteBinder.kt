/*
 * Binds a Note to an item_note_base row in a multitype list. It parses the note's JSON attachment
 * string into UploadFileChatEntity items, fills in missing image types, and shows them in a
 * horizontal strip whose taps go to donwloadConsumerAndView. The option icon and long press call
 * optionConsumer only when the note's userID matches the cached user and the note is not a log
 * entry. MISACommon.isMisa() picks the time format and whether log notes are shown as HTML.
 * Exceptions go to MISACommon.handleException, so a bad note leaves the row partly bound.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.note.binderAndAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.timekeeping.Note
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import kotlinx.android.synthetic.main.item_note_base.view.*

import java.util.ArrayList
import java.util.Date

class NoteBinder(
    val donwloadConsumerAndView: (String, String, Boolean) -> Unit,
    val optionConsumer: (Note, View) -> Unit,
) : ItemViewBinder<Note, NoteBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, entity: Note) {
        try {
            // A null fileAttachs is parsed as an empty string. Any parse failure falls back to an
            // empty list, so the row still binds without attachments.
            val fileAtt=try {
                MISACommon.convertJsonToList(
                    entity.fileAttachs ?: "",
                    object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
                )
            }catch (ex:Exception){
                MISACommon.handleException(ex)
                ArrayList<UploadFileChatEntity>()
            }
           // Infer a missing file type from the file name extension
           fileAtt?.forEach { attach->
               if(attach.fileType.isNullOrEmpty()){
                   when {
                       attach.fileName?.endsWith(".png") == true -> {
                           attach.fileType=".png"
                       }
                       attach.fileName?.endsWith(".jpg") == true -> {
                           attach.fileType=".jpg"
                       }
                       attach.fileName?.endsWith(".jpeg") == true -> {
                           attach.fileType=".jpeg"
                       }
                   }
               }
           }

            with(holder.itemView){
                // INVISIBLE rather than GONE keeps the icon's space, so own and others' notes lay
                // out alike.
                ivOption.visibility = if (entity.userID== AppPreferences.cacheUserCAndB?.userInfo?.userID && entity.isLog!=true) {
                        View.VISIBLE
                    } else {
                        View.INVISIBLE
                    }
                ivOption.setOnClickListener {
                    // The ownership check runs again at click time against the cache as it is
                    // then.
                    if(entity.userID==AppPreferences.cacheUserCAndB?.userInfo?.userID && entity.isLog!=true){
                        optionConsumer.invoke(entity,ivOption)
                    }
                }
                // Returning false leaves the long press unconsumed. Here the menu anchors on
                // lnContent instead of the icon.
                setOnLongClickListener {
                    if(entity.userID==AppPreferences.cacheUserCAndB?.userInfo?.userID && entity.isLog!=true){
                        optionConsumer.invoke(entity,lnContent)
                    }
                    false
                }

                // A new horizontal layout manager is set on every bind, even when the strip is
                // then hidden.
                rv.layoutManager = LinearLayoutManager(
                    holder.itemView.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                // A null or empty list hides the strip with GONE, so it takes no space.
                if(fileAtt.isNullOrEmpty()){
                    rv.visibility=View.GONE
                }else{
                    rv.visibility=View.VISIBLE

                    // The adapter is replaced on each bind and passes file id, name and the
                    // download-only flag straight through.
                    rv.adapter = ImageAttachAdapter(fileAtt) { fileId, fileName, onlyDownload ->
                        donwloadConsumerAndView.invoke(fileId, fileName, onlyDownload)
                    }
                }
            }

            holder.itemView.findViewById<TextView>(R.id.tvName).text= entity.userName  ?:""
            holder.itemView.ivAvatar.setTextAvatar(
                entity.userName,
                ContextCompat.getColor(
                    holder.itemView.context, R.color.default_color_avatar
                )
            ).setAvatarFromId(entity.userID)
            holder.itemView.tvNoteTime.text =
                if(MISACommon.isMisa()) {
                    DateTimeUtil.convertDateTime(entity.createdDate?:"", "dd/MM/yyyy HH:mm")
                }else{
                    // With no createdDate, the current time is converted to the default format, so
                    // the relative label is measured from now.
                    DateTimeUtil.getTimeAgoLabelForNews(holder.itemView.context,
                        entity.createdDate?:(DateTimeUtil.convertDateTimeToDefaultFormat(Date().toString())))

                }
            try {
                // Example: userName "An", userCode "A1", content "edited", rawData ["x","y"] gives
                // "<b>An (A1)</b> edited <br> - x<br> - y".
                if(MISACommon.isMisa() && entity.isLog==true) {
                    if(!entity.rawData.isNullOrEmpty()){
                        holder.itemView.tvNoteContent.text = Html.fromHtml(String.format("<b>%s (%s)</b> %s <br> - %s",entity.userName,entity.userCode,entity.content,entity.rawData?.joinToString("<br> - ")))
                    }else {
                        holder.itemView.tvNoteContent.text = Html.fromHtml(String.format("<b>%s (%s)</b> %s",entity.userName,entity.userCode,entity.content))
                    }
                    // The name is already bold inside the content, so the separate name line is
                    // hidden.
                    holder.itemView.findViewById<TextView>(R.id.tvName).visibility=View.GONE
                }else{
                    holder.itemView.tvNoteContent.text=entity.content
                    // The name line is made visible again because a recycled row may have hidden
                    // it for a log note.
                    holder.itemView.findViewById<TextView>(R.id.tvName).visibility=View.VISIBLE
                }
            }catch (ex:Exception){
                MISACommon.handleException(ex)
            }
        }catch (ex:Exception){
            MISACommon.handleException(ex)
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // Inflating without attaching lets RecyclerView attach the view itself.
        val view = inflater.inflate(R.layout.item_note_base, parent, false)
        return ViewHolder(view)
    }

    /**
     * It holds no view references. The views are reached through synthetic properties on itemView.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
