/*
 * Shows a popup list of four time ranges for the notification detail filter and hands the picked
 * one back to the caller. initView sets up the RecyclerView and adapter, then fills it from
 * getOption, which marks the entry matching currentFilter. A row tap reaches onClickItem only when
 * it picks a new option, but the popup closes either way. setData and setCurrentItem use the
 * lateinit adapter, so if they are called before initView, the call fails and the error is only
 * logged.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.BasePopupWindow
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail.adapter.NotificationDetailFilterAdapter

import java.util.ArrayList

class NotificationDetailFilterPopup(
  context: Context,
  private var currentFilter: ObjectPopup,
  private var onClickItem: ((ObjectPopup?) -> Unit)? = null
) : BasePopupWindow(context) {

  lateinit var adapter: NotificationDetailFilterAdapter

  /**
   * Builds fresh ObjectPopup entries on every call, so selection flags set on an earlier list are
   * not carried over.
   */
  private fun getOption(): ArrayList<ObjectPopup>{
    return try {
      val result = ArrayList<ObjectPopup>(
        listOf(
          TimeFilterEnum.TODAY,
          TimeFilterEnum.TOMORROW,
          TimeFilterEnum.THIS_WEEK,
          TimeFilterEnum.THIS_MONTH
        ).map {
          ObjectPopup(
            code = it.code,
            display = context.getString(it.title) ?: ""
          )
        }
      )
      // only the first option with the current filter's code is marked
      result.firstOrNull { it.code == currentFilter.code }?.isSelected = true
      result
    }catch (ex: Exception){
      MISACommon.handleException(ex)
      // On any failure the popup gets an empty list and shows no rows.
      arrayListOf()
    }
  }

  override fun getLayout(): Int {
    return R.layout.popup_notification_detail_filter
  }

  override fun initView(rootView: View) {
    try {
      // setup view
      rootView.apply {
        findViewById<RecyclerView>(R.id.rvPopupList).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvPopupList).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvPopupList).overScrollMode = View.OVER_SCROLL_NEVER
        adapter = NotificationDetailFilterAdapter(context) {
          // The adapter sends null when the already selected row is tapped, so the callback is
          // skipped but the popup still closes.
          if (it != null) onClickItem?.invoke(it)
          dismiss()
        }
        findViewById<RecyclerView>(R.id.rvPopupList).adapter = adapter
        setData(getOption())
      }
    }catch (e: Exception){
      MISACommon.handleException(e)
    }
  }

  /**
   * Marks every option whose code equals currentItem's, in addition to the one getOption already
   * marked for currentFilter, and returns this for chaining.
   */
  fun setCurrentItem(currentItem: ObjectPopup): NotificationDetailFilterPopup {
    val result = getOption()
    result.forEach {
      if (it.code == currentItem.code) {
        it.isSelected = true
      }
    }
    setData(result)
    return this
  }

  fun setData(data: ArrayList<ObjectPopup>) {
    try {
      adapter.setData(data)
      // The whole list is redrawn, since each call replaces all items.
      adapter.notifyDataSetChanged()
    }catch (e: Exception){
      MISACommon.handleException(e)
    }
  }
}
