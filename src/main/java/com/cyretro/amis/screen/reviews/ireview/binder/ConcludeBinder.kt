/*
 * Binds the conclusion block of a review form and keeps the user's pick and text on the bound item
 * rather than on the view. Each bind finds the conclusion and comment fields among the form fields
 * and fills the item's values from the saved result the first time. It then shows or hides each
 * part and wires up the tap and the text watcher. Only isEdit == true allows changes; otherwise
 * the conclusion is dimmed and ignores taps, and the comment box is disabled.
 */
package com.cyretro.amis.screen.reviews.ireview.binder

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ConcludeReviewsEntity
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible

/**
 * The conclusion block of a review form: the conclusion picked from its data list
 * (Conclusion / Conclusion_Text) and the general comment (Comment). A tap on the conclusion hands
 * its column and this block to [consumer], which opens the list; the pick lands in concludeSelect
 * and concludeIDSelect, the comment in concludeContent.
 */
class ConcludeBinder(val consumer: (Column, ConcludeReviewsEntity) -> Unit) :
    ItemViewBinder<ConcludeReviewsEntity, ConcludeBinder.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: ConcludeReviewsEntity) {
        try {
            val view = holder.itemView
            val editable = item.isEdit == true
            // A Conclusion field is preferred, and Conclusion_Text is used only when none exists.
            // Null form fields hide both parts.
            val conclusion = item.formFields?.let { fields ->
                fields.firstOrNull { it.fieldName == "Conclusion" } ?: fields.firstOrNull { it.fieldName == "Conclusion_Text" }
            }
            val comment = item.formFields?.firstOrNull { it.fieldName == "Comment" }
            // Saved values are read once from the result; later picks and edits stay on the item.
            if (item.concludeSelect == null) {
                // The saved text goes to concludeSelect for display and the saved Conclusion value
                // to concludeIDSelect. JSON nulls are skipped, so those stay null.
                item.result?.get("Conclusion_Text")?.takeIf { !it.isJsonNull }?.let { item.concludeSelect = it.asString }
                item.result?.get("Conclusion")?.takeIf { !it.isJsonNull }?.let { item.concludeIDSelect = it.asString }
            }
            if (item.concludeContent == null) {
                item.result?.get("Comment")?.takeIf { !it.isJsonNull }?.let { item.concludeContent = it.asString }
            }
            val lnConclusion = view.findViewById<LinearLayout>(R.id.lnConclusion)
            if (conclusion == null) lnConclusion.gone() else lnConclusion.visible()
            view.findViewById<TextView>(R.id.tvConclusionCaption).text = conclusion?.caption
            view.findViewById<TextView>(R.id.tvConclusionValue).text = item.concludeSelect?.toString() ?: ""
            // The listener below is set even when read-only, but it does nothing unless the block
            // is editable and a conclusion field exists.
            lnConclusion.alpha = if (editable) 1f else 0.5f
            lnConclusion.setOnClickListener {
                if (editable && conclusion != null) {
                    // The field is serialised with Gson and converted back into a Column before it
                    // is handed over together with the item.
                    consumer(MISACommon.convertJsonToObject(Gson().toJson(conclusion), Column::class.java), item)
                }
            }
            val lnComment = view.findViewById<LinearLayout>(R.id.lnComment)
            if (comment == null) lnComment.gone() else lnComment.visible()
            view.findViewById<TextView>(R.id.tvCommentCaption).text = comment?.caption
            val edt = view.findViewById<EditText>(R.id.edtComment)
            (edt.tag as? TextWatcher)?.let { edt.removeTextChangedListener(it) }
            // The old watcher was removed just above and the new one is added after, so loading
            // this text never writes into the item the recycled view showed before.
            edt.setText(item.concludeContent?.toString() ?: "")
            edt.isEnabled = editable
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // Each change replaces concludeContent. A cleared box stores an empty string,
                    // not null, so the saved Comment is not read again on a later bind.
                    item.concludeContent = s?.toString() ?: ""
                }
            }
            // The tag keeps the watcher so the next bind of this recycled view can remove it.
            edt.tag = watcher
            edt.addTextChangedListener(watcher)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.item_review_conclude, parent, false))
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
