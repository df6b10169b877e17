/*
 * Gson TypeToken capturing ArrayList<OrganizationEntity> so parsed elements become organization
 * entities.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class MapDataRecentList3OrganizationTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
