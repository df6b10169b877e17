/*
 * Finishes a tag update once an earlier request succeeds. It inserts the tags in listTagAdd for
 * the employee through the presenter, posts AddEmployeeWithTagEvent, and tells the view tagging is
 * done. On failure it only updates the view, and every path hides the loading dialog.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails

import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.contact.InsertEmployeeToTagEntity
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.events.AddEmployeeWithTagEvent
import com.cyretro.amis.listener.ICallbackResponse
import org.greenrobot.eventbus.EventBus

class RemoveEmployeesCallback(
    private val listTagAdd: ArrayList<TagEntity>?,
    private val presenter: ContactDetailPresenter,
    private val employeeEntity: EmployeeEntity
) : ICallbackResponse<Any> {

    override fun onFinish() {
        super.onFinish()
        presenter.view.hideDialogLoading()
    }

    override fun onSuccess(response: Any?) {
        if (listTagAdd != null) {
            // Each TagEntity is paired with the same employee. A null list skips the insertion,
            // but the event and view updates below still run.
            presenter.insertEmployeeWithTag(
                listTagAdd.mapTo(ArrayList<InsertEmployeeToTagEntity>()) {
                    InsertEmployeeToTagEntity().setTag(
                        it,
                        employeeEntity
                    )
                })
        }
        EventBus.getDefault().post(AddEmployeeWithTagEvent())
        presenter.view.setTagForEmployeeDone()
        presenter.view.hideDialogLoading()
    }

    override fun onFail(error: String?) {
        presenter.view.setTagForEmployeeDone()
        presenter.view.hideDialogLoading()
    }
}
