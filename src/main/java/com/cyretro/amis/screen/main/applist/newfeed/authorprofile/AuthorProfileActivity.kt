package com.cyretro.amis.screen.main.applist.newfeed.authorprofile

import android.view.View
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.newfeedofuser.NewFeedUserFragment
import com.google.gson.Gson

/**
 * The profile of a news feed author. Callers start it with the author (a UserInfoNewFeed as JSON) under
 * USER_OBJECT: the author's avatar and name over their posts (NewFeedUserFragment).
 */
class AuthorProfileActivity : BaseActivity<AuthorProfilePresenter>() {
    var user: UserInfoNewFeed? = null

    override fun getLayoutID(): Int = R.layout.activity_author_profile

    override fun getPresenter(): AuthorProfilePresenter = AuthorProfilePresenter(this, compositeDisposable)

    override fun initView() {
        try {
            user = Gson().fromJson(intent.getStringExtra(USER_OBJECT), UserInfoNewFeed::class.java)
            findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
            findViewById<TextView>(R.id.tvFullName).text = user?.fullName
            findViewById<AvatarView>(R.id.avAuthor).setAvatarFromId(user?.userID)
            supportFragmentManager.beginTransaction()
                .replace(R.id.frUserFeed, NewFeedUserFragment.newInstance(user, null))
                .commitAllowingStateLoss()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        const val USER_OBJECT = "USER_OBJECT"
    }
}
