/*
 * Gson TypeToken describing ArrayList<OrganizationEntity> so a JSON array parses into it.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import java.util.ArrayList

internal class ProcessReassignOuListType : TypeToken<ArrayList<OrganizationEntity>>()
