/*
 * Subclassing TypeToken keeps ArrayList<OrganizationEntity> visible at runtime for Gson list
 * parsing.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class ProcessCommonMapDataSendList3 : TypeToken<ArrayList<OrganizationEntity>>() {
}
