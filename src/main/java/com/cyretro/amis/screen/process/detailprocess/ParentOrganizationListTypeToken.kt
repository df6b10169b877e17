/*
 * Keeps the nullable ArrayList<OrganizationEntity> type available to Gson despite generic erasure.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class ParentOrganizationListTypeToken : TypeToken<ArrayList<OrganizationEntity>?>()
