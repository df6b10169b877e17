package com.cyretro.amis.screen.main.applist.contact.contactdetails

import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.DisplayGroupConfigEntity

import java.util.ArrayList

interface IContactDetailView : IBaseView {

    fun onSuccessConvertDataConfigToItem(listItem: ArrayList<Any>)

    /**
     * The list is nullable, so the view must handle a missing config.
     */
    fun getDisplayConfigSuccess(listDisplayConfig: ArrayList<DisplayGroupConfigEntity>?)

    fun updateFavouriteSuccess()

    /**
     * isSuccess carries the outcome; setTagForEmployeeDone carries none.
     */
    fun getTagEmployeeDone(isSuccess: Boolean)

    fun setTagForEmployeeDone()

    /**
     * The employee was taken off all his tags (no tag to add).
     */
    fun removeEmployeeWithTagDone()

}
