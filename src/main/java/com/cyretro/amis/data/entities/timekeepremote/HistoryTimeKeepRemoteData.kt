package com.cyretro.amis.data.entities.timekeepremote

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

/** One day of the punch history: its date text, the punches made that day, the day itself and its heading. */
class HistoryTimeKeepRemoteData(
    @SerializedName("Date") var date: String? = null,
    var data: ArrayList<out TimeKeepRemoteEntity?>? = null,
    var dateTime: DateTime? = null,
    var title: String? = null
)
