package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity

/**
 * The post editor: opened to write a post, or with ENTITY_STATE EDIT and POST_ENTITY to edit one
 * (IS_CREATE_POST_INSIDE_GROUP when it belongs to a group).
 */
class CreatePostActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun getLayoutID(): Int = R.layout.activity_create_post

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun initView() {
    }
}
