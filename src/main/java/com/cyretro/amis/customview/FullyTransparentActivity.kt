/*
 * Shows a single warning dialog that points the user to the web version, then closes itself once
 * the dialog is answered. initView reads the IS_INITIATIVE extra, defaulting to false, to pick one
 * of two message strings and shows DialogWarning with it. The presenter is an empty one wired to
 * the shared compositeDisposable.
 */
package com.cyretro.amis.customview

import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.dialogs.DialogWarning

class FullyTransparentActivity : BaseActivity<BaseEmptyPresenter>() {
    override fun initView() {
        val isInitiative = intent.getBooleanExtra(MISAConstant.IS_INITIATIVE, false)
        try {
            DialogWarning.newInstance(
                null,  if(isInitiative)getString(com.cyretro.amis.R.string.please_use_web_version_initiative) else getString(
                    com.cyretro.amis.R.string.please_use_web_version)
            ).apply {
                // Accept and cancel both finish this activity, so either answer closes the screen
                // behind the dialog.
                setOnClickAccept(object : DialogWarning.OnClickAccept {
                    override fun onClickAccept() {
                        this@FullyTransparentActivity.finish()
                    }

                    override fun onClickCancel() {
                        this@FullyTransparentActivity.finish()
                    }

                })
            }.show(this.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(
            this,
            compositeDisposable
        )
    }

    override fun getLayoutID(): Int {
        return com.cyretro.amis.R.layout.activity_fully_transparent
    }
}
