package com.cyretro.amis.screen.main.applist.newfeed.adapter.viewholder

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.IBaseNewsFeedItem
import com.cyretro.amis.data.entities.newsfeed.InitiativeStatus
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.extensions.joinWith
import com.cyretro.amis.screen.main.applist.newfeed.adapter.NewsFeedAdapter
import java.math.BigInteger
import java.text.DecimalFormat

/**
 * Binds one news feed post. The shown part covers the innovation-initiative block and the click
 * handlers that forward header taps to the adapter's listener.
 */
class ContentFeedViewHolder(
    itemView: View,
    private val listener: NewsFeedAdapter.ItemListener
) : BaseViewHolder<IBaseNewsFeedItem>(itemView) {

    private fun bindInitiativeInfo(postEntity: PostEntity) {
        try {
            if (postEntity.postType == PostType.TYPE_INNOVATION) {
                itemView.findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.VISIBLE
                // A null initiativeInfo or an unknown status code falls through to the else
                // branch, which shows the not-evaluated label and colors.
                when (postEntity.initiativeInfo?.status) {
                    InitiativeStatus.NOT_EVALUATE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_not_evaluate)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                    }
                    // Only the label changes here. Background and text colors keep whatever an
                    // earlier bind of this recycled view set.
                    InitiativeStatus.EVALUATED.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_evaluated)
                    }
                    InitiativeStatus.WILL_USE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_will_use)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#e7f3e5"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#1a8800"))
                    }
                    InitiativeStatus.USED.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_used)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#e7f3e5"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#1a8800"))
                    }
                    InitiativeStatus.USED_BEFORE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_used_before)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                    }
                    InitiativeStatus.DUPLICATE_EXIST_INITIATIVE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_duplicate)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                    }
                    InitiativeStatus.NOT_USE.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_not_use)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                    }
                    InitiativeStatus.AWAITING_APPROVAL.code -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_awaiting_approval)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).text = context.getString(R.string.initiative_not_evaluate)
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                        itemView.findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                    }
                }

                // The info row appears only when there is an earned value or at least one
                // initiative type. Otherwise the row is hidden and the method returns, so the
                // earned value and type views inside it are not updated for this post.
                if (postEntity.initiativeInfo?.earnedValue != null || postEntity.initiativeInfo?.listType?.isNotEmpty() == true) {
                    itemView.findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.GONE
                    return
                }

                // A null earned value counts as zero. The value shows only when it is above zero
                // and the status is not awaiting approval; a positive value on an awaiting post
                // stays hidden.
                if ((postEntity.initiativeInfo?.earnedValue ?: BigInteger.ZERO) > BigInteger.ZERO
                    && postEntity.initiativeInfo?.status != InitiativeStatus.AWAITING_APPROVAL.code) {
                    itemView.findViewById<View>(R.id.viewInitiativeSeparator).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvEarnedValue).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvEarnedValueTitle).visibility = View.VISIBLE
                    // The grouping pattern is applied and any commas are swapped for dots, so
                    // 1234567 becomes "1,234,567" and then "1.234.567". The resource string may
                    // hold markup, hence the Html.fromHtml call.
                    itemView.findViewById<TextView>(R.id.tvEarnedValue).text = Html.fromHtml(
                        String.format(
                            context.getString(R.string.earned_value_format),
                            DecimalFormat("#,###,###").format(postEntity.initiativeInfo?.earnedValue
                                ?: 0).replace(",", ".")
                        )
                    )
                } else {
                    itemView.findViewById<View>(R.id.viewInitiativeSeparator).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvEarnedValue).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvEarnedValueTitle).visibility = View.GONE
                }

                if (postEntity.initiativeInfo?.listType.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvInitiativeType).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.tvInitiativeTypeTitle).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tvInitiativeTypeTitle).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvInitiativeType).visibility = View.VISIBLE
                    // A type with a null name contributes an empty string, so it still takes a
                    // slot between separators. The cast relies on Kotlin's map returning an
                    // ArrayList.
                    itemView.findViewById<TextView>(R.id.tvInitiativeType).text =
                        (postEntity.initiativeInfo?.listType?.map { it.initiativeTypeName ?: "" } as ArrayList<String>)
                            .joinWith(",")
                }
            } else {
                // Posts of any other type hide both the status badge and the info row, so a
                // recycled view does not show an earlier initiative.
                itemView.findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        private fun bindHeaderUserNameClick1(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderPostOptionClick2(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            // The tapped view goes to MISACommon.disableView before the listener is called.
            MISACommon.disableView(view)
            // adapterPosition is read when the tap happens, not when the view was bound. It can be
            // RecyclerView.NO_POSITION if the item is being removed.
            holder.listener.onClickPostOption(postEntity, holder.adapterPosition)
        }

        private fun bindHeaderUserNameClick2(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderUserNameClick3(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderUserNameClick4(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderUserNameClick5(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderUserNameClick6(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            holder.onClickViewUserName(view, postEntity)
        }

        private fun bindHeaderDetailClick(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            MISACommon.disableView(view)
            holder.listener.onClickViewDetail(postEntity, holder.adapterPosition)
        }

        private fun bindHeaderUserInfoClick(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            MISACommon.disableView(view)
            holder.listener.onClickViewUserInfo(postEntity)
        }

        private fun bindHeaderPostOptionClick1(holder: ContentFeedViewHolder, postEntity: PostEntity, view: View) {
            MISACommon.disableView(view)
            holder.listener.onClickPostOption(postEntity, holder.adapterPosition)
        }
    }
}
