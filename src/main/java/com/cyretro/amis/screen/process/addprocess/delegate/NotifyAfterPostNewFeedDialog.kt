/*
 * Shows a dialog that cannot be closed by an outside touch and that lists the successful details
 * and a count of failed ones. With one success, the message names its title, and tapping it passes
 * its postID to onClick. With several successes, addViewPostNumber fills lnListPost with numbered
 * rows, and each row passes its own postID. The list shows five rows plus a view-more row until
 * that row is tapped; after that, isViewMore stays true and the list is rebuilt in full.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.text.HtmlCompat

import com.chinalwb.are.android.inner.Html
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.dialog_notify_after_post_new_feed.*

class NotifyAfterPostNewFeedDialog(
    val successList: List<Detail>?,
    val failList: List<Detail>?,
    val onClick: (Int.() -> Unit)? = null
) : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_notify_after_post_new_feed
    }

    // Starts false, so the list is cut after five rows; the view-more tap sets it true, and the
    // dialog never resets it.
    var isViewMore: Boolean = false

    override fun initView(view: View) {
        try {
            dialog?.setCanceledOnTouchOutside(false)
            tvTitle.text = getString(R.string.intro_title_4)
            // The activity's back handling runs before the dialog is dismissed, so closing also
            // triggers it.
            tvClose.onClick {
                mActivity.onBackPressed()
                dismissAllowingStateLoss()
            }
            // An empty success list leaves tvMessage as the layout defines it.
            successList?.let {
                if (it.isNotEmpty()) {
                    if (it.size > 1) {
                        addViewPostNumber()
                    } else {
                        tvMessage.onClick {
                            onClick?.invoke(successList[0].data.postID)
                        }
                        tvMessage.text = Html.fromHtml(
                            getString(
                                R.string.message_process_post_newfeeds,
                                successList.firstOrNull()?.data?.title ?: ""
                            ), HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                    }
                }
            }
            // The failure count is formatted into the error string; for example, two failed
            // details give a message with 2.
            if (!failList.isNullOrEmpty()) {
                tvErrorPostMessage.visibility = View.VISIBLE
                tvErrorPostMessage.text = Html.fromHtml(
                    String.format(
                        getString(R.string.error_system_post_new_feed), failList.size
                    ), HtmlCompat.FROM_HTML_MODE_COMPACT
                )

            } else {
                tvErrorPostMessage.visibility = View.GONE
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    @SuppressLint("InflateParams")
    private fun addViewPostNumber() {
        try {

            tvMessage.text = Html.fromHtml(
                String.format(
                    getString(R.string.message_process_multiple_post_newfeeds),
                    successList?.size
                ), HtmlCompat.FROM_HTML_MODE_COMPACT
            )
            // Numbering starts at 1 and rises only after a normal row is added, so the sixth item
            // sees index 6.
            var index = 1
            successList?.forEach {
                val inflater =
                    context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                val view = inflater.inflate(R.layout.item_view_post_number, null)
                val textView = view.findViewById<TextView>(vn.com.cyretro.ml.amis.R.id.tvPostNumber)
                // With 8 successes and isViewMore false, items 1 to 5 are added as rows. On the
                // sixth item, the inflated row becomes a view-more entry with its drop-down icon,
                // it is added, and the method returns, so items 6 to 8 stay hidden.
                if (index > 5 && !isViewMore) {
                    val dropDown = view.findViewById<AppCompatImageView>(R.id.ivDropDown)
                    dropDown.visible()
                    textView.text = android.text.Html.fromHtml(
                        "<font color ='#02a3ec'>" + getString(
                            R.string.view_more
                        ) + "</font>",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    // Tapping clears the container before this method runs again; without
                    // removeAllViews, the first five rows would appear twice.
                    textView.onClick {
                        val dropDownNew = view.findViewById<AppCompatImageView>(R.id.ivDropDown)
                        dropDownNew.gone()
                        isViewMore = true
                        requireView().findViewById<LinearLayout>(R.id.lnListPost).removeAllViews()
                        addViewPostNumber()
                    }
                    requireView().findViewById<LinearLayout>(R.id.lnListPost).addView(view)
                    return
                }
                textView.text = android.text.Html.fromHtml(
                    "${index}. ${getString(R.string.post_number_format, it.data.title)}",
                    HtmlCompat.FROM_HTML_MODE_COMPACT
                )
                // Copied to a local so each row's listener passes its own post.
                val postId = it.data.postID
                textView.onClick {
                    onClick?.invoke(postId)
                }
                textView.tag = postId
                requireView().findViewById<LinearLayout>(R.id.lnListPost).addView(view)
                val dropDown = view.findViewById<AppCompatImageView>(R.id.ivDropDown)
                dropDown.gone()
                index++
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // The dialog is narrower than the screen by the _50sdp dimension.
    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    }
}
