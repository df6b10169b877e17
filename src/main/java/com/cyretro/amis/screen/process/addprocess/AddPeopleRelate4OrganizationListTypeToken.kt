/*
 * Gson type token for ArrayList<OrganizationEntity>, keeping the element type for parsing.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

class AddPeopleRelate4OrganizationListTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
