/*
 * Gson writes the two enum options by constant name; currentSelectVoteTypeOption has no
 * SerializedName and goes under its own field name.
 */
package com.cyretro.amis.data.entities.newsfeed

import com.cyretro.amis.data.enums.ESelectVoteType
import com.cyretro.amis.data.enums.ETimeVoteOption
import com.google.gson.annotations.SerializedName
import java.util.Calendar

/**
 * A poll's settings as the settings screen edits them.
 */
class SettingVoteObject(
    var currentSelectVoteTypeOption: ESelectVoteType? = null,
    @SerializedName("CurrentVoteTimeOption") var currentVoteTimeOption: ETimeVoteOption? = null,
    @SerializedName("AutoSort") var autoSort: Boolean? = null,
    @SerializedName("CanAddOption") var canAddOption: Boolean? = null,
    @SerializedName("CanChangeVote") var canChangeVote: Boolean? = null,
    @SerializedName("CanViewUserVoted") var canViewUserVoted: Boolean? = null,
    @SerializedName("HasImage") var hasImage: Boolean? = null
) {
    /**
     * Declared in the body, not the constructor, so fromDate and toDate are not constructor
     * arguments and always start null.
     */
    var fromDate: Calendar? = null
    /**
     * Nothing here checks that toDate falls after fromDate; each is set on its own.
     */
    var toDate: Calendar? = null
}
