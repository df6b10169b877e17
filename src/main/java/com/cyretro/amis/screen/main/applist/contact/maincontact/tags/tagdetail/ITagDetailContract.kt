/*
 * Contract between the tag detail presenter and its view: the presenter loads a tag's employees by
 * page and search value and deletes a tag, and the view receives the employee list or a deletion
 * result.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.tag.TagEntity

interface ITagDetailContract {
    interface ITagDetailPresenter : IBasePresenter {
        fun getEmployeeByTag(id: Int, pageIndex: Int, searchValue: String)
        fun deleteTag(tagEntity: TagEntity)
    }

    interface ITagDetailContactView : IBaseView {
        fun getEmployeeSuccess(listEmployee:ArrayList<EmployeeEntity>?)
        fun deleteTagDone(isSuccess: Boolean)
    }
}
