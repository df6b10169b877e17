/*
 * Shows one selected tag as a tappable chip and reports taps through a callback; the
 * three-argument constructor stores both, inflates item_tag_v2 into itself and binds, while the
 * one-argument constructor inflates nothing.
 */
package com.cyretro.amis.customview

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.screen.nps.TagItem

class ItemAddTagSelected: LinearLayout {
    constructor(context: Context):super(context)
    var entity: TagItem? = null
    var consumer: ((TagItem?) -> Unit)? = null

    constructor(context: Context, entity: TagItem?, callBack: ((TagItem?) -> Unit)?):this(context) {
        this.entity = entity
        this.consumer = callBack
        LayoutInflater.from(context).inflate(R.layout.item_tag_v2, this)
        bindData(null)
    }

    /**
     * A null argument keeps the stored tag, which is how the constructor binds its own tag; with
     * no tag at all, the method returns before setting text or a click listener.
     */
    fun bindData(entity: TagItem?) {
        entity?.let {
            this.entity = it
        }

        if(this.entity == null) return

        val tvContent = findViewById<TextView>(R.id.tvContent)
        tvContent.text = this.entity?.tagName

        val vBg = findViewById<LinearLayout>(R.id.lnTag)
        vBg.setOnClickListener {
            // Reads entity at tap time, so a later bindData changes what the callback receives.
            this.consumer?.invoke(this.entity)
        }
    }
}
