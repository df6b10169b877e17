package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import androidx.appcompat.app.AppCompatActivity

/**
 * The profile of a news feed author. Callers start it with the author (a UserInfoNewFeed as JSON) under
 * USER_OBJECT.
 */
class AuthorProfileActivity : AppCompatActivity() {
    companion object {
        const val USER_OBJECT = "USER_OBJECT"
    }
}
