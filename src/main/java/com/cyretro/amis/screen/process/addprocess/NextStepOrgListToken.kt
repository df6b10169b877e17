/*
 * Gson type token for deserializing a list of nullable organization entities.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class NextStepOrgListToken : TypeToken<ArrayList<OrganizationEntity?>>() {

}
