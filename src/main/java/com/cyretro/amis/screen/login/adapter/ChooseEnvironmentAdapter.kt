/*
 * Shows a list of ObjectPopup choices with at most one highlighted after a tap. Tapping a row
 * clears every item's isSelected flag, marks the tapped item, reports it through onClickItem and
 * redraws the list. Each row then rebinds its text color and underline from its flag.
 */
package com.cyretro.amis.screen.login.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.ObjectPopup

class ChooseEnvironmentAdapter(context: Context) :  BaseListAdapter<ObjectPopup, ChooseEnvironmentAdapter.ChooseEnvironmentViewHolder>(context) {
	/**
	 * Must be assigned before any row is tapped, because it is lateinit and the click listener
	 * that calls it runs outside the try block.
	 */
	lateinit var onClickItem: OnClickItem

	class ChooseEnvironmentViewHolder(itemView: View): BaseViewHolder<ObjectPopup>(itemView) {
		/**
		 * Selected rows get blue text and a visible line under them. Other rows get gray text, and
		 * the line is set to GONE so it takes no space.
		 */
		override fun bindData(entity: ObjectPopup, position: Int) {
			itemView.findViewById<TextView>(R.id.tvContent).text = entity.display
			itemView.findViewById<TextView>(R.id.tvContent).setTextColor(ContextCompat.getColor(itemView.context, if(entity.isSelected) R.color.textBlue else R.color.textGray))
			itemView.findViewById<View>(R.id.line).visibility = if(entity.isSelected) View.VISIBLE else View.GONE
		}
	}

	override fun getFilter(): Filter {
		TODO("Not yet implemented")
	}

	override fun onBindViewHolder(k: ChooseEnvironmentViewHolder, i: Int) {
		try{
			val data = mData[i]
			k.bindData(data, i)
			// Only the last row hides the vertical separator. With 3 items, position 2 hides it
			// and positions 0 and 1 show it. Both branches set the visibility because recycled
			// views keep whatever state they had before.
			if(i == mData.size - 1) {
				k.itemView.findViewById<View>(R.id.lineVertical).visibility = View.GONE
			}else {
				k.itemView.findViewById<View>(R.id.lineVertical).visibility = View.VISIBLE
			}
			k.itemView.setOnClickListener {
				// Clearing every flag first keeps the selection to a single item.
				// notifyDataSetChanged then rebinds all rows, so the previously selected row loses
				// its highlight.
				for(item in this.mData){
					item.isSelected = false
				}
				data.isSelected = true
				this.onClickItem.onClickItem(data)
				this.notifyDataSetChanged()
			}
		}catch (ex: Exception){
			MISACommon.handleException(ex)
		}
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ChooseEnvironmentViewHolder {
		return ChooseEnvironmentViewHolder(
			LayoutInflater.from(this.context).inflate(
				R.layout.item_environment,
				viewGroup,
				false
			)
		)
	}

	interface OnClickItem {
		fun onClickItem(entity: ObjectPopup)
	}
}
