package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

/**
 * The subclass keeps the generic list type for Gson at runtime.
 */
class OrganizationListTypeToken : TypeToken<java.util.ArrayList<OrganizationEntity>>()
