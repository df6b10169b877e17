/*
 * Binds each StepGroup to a card that shows the group's title and a status icon, and holds a
 * nested list of the group's StepExecution steps. Each Holder owns its own
 * ProcessStepChildAdapter. The isDetail flag and the two callbacks are handed from the binder
 * through the Holder into that adapter. isDetail also switches the card's padding, elevation,
 * bottom margin, active border and collapse toggle. The collapse state is kept on the StepGroup
 * item itself, so it survives view recycling and rebinding.
 */
package com.cyretro.amis.screen.process.detailprocess.delegate

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.advisor.AdvisorObj
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.detailprocess.StepGroup
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.onClick

/**
 * Every Holder gets the same isDetail value and the same two callbacks, because the constructor
 * passes them straight to each Holder it creates.
 */
class ProcessStepGroupBinder(
    val isDetail: Boolean,
    val consumer: (StepExecution) -> Unit,
    private val onEditAdvisor: (advisorObj: AdvisorObj) -> Unit
) : ItemViewBinder<StepGroup, ProcessStepGroupBinder.Holder>() {
    var listDataOriginal = arrayListOf<StepExecution>()
    var cdnConfig = ""
    var tenantId: String? = null
    var tenantCode: String? = null

    /**
     * The tenant values are read once, when the binder is built. A later change to the cached user
     * does not reach an existing binder.
     */
    init {
        tenantId = AppPreferences.cacheUser.tenantID
        tenantCode = AppPreferences.cacheUser.tenantCode
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: Holder, item: StepGroup) {
        try {
            holder.itemView?.apply {
                findViewById<AppCompatTextView>(R.id.tvTitle).text = item.stepGroupName?.trim()
                // Detail mode puts 16sdp of padding on all four sides. List mode uses 8sdp at the
                // bottom instead.
                if (isDetail) {
                    findViewById<RelativeLayout>(R.id.ln).setPadding(
                        resources.getDimensionPixelOffset(
                            R.dimen._16sdp
                        ), resources.getDimensionPixelOffset(R.dimen._16sdp), resources
                            .getDimensionPixelOffset(R.dimen._16sdp), resources.getDimensionPixelOffset(
                            R.dimen._16sdp
                        )
                    )
                } else {
                    findViewById<RelativeLayout>(R.id.ln).setPadding(
                        resources.getDimensionPixelOffset(
                            R.dimen._16sdp
                        ), resources.getDimensionPixelOffset(R.dimen._16sdp), resources
                            .getDimensionPixelOffset(R.dimen._16sdp), resources.getDimensionPixelOffset(
                            R.dimen._8sdp
                        )
                    )
                }

                // The blue active border needs both isActive and isDetail to be true. Any other
                // case gets the white selector.
                findViewById<RelativeLayout>(R.id.ln).elevation = if (isDetail) 1f else 0f
                findViewById<RelativeLayout>(R.id.ln)
                    .setBackgroundResource(if (item.isActive == true && isDetail) R.drawable.bg_blue_border_radius else R.drawable.selector_border_white_8dp)

                /**Trạng thái theo icon check*/
                when {
                    // The order of these checks sets which icon wins. For example, a group that is
                    // both complete and rejected shows the check icon. The flags are nullable and
                    // compared with true, so null counts as false, and a group with no flags set
                    // falls to the else icon.
                    item.isComplete == true -> {
                        findViewById<AppCompatImageView>(R.id.icStepStatus)
                            .setImageResource(R.drawable.ic_check_process)

                    }
                    item.isActive == true -> {
                        findViewById<AppCompatImageView>(R.id.icStepStatus)
                            .setImageResource(R.drawable.un_check_process)

                    }
                    item.isRejected == true -> {
                        findViewById<AppCompatImageView>(R.id.icStepStatus)
                            .setImageResource(R.drawable.ic_cancel_approval)

                    }
                    else -> {
                        findViewById<AppCompatImageView>(R.id.icStepStatus)
                            .setImageResource(R.drawable.ic_uncheck_new)

                    }
                }

                (findViewById<RelativeLayout>(R.id.ln).layoutParams as LinearLayout.LayoutParams).apply {
                    // In detail mode the margin spaces the cards apart. The params are assigned
                    // back to the view so that the changed margin takes effect.
                    bottomMargin = if (isDetail) resources.getDimensionPixelOffset(
                        R.dimen._16sdp
                    ) else 0
                    findViewById<RelativeLayout>(R.id.ln).layoutParams = this
                }

                // Outside detail mode the content is always visible, whatever isCollapse holds,
                // because the toggle is hidden there.
                findViewById<RecyclerView>(R.id.rcvContent).visibility =
                    if (item.isCollapse && isDetail) View.GONE else View.VISIBLE
                findViewById<AppCompatImageView>(R.id.ivCollapse).isVisible =
                    isDetail

                findViewById<AppCompatImageView>(R.id.ivCollapse)
                    .setImageResource(if (item.isCollapse) R.drawable.ic_expand else R.drawable.ic_collap)

                // The listener is replaced on every bind. It flips the flag on the item and
                // updates the two views directly, without notifying the outer adapter.
                findViewById<AppCompatImageView>(R.id.ivCollapse).onClick {
                    item.isCollapse = !item.isCollapse
                    findViewById<AppCompatImageView>(R.id.ivCollapse)
                        .setImageResource(if (item.isCollapse) R.drawable.ic_expand else R.drawable.ic_collap)
                    findViewById<RecyclerView>(R.id.rcvContent).visibility =
                        if (item.isCollapse) View.GONE else View.VISIBLE
                }

                // Posting defers the child update until the nested list's message queue runs it.
                // notifyDataSetChanged then redraws every step row, because no finer change events
                // are sent.
                findViewById<RecyclerView>(R.id.rcvContent).post {
                    holder.stepChildAdapter.items = item.steps
                    holder.stepChildAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }


    }


    /**
     * The environment URL is read again each time a holder is created. A null result becomes an
     * empty string.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        cdnConfig =
            CacheEnvironment.getString("URL_ENVIRONMENT", "https://tenant.example") ?: ""

        return Holder(
            inflater.inflate(
                R.layout.item_process_request_group,
                parent,
                false
            ), isDetail, consumer, onEditAdvisor
        )
    }

    class Holder(
        itemView: View,
        isDetail: Boolean,
        consumer: (StepExecution) -> Unit,
        onEditAdvisor: (advisorObj: AdvisorObj) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        /**
         * The child adapter is created once per holder and reused across binds. Only its items
         * change, in onBindViewHolder.
         */
        val stepChildAdapter = ProcessStepChildAdapter(isDetail, consumer, onEditAdvisor)

        init {

            with(itemView.findViewById<RecyclerView>(R.id.rcvContent)) {
                // canScrollVertically returns false, so the nested list never scrolls vertically
                // on its own and leaves vertical scrolling to the outer list.
                this.layoutManager = object : LinearLayoutManager(itemView.context) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                this.adapter = stepChildAdapter
            }
        }
    }

}
