/*
 * Shows an option picker for one review column. initView reads the column as JSON from the
 * "KEY_SEND_DATA_REVIEW" extra, titles the toolbar with its caption and lists its sourceData.
 * Tapping an option returns RESULT_OK with the option JSON under the same key and the column JSON
 * under "KEY_SEND_COLUMN", then finishes. Going back through the toolbar sets no result here.
 */
package com.cyretro.amis.screen.reviews.common

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.CustomToolbarReview
import com.cyretro.amis.data.entities.review.addreview.Column
import com.cyretro.amis.screen.chat.base.BaseActivity

import kotlinx.android.synthetic.main.activity_data_list_review.*

class DataListReviewActivity : BaseActivity() {

    var adapter = MultiTypeAdapter()
    var column: Column? = null
    var titleFragment = ""

    override fun getLayout(): Int {
        return R.layout.activity_data_list_review
    }

    override fun onCreateData() {

    }

    override fun onViewCreated() {
    }

    override fun initView() {
        // An exception at any step skips the remaining setup and goes to handleException.
        try {
            MISACommon.setHeightStatusBar(this, viewStatusBar)
            MISACommon.setFullStatusBarLight(this)
            // Without this extra, column stays null, so the title is empty and the list shows no
            // rows.
            intent.extras?.getString("KEY_SEND_DATA_REVIEW")
                ?.let { column = MISACommon.convertJsonToObject(it, Column::class.java) }

            toolbar.setTitle(column?.caption ?: "")
            rvData.layoutManager = LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false
            )

            rvData.adapter = OptionAdapter(column?.sourceData ?: arrayListOf()) {
                val intent = Intent()
                intent.putExtra("KEY_SEND_DATA_REVIEW", MISACommon.convertObjectToJson(it))
                // If column is null, this extra is put with a null string.
                intent.putExtra("KEY_SEND_COLUMN", column?.let { col -> MISACommon.convertObjectToJson(col) })
                setResult(Activity.RESULT_OK, intent)
                finish()
            }

            toolbar.setOnClickListener(object : CustomToolbarReview.OnClickListener {

                override fun actionClickLeft() {
                    onBackPressed()
                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
