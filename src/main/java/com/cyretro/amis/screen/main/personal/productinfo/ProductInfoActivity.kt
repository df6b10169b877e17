package com.cyretro.amis.screen.main.personal.productinfo

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.CustomToolbarReview
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar

class ProductInfoActivity : BaseActivity<ProductInfoPresenter>() {
    private val layoutID: Int = R.layout.activity_product_info
    override fun getLayoutID(): Int {
        return layoutID
    }

    override fun initView() {
        try {
            // Sizes the heightStatusBar view with MISACommon.setHeightStatusBar, then
            // MISACommon.setFullStatusBarLight styles the status bar.
            MISACommon.setHeightStatusBar(this, findViewById<View>(R.id.heightStatusBar))
            MISACommon.setFullStatusBarLight(this)
            findViewById<TextView>(R.id.tvCopyRight).text =
                HtmlCompat.fromHtml(
                    String.format(
                        getString(R.string.copyright),
                        Calendar.getInstance().get(Calendar.YEAR).toString()
                    ), HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            findViewById<TextView>(R.id.tvVersion).text =
                getString(R.string.version, ": 2.2.0")

            //toolbar
            findViewById<CustomToolbarReview>(R.id.toolbar).onClickListener = object :
                CustomToolbarReview.OnClickListener {
                override fun actionClickLeft() {
                    super.actionClickLeft()
                    // Tapping the toolbar's left action closes the screen after the default
                    // behavior runs.
                    finish()
                }
            }

            findViewById<RelativeLayout>(R.id.rlPolicy).setOnClickListener {
                // Opens the policy page via an ACTION_VIEW intent, then calls
                // MISACommon.disableView on the tapped row.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/chinh-sach-bao-mat")))
                MISACommon.disableView(it)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): ProductInfoPresenter {
        return ProductInfoPresenter(this, CompositeDisposable())
    }

}
