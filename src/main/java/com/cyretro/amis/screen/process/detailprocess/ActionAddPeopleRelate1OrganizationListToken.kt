/*
 * Gson type token that captures the generic type ArrayList of OrganizationEntity, usable for
 * deserialization.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class ActionAddPeopleRelate1OrganizationListToken : TypeToken<ArrayList<OrganizationEntity>>()
