/*
 * Ignores the loaded organization list, even when it is null, and only runs the onLoaded action
 * given at construction.
 */
package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.contact.OrganizationEntity

class OrganizationListCallback(private val onLoaded: () -> Unit) : (ArrayList<OrganizationEntity>?) -> Unit {
    override fun invoke(data: ArrayList<OrganizationEntity>?) {
        onLoaded()
    }
}
