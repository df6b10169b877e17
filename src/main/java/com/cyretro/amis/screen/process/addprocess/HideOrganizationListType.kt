/*
 * Gson type token for reading JSON into an ArrayList of OrganizationEntity.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class HideOrganizationListType : TypeToken<ArrayList<OrganizationEntity>>()
