/*
 * Gson type token for a nullable list of nullable organization entities.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class ChooseDataOrgListToken1 : TypeToken<ArrayList<OrganizationEntity?>?>()
