package com.cyretro.amis.customview.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.data.entities.ObjectPopup

/**
 * Popup chọn ngôn ngữ: mỗi ngôn ngữ một dòng, dòng đang chọn màu xanh; chọn một dòng thì đóng
 * popup và trả ngôn ngữ đó cho consumer
 */
class LanguagePopup(context: Context, private val consumer: (ObjectPopup) -> Unit) : BasePopupWindow(context) {

    override fun getLayout(): Int = R.layout.popup_language

    override fun initView(rootView: View) {
    }

    fun setLanguageData(data: ArrayList<ObjectPopup>) {
        val lnLanguage = rootView.findViewById<LinearLayout>(R.id.lnLanguage)
        lnLanguage.removeAllViews()
        data.forEach { item ->
            val tvLanguage = LayoutInflater.from(context).inflate(R.layout.item_language, lnLanguage, false) as TextView
            tvLanguage.text = item.title
            tvLanguage.setTextColor(ContextCompat.getColor(context, if (item.isSelected) R.color.textBlue else R.color.black))
            tvLanguage.setOnClickListener {
                dismiss()
                consumer(item)
            }
            lnLanguage.addView(tvLanguage)
        }
    }
}
