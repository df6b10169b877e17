/*
 * Gives Gson the full generic type ArrayList<DisplayGroupConfigEntity> for deserializing JSON
 * lists.
 */
package com.cyretro.amis.screen.main.applist.contact.contactdetails

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.DisplayGroupConfigEntity
import java.util.ArrayList

class DisplayGroupConfigListToken : TypeToken<ArrayList<DisplayGroupConfigEntity>>()
