/*
 * Gson type token that keeps the full generic type ArrayList<OrganizationEntity> available at
 * runtime.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

import java.util.ArrayList

class OrganizationListToken : TypeToken<ArrayList<OrganizationEntity>>()
