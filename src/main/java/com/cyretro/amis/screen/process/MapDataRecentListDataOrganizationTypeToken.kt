/*
 * Gson TypeToken capturing ArrayList<OrganizationEntity> for parsing a JSON array of
 * organizations.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class MapDataRecentListDataOrganizationTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
