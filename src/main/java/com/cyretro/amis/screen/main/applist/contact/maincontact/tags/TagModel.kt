/*
 * Subclass of BaseModel declaring four tag and employee operations that take a list, a tag ID or
 * nothing, and return nothing.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.tag.TagEntity

class TagModel :BaseModel(){
    fun addEditTag(){

    }
    fun addEmployiesForTag(listEmployees:ArrayList<EmployeeEntity>){

    }
    fun getEmployeeByTagID(tagID:Int){

    }

    fun deleteTag(listTag:ArrayList<TagEntity>){

    }
}
