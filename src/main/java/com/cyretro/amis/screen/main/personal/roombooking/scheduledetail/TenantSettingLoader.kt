/*
 * Parses the cached room-booking settings JSON and reports three flags to the callback: check-in
 * allowed, check-out allowed, and room status required.
 */
package com.cyretro.amis.screen.main.personal.roombooking.scheduledetail

import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.roombooking.setting.ETenantSetting
import com.cyretro.amis.data.entities.roombooking.setting.TenantSettingEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences

class TenantSettingLoader(
  private val callback: ((Boolean, Boolean, Boolean) -> Unit)
) : (() -> Unit) {
  override fun invoke() {
    // An unparsed (null) or empty list reports all three flags as false.
    MISACommon.convertJsonToList<TenantSettingEntity>(
      AppPreferences.getString("SETTING_ROOM_BOOKING") ?: "",
      TenantSettingListType().type
    )?.let { list ->
      if (list.size > 0) {
        // A flag is true only if the first entry with its option type has optionValue 1, and a
        // missing entry gives false. For example, AllowCheckIn=1 and AllowCheckOut=0 give (true,
        // false, false).
        callback.invoke(
          list.firstOrNull { it.optionType == ETenantSetting.AllowCheckIn.value }?.optionValue == 1,
          list.firstOrNull { it.optionType == ETenantSetting.AllowCheckOut.value }?.optionValue == 1,
          list.firstOrNull {
            it.optionType == ETenantSetting.RequireInputRoomStatusWhenCheckOut.value
          }?.optionValue == 1
        )
      } else callback.invoke(false, false, false)
    } ?: callback.invoke(false, false, false)
  }
}
