/*
 * Lets Gson see ArrayList<OrganizationEntity> at runtime despite generic type erasure.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.OrganizationEntity

import java.util.ArrayList

class CopyListTypeToken : TypeToken<ArrayList<OrganizationEntity>>()
