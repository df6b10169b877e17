package com.cyretro.amis.customview.reaction

import com.cyretro.amis.R
import com.cyretro.amis.data.enums.LikeType

/**
 * A reaction to a post or comment: its LikeType code, icon and name.
 */
class Emotion(val type: Int, val icon: Int, val title: Int) {
    companion object {
        /** The reactions in the order the reaction popup shows them. */
        val ALL = listOf(
            Emotion(LikeType.TYPE_LIKE, R.drawable.ic_reaction_like, R.string.reaction_like),
            Emotion(LikeType.TYPE_LOVE, R.drawable.ic_reaction_love, R.string.reaction_love),
            Emotion(LikeType.TYPE_HAHA, R.drawable.ic_reaction_haha, R.string.reaction_haha),
            Emotion(LikeType.TYPE_WOW, R.drawable.ic_reaction_wow, R.string.reaction_wow),
            Emotion(LikeType.TYPE_SAD, R.drawable.ic_reaction_sad, R.string.reaction_sad),
            Emotion(LikeType.TYPE_ANGRY, R.drawable.ic_reaction_angry, R.string.reaction_angry)
        )

        /** The reaction with this LikeType code; a like for an unknown code. */
        fun of(type: Int?): Emotion = ALL.firstOrNull { it.type == type } ?: ALL[0]
    }
}
