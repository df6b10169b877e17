/*
 * Records the selected organizations on the field and runs the fragment's refresh chain: title
 * mapping, layout redraw, automation step check, list redraw, then involved people.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue

class OrganizationSelectCallback(private val inputConfig: InputConfig, private val fragment: AddProcessFragment) : (ArrayList<OrganizationEntity>?) -> Unit {
    fun onOrganizationsChanged(list: ArrayList<OrganizationEntity>?) {
        // The value object must exist before the ?. assignment or the selection is lost.
        if (inputConfig.inputValue == null) {
            inputConfig.inputValue = InputValue()
        }
        // Null is allowed and simply stored.
        inputConfig.inputValue?.listData = list
        fragment.mapTitleWhenChangeValue()
        fragment.processDrawLayoutWhenSetting(inputConfig)
        fragment.getAutomationStepChecking()
        fragment.adapter?.notifyDataSetChanged()
        fragment.getPeopleInvolve()
    }

    override fun invoke(p1: ArrayList<OrganizationEntity>?) {
        onOrganizationsChanged(p1)
    }
}
