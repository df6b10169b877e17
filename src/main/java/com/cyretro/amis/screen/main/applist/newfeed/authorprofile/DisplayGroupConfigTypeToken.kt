/*
 * Lets Gson see the full list element type, which type erasure would otherwise hide.
 */
package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.contact.DisplayGroupConfigEntity

class DisplayGroupConfigTypeToken : TypeToken<ArrayList<DisplayGroupConfigEntity>>()
