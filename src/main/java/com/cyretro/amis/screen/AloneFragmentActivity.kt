package com.cyretro.amis.screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon

/**
 * Activity chỉ chứa một fragment, mở bằng
 * AloneFragmentActivity.with(context).parameters(bundle).start(FragmentClass::class.java):
 * fragment được tạo từ tên lớp, nhận bundle làm arguments và đặt vào R.id.flRoot.
 */
class AloneFragmentActivity : BaseActivity<BaseEmptyPresenter>() {

    companion object {
        const val EXTRA_FRAGMENT_CLASS = "EXTRA_FRAGMENT_CLASS"
        const val EXTRA_FRAGMENT_ARGUMENTS = "EXTRA_FRAGMENT_ARGUMENTS"

        fun with(context: Context): Builder = Builder(context)
    }

    class Builder(private val context: Context) {
        private var bundle: Bundle? = null

        fun parameters(bundle: Bundle?): Builder {
            this.bundle = bundle
            return this
        }

        fun start(fragmentClass: Class<out Fragment>) {
            val intent = Intent(context, AloneFragmentActivity::class.java)
                .putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.name)
                .putExtra(EXTRA_FRAGMENT_ARGUMENTS, bundle)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_alone_fragment
    }

    override fun initView() {
        val className = intent.getStringExtra(EXTRA_FRAGMENT_CLASS) ?: return
        if (supportFragmentManager.findFragmentById(R.id.flRoot) == null) {
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
            fragment.arguments = intent.getBundleExtra(EXTRA_FRAGMENT_ARGUMENTS)
            navigator.addFragment(R.id.flRoot, fragment, false)
        }
    }

    /**
     * Thêm một fragment lên trên fragment hiện tại (quay lại thì bỏ nó đi)
     */
    fun addFragment(fragment: Fragment) {
        navigator.addFragment(R.id.flRoot, fragment)
    }

    /**
     * true: chừa chỗ cho thanh trạng thái phía trên nội dung; false: bỏ khoảng đó
     */
    fun setHeightStatusBar(isShow: Boolean) {
        val view = findViewById<View>(R.id.viewAloneStatusBar) ?: return
        if (isShow) {
            MISACommon.setHeightStatusBar(this, view)
        } else {
            view.layoutParams.height = 0
            view.requestLayout()
        }
    }
}
