/*
 * Binds ProfileInfo items into rows inflated from item_profle for a multitype list.
 * onCreateViewHolder inflates the row, and onBindViewHolder fills the title, bottom and right
 * texts, shows the icon and title only when they apply, and sets the bottom text's weight. A row
 * click passes item.data to the constructor's callback, but only for navigable items. Exceptions
 * during binding go to MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile.holder

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.screen.main.applist.contact.contactdetails.contactprofile.ProfileInfo
import kotlinx.android.synthetic.main.item_profle.view.*

class ProfileInformationHolder(
    val onClickConsumer: (Any?) -> Unit
) : ItemViewBinder<ProfileInfo, ProfileInformationHolder.Holder>() {
    class Holder(itemView: View) : BaseViewHolder<ProfileInfo>(itemView) {
        /**
         * Left empty because all binding happens in the binder's onBindViewHolder.
         */
        override fun bindData(entity: ProfileInfo, position: Int) {
        }
    }

    override fun onBindViewHolder(holder: Holder, item: ProfileInfo) {
        try {
            with(holder.itemView) {
                tvTitle.text = item.title
                tvBottom.text = item.valueBottom
                tvRight.text = item.valueRight

                ic.visibility = if (item.canNavigate) View.VISIBLE else View.GONE
                // The title is hidden when it is null, empty or blank, so the row then shows only
                // its values.
                tvTitle.visibility = if (!item.title.isNullOrEmptyOrBlankValue()) View.VISIBLE else View.GONE
                val bottomStyle = if (item.normalTvBottom) Typeface.NORMAL else Typeface.BOLD
                // normalTvBottom true gives NORMAL and false gives BOLD. The style goes to both
                // Typeface.create and setTypeface, starting from the view's current typeface.
                tvBottom.setTypeface(Typeface.create(tvBottom.typeface, bottomStyle), bottomStyle)

                // Every row gets a listener, but a row with canNavigate false takes the click
                // without calling onClickConsumer.
                rl.setOnClickListener {
                    if (item.canNavigate)
                        onClickConsumer(item.data)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // attachToRoot is false so the list adds the row to its parent itself.
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_profle, parent, false))
    }

}
