/*
 * Shows a dialog listing the options of one review column and passes the tapped option to a
 * callback supplied by the caller. newInstance stores the column and the callback directly in
 * fields and leaves the arguments bundle empty. When the base dialog calls initView, the column
 * caption becomes the title and its sourceData feeds OptionAdapter. Tapping a row runs the
 * callback and then dismisses the dialog.
 */
package com.cyretro.amis.screen.reviews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.data.entities.review.addreview.SourceData

class DialogReviewListOption : BaseDialogFragment() {
    /**
     * Supplies both the title and the option list; a null column gives an empty title and no rows.
     */
    var column : Column? =null
    var clickConsumer: ((SourceData) -> Unit)? = null
    var adapter = MultiTypeAdapter()

    companion object{
        fun newInstance(column : Column?,clickConsumer: ((SourceData) -> Unit)?): DialogReviewListOption {
            val args = Bundle()
            val fragment = DialogReviewListOption()
            fragment.arguments = args
            fragment.column = column
            fragment.clickConsumer = clickConsumer
            return fragment
        }
    }
    /**
     * Dialog width is the screen width minus the _50sdp offset; for example, a 1080 px screen with
     * a 150 px offset gives 930 px.
     */
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }

    override fun initView(view: View) {
        try {
            requireView().findViewById<AppCompatTextView>(R.id.tvTitleDialog).text = column?.caption ?: ""

            view.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            val listSourceData = column?.sourceData ?: ArrayList<SourceData>()
            // The callback runs before dismiss, so the caller gets the choice before the dialog
            // closes; with a null clickConsumer a tap only dismisses.
            view.findViewById<RecyclerView>(R.id.rvData).adapter = OptionAdapter(listSourceData) {
                this.clickConsumer?.invoke(it)
                dismiss()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_review_list_option
    }

    /**
     * Binds each SourceData name into an item_review_list_option row and forwards row taps to
     * clickConsumer.
     */
    class OptionAdapter(private val listSourceData : List<SourceData>, val clickConsumer: ((SourceData) -> Unit)?) : RecyclerView.Adapter<OptionAdapter.ViewHolder>() {
        override fun getItemCount(): Int {
            return listSourceData.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            try {
                // A null name shows as empty text, and the listener captures this bind's position
                // to pick the tapped item.
                holder.itemView.findViewById<TextView>(R.id.tvReviewOption).text = listSourceData[position].name ?:""
                holder.itemView.setOnClickListener {
                    this.clickConsumer?.invoke(listSourceData[position])
                }
            }catch (ex : Exception){
                MISACommon.handleException(ex)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_review_list_option, parent, false))
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
