/*
 * Captures ArrayList<OrganizationEntity> as a runtime type so Gson can deserialize JSON arrays
 * into organization lists.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

import java.util.ArrayList

class ChangeValue9OrganizationTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
