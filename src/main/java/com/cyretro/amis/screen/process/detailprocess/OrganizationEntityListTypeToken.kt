package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

/**
 * TypeToken for Gson deserialization of OrganizationEntity list
 */
class OrganizationEntityListTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
