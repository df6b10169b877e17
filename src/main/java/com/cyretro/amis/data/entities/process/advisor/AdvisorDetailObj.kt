/*
 * Holds one advisor's entry under an advisor topic, as read from JSON by Gson under the annotated
 * keys.
 */
package com.cyretro.amis.data.entities.process.advisor

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Gson can use the no-argument constructor; isHighlight is
 * transient, so Gson skips it and it stays true.
 */
class AdvisorDetailObj(
    @SerializedName("Id")
    var id: Int? = null,
    @SerializedName("AdvisorTopicID")
    var advisorTopicID: Int? = null,
    @SerializedName("AdvisorID")
    var advisorID: String? = null,
    @SerializedName("AdvisorName")
    var advisorName: String? = null,
    @SerializedName("AdvisorTime")
    var advisorTime: Date? = null,
    @SerializedName("AdvisorComment")
    var advisorComment: String? = null,
    @SerializedName("AdvisorStatus")
    var advisorStatus: Int? = null,
    @Transient
    var isHighlight: Boolean = true
)
