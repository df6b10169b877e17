/*
 * Handles the reply to a parent-organization lookup by copying each returned organization's parent
 * name onto the caller's list entry with the same organizationUnitID. It then stores that list as
 * the input's data and notifies the presenter's view.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.listener.ICallbackResponse

class ParentOrganizationListCallback(
    private val inputConfig: InputConfig,
    private val list: ArrayList<OrganizationEntity>,
    private val presenter: AddProcessPresenter
) :
    ICallbackResponse<ArrayList<OrganizationEntity>> {

    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
        // Returned entries with no match in the list are skipped.
        response?.forEach { res ->
            val org = list.firstOrNull {
                it.organizationUnitID == res.organizationUnitID
            }
            org?.let {
                org.organizationUnitParentsName = res.organizationUnitParentsName
            }
        }
        inputConfig.inputValue?.listData = list
        presenter.view.onSuccessParentOrganization()
    }

    /**
     * On failure the list is still stored without parent names, so the view is notified either
     * way.
     */
    override fun onFail(error: String?) {
        inputConfig.inputValue?.listData = list
        presenter.view.onSuccessParentOrganization()
    }
}
