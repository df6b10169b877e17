package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.listener.ICallbackResponse

class ParentOrganizationCallback(
    private val inputConfig: InputConfig,
    private val list: java.util.ArrayList<OrganizationEntity>,
    private val presenter: ProcessDetailPresenter
) : ICallbackResponse<ArrayList<OrganizationEntity>> {
    override fun onSuccess(response: ArrayList<OrganizationEntity>?) {
        // Matches by organizationUnitID and copies the parent name; unmatched response items are
        // dropped.
        response?.forEach {
            // With duplicate IDs, only the first match is updated.
            list.find { item ->
                item.organizationUnitID == it.organizationUnitID
            }?.organizationUnitParentsName = it.organizationUnitParentsName
        }
        // Skipped when inputValue is null, but the view is still notified.
        inputConfig.inputValue?.listData = list
        presenter.getView().onSuccessParentOrganization()
    }

    /**
     * The view is never notified on failure.
     */
    override fun onFail(error: String?) {
    }
}
