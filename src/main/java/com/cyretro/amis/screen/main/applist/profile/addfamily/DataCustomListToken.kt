/*
 * Gson TypeToken that keeps the generic type ArrayList<DataCustom> for deserialization.
 */
package com.cyretro.amis.screen.main.applist.profile.addfamily

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.DataCustom

class DataCustomListToken : TypeToken<ArrayList<DataCustom>>()
