/*
 * Binds UpdateTimekeeper entries to rows of a multi-type RecyclerView list through an
 * ItemViewBinder. onCreateViewHolder inflates item_update_time_keeper, and onBindViewHolder passes
 * each item to Holder.bindData. bindData uses isTypeOfMe to choose one of two looks: another
 * employee's request shows the avatar, name, unit and ivOption, while the user's own request hides
 * these and shows ivOptionLeaveApplication unless the request is approved. Taps on the row and on
 * both option icons go to the ItemListener given to the binder. Exceptions raised while binding
 * are passed to MISACommon.handleException rather than thrown.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chinalwb.are.android.inner.Html
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.ELeaveApplicationStatus

import org.joda.time.DateTime

class UpdateTimeKeepHolder constructor(var listener: ItemListener) :
    ItemViewBinder<UpdateTimekeeper, UpdateTimeKeepHolder.Holder>() {
    /**
     * bindData catches its own exceptions as well, so this catch only covers failures outside its
     * try block.
     */
    override fun onBindViewHolder(holder: Holder, item: UpdateTimekeeper) {
        try {
            holder.bindData(item, listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        val view =
            inflater.inflate(R.layout.item_update_time_keeper, parent, false)
        return Holder(view, listener)
    }

    /**
     * RecyclerView reuses holders, so bindData sets the visibility of clAvatar, viewMargin,
     * ivOption and ivOptionLeaveApplication in both branches. This overwrites whatever the
     * previous item left behind. Views are looked up with findViewById on every bind rather than
     * cached.
     */
    class Holder constructor(itemView: View, listener: ItemListener) :
        RecyclerView.ViewHolder(itemView) {
        fun bindData(entity: UpdateTimekeeper, listener: ItemListener) {
            try {
                itemView.apply {
                    // A request that is not the user's own gets the full row with avatar, employee
                    // name and organization unit, and its description text is blue; the other
                    // branch uses black.
                    if (!entity.isTypeOfMe) {
                        findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.VISIBLE
                        findViewById<View>(R.id.viewMargin).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ivOption).visibility = View.VISIBLE
                        findViewById<AppCompatImageView>(R.id.ivSelected).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility =
                            View.GONE
                        findViewById<AvatarView>(R.id.ivAvatarTimeKeeper).setAvatarCAndBFromId(
                            entity.employeeID
                        )
                        findViewById<TextView>(R.id.tvUserNameTimeKeeper).text = entity.employeeName
                        findViewById<TextView>(R.id.tvDescTimeKeeper).text =
                            entity.organizationUnitName
                        // Each branch sets the row's click listener on every bind, which replaces
                        // the listener for the item previously shown in this reused row.
                        setOnClickListener {
                            MISACommon.disableView(it)
                            listener.onClickItem(entity)
                        }
                        findViewById<TextView>(R.id.tvLeaveApplicationDesc).setTextColor(context.getColor(R.color.blue))
                    } else {
                        findViewById<ConstraintLayout>(R.id.clAvatar).visibility = View.GONE
                        findViewById<View>(R.id.viewMargin).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.ivOption).visibility = View.GONE
                        findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility =
                            View.VISIBLE
                        // This assignment decides the final visibility. An APPROVED status gives
                        // INVISIBLE, which keeps the icon's layout space so the row does not
                        // shift, and any other status gives VISIBLE.
                        findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).visibility =
                            if (ELeaveApplicationStatus.enumOf(entity.status) == ELeaveApplicationStatus.APPROVED)
                                View.INVISIBLE
                            else View.VISIBLE
                        setOnClickListener {
                            MISACommon.disableView(it)
                            listener.onClickItem(entity)
                        }
                        findViewById<TextView>(R.id.tvLeaveApplicationDesc).setTextColor(context.getColor(R.color.black))
                    }
                    // The check icon follows isSelect on every bind, in both branches, so a reused
                    // row never shows a stale selection.
                    findViewById<AppCompatImageView>(R.id.ivSelected).setImageResource(
                        if (entity.isSelect) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new
                    )
                    findViewById<TextView>(R.id.tvWorkShift).text = entity.workingShiftName
                    // A null explanationDate falls back to the current date formatted as
                    // dd/MM/yyyy, so this field is never left blank.
                    if (entity.explanationDate != null) {
                        findViewById<TextView>(R.id.tvExplanationDate).text =
                            entity.explanationDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") }.orEmpty()
                    } else findViewById<TextView>(R.id.tvExplanationDate).text =
                        DateTimeUtil.convertServerTime(DateTime.now().toDate(), "dd/MM/yyyy")


                    findViewById<TextView>(R.id.tvPerspnAccept).text =
                        entity.approvalName
                    // A null applyDate leaves the field empty because orEmpty turns the null
                    // result into "".
                    findViewById<TextView>(R.id.tvApplyDateTimeKeeper).text =
                        entity.applyDate?.let { DateTimeUtil.convertDateTime(it, "dd/MM/yyyy") }.orEmpty()
                    // The reason (or "" when null) is put into the reason_update template, and the
                    // result is parsed as HTML so that markup in the template renders as styled
                    // text.
                    findViewById<TextView>(R.id.tvReasonUpdate).text =
                        Html.fromHtml(
                            String.format(
                                context.getString(R.string.reason_update),
                                entity.reason ?: ""
                            )
                        )
                    // The tapped icon is passed along with the entity so the listener can anchor a
                    // menu or popup to it. This icon handles the user's own requests, and ivOption
                    // below handles other employees' requests.
                    findViewById<AppCompatImageView>(R.id.ivOptionLeaveApplication).setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onOwnerOption(it, entity)
                    }
                    findViewById<AppCompatImageView>(R.id.ivOption).setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onUserApproveOption(it, entity)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Receives the row and option-icon taps. Each callback gets the bound entity, and the option
     * callbacks also get the tapped view.
     */
    interface ItemListener {
        fun onClickItem(entity: UpdateTimekeeper)
        fun onOwnerOption(optionView: View, entity: UpdateTimekeeper)
        fun onUserApproveOption(optionView: View, entity: UpdateTimekeeper)
    }
}
