/*
 * Gson TypeToken that keeps the generic type ArrayList<ConfigDependent> for deserialization.
 */
package com.cyretro.amis.screen.main.applist.profile.addfamily

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.profile.ConfigDependent

class ConfigListToken : TypeToken<ArrayList<ConfigDependent>>()
