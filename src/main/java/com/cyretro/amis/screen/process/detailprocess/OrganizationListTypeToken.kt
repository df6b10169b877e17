/*
 * Gson type token that keeps the generic element type when parsing a JSON list of organizations.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

import java.util.ArrayList

class OrganizationListTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
