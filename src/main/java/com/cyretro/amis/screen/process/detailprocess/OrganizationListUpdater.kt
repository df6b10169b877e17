/*
 * Stores the picked organization list on one input config, then asks the fragment to refresh
 * titles, redraw the layout for that config and rebind the adapter.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

/**
 * Class: OrganizationListUpdater
 * Ngữ cảnh để gọi: Khi danh sách tổ chức được chọn.
 */
class OrganizationListUpdater(
    private val config: InputConfig,
    private val fragment: ProcessDetailFragment
) : (ArrayList<OrganizationEntity>?) -> Unit {

    override fun invoke(list: ArrayList<OrganizationEntity>?) {
        onOrganizationsSelected(list)
    }

    fun onOrganizationsSelected(list: ArrayList<OrganizationEntity>?) {
        // An empty InputValue is created first so that the safe-call assignment below is not
        // skipped when the config had none.
        if (config.inputValue == null) {
            config.inputValue = InputValue()
        }
        // A null list is stored as is, which clears any earlier selection.
        config.inputValue?.listData = list
        fragment.mapTitleWhenChangeValue()
        fragment.processDrawLayoutWhenSetting(config)
        fragment.adapter?.notifyDataSetChanged()
    }
}
