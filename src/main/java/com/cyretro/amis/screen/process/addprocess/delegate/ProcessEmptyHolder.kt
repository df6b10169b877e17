package com.cyretro.amis.screen.process.addprocess.delegate

import android.view.View
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.data.entities.process.addprocess.InputConfig

/**
 * Row of a form input that shows nothing on this screen (a kind the app does not display).
 */
class ProcessEmptyHolder(itemView: View) : BaseViewHolder<InputConfig>(itemView) {
    override fun bindData(entity: InputConfig, position: Int) {
    }
}
