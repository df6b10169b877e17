/*
 * Saves timesheet configs received from a callback into app preferences as a JSON string under the
 * TIMESHEET_CONFIG key; failures are ignored.
 */
package com.cyretro.amis.screen.main.personal

import com.google.gson.Gson
import com.cyretro.amis.data.entities.timesheet.TimeSheetConfig
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse

class TimeSheetConfigCallback  : ICallbackResponse<ArrayList<TimeSheetConfig>> {
    override fun onSuccess(response: ArrayList<TimeSheetConfig>?) {
        // Null or empty results are skipped, so the last stored config survives.
        if (!response.isNullOrEmpty()) {
            AppPreferences.setString(
                "TIMESHEET_CONFIG",
                Gson().toJson(response)
            )
        }
    }

    override fun onFail(error: String?) {

    }
}
