/*
 * Gson type token for ArrayList<TenantSettingEntity>, which TenantSettingLoader uses to parse the
 * cached settings list.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.roombooking.setting.TenantSettingEntity

import java.util.ArrayList

class TenantSettingListType : TypeToken<ArrayList<TenantSettingEntity>>()
