/*
 * Shows a popup of four actions for a tag: edit its name, add a contact, select contacts and
 * delete it. Each row's click listener calls MISACommon.disableView on the tapped view, forwards
 * to the matching ITagOptionCallBack method and then dismisses the popup. The layout comes from
 * getLayout, and initView binds the four rows from the root view it is given.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail

import android.content.Context
import android.view.View
import android.widget.TextView

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon

class TagOptionPopup(context: Context, val callback: ITagOptionCallBack) :
    BasePopupWindow(context) {
    override fun getLayout(): Int {
        return R.layout.popup_tag_option
    }

    lateinit var tvEditTagName: TextView
    lateinit var tvAddContact: TextView
    lateinit var tvSelectContact: TextView
    lateinit var tvDeleteTag: TextView

    /**
     * The callback runs before dismiss(), so the host starts handling the action while the popup
     * is still showing. A row's listener is set only after that row is found, so a missing ID
     * would fail here.
     */
    override fun initView(rootView: View) {
        tvEditTagName = rootView.findViewById(R.id.tvEditTagName)
        tvAddContact = rootView.findViewById(R.id.tvAddContact)
        tvSelectContact = rootView.findViewById(R.id.tvSelectContact)
        tvDeleteTag = rootView.findViewById(R.id.tvDeleteTag)
        tvEditTagName.setOnClickListener {
            MISACommon.disableView(it)
            callback.onEditTag()
            dismiss()
        }
        tvAddContact.setOnClickListener {
            MISACommon.disableView(it)
            callback.onAddContact()
            dismiss()
        }
        tvSelectContact.setOnClickListener {
            MISACommon.disableView(it)
            callback.onSelectContact()
            dismiss()
        }
        tvDeleteTag.setOnClickListener {
            MISACommon.disableView(it)
            callback.onDeleteTag()
            dismiss()
        }
    }

    /**
     * The host implements this interface. Each method is called only from its own row's click
     * listener.
     */
    interface ITagOptionCallBack {
        fun onEditTag()
        fun onAddContact()
        fun onSelectContact()
        fun onDeleteTag()
    }


}
