/*
 * Renders one process comment or system log entry into a recycled row of a MultiType list.
 * onBindViewHolder hands each ProcessComment and the shared ItemListener to Holder.bindData.
 * bindData first removes rows that an earlier bind added, then sets the avatar, time and
 * attachment, and fills either the user's body (bindCommentContent) or a headline chosen by
 * commentType (bindSystemLog). It then fills the note area and a nested list of child comments.
 * Extra data in extraDataObject is turned back into JSON and parsed into one ExtraDataObject or a
 * list of them. User actions go out through ItemListener, or through click objects that are given
 * the row's views.
 */
package com.cyretro.amis.screen.process.detailprocess.commentholder

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.drakeet.multitype.ItemViewBinder
import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.ViewUtils
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.customview.image.OverlayPreview
import com.cyretro.amis.data.entities.process.ERequestType
import com.cyretro.amis.data.entities.process.EStatusLog
import com.cyretro.amis.data.entities.process.ETypeLog
import com.cyretro.amis.data.entities.process.ExtraDataObject
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.process.detailprocess.ProcessDetailFragment
import com.cyretro.amis.screen.process.enum_.CommentTypeEnum
import com.cyretro.amis.screen.process.enum_.EStatusCommentTypeAccounting
import com.cyretro.amis.screen.process.enum_.ETypeSuggestAccounting
import com.stfalcon.frescoimageviewer.ImageViewer
import java.lang.reflect.Type
import java.util.ArrayList
import com.cyretro.amis.R
import vn.com.cyretro.ml.amis.R as AmisR

/**
 * Row binder for ProcessComment items. The listener is a var and onBindViewHolder reads it on
 * every bind, so replacing it changes the callbacks only for rows bound after the change. Child
 * comments are bound by new instances of this same binder, which bindData creates with a wrapped
 * listener.
 */
class CommentProcessHolder(var listener: ItemListener) :
    ItemViewBinder<ProcessComment, CommentProcessHolder.Holder>() {
    /**
     * Callbacks for every user action on a row. showMessageError has an empty default body, so
     * implementers may leave it out, while every other member has no body and must be implemented.
     */
    interface ItemListener {
        /**
         * Called from the tvReply tap on a row, where bindData always passes false for
         * replyToAChild.
         */
        fun onReply(processComment: ProcessComment, replyToAChild: Boolean)
        /**
         * Called when the fake typing box under the child list is tapped; bindData passes the
         * parent comment and false.
         */
        fun enterChildComment(processComment: ProcessComment, replyToAChild: Boolean)
        /**
         * index is the holder's adapterPosition, read when the view-more label is tapped, not when
         * the row was bound.
         */
        fun viewMoreChild(parent: ProcessComment, index: Int)
        /**
         * Receives the first attachment's attachmentID, or an empty string when that ID is
         * missing.
         */
        fun downloadAndViewFile(fileId: String)
        /**
         * Called after tvCollapse clears showingLogDetail, so that the owner can re-bind the row
         * at this position.
         */
        fun notifyItemPosition(index: Int)
        /**
         * Receives the extra data from tvViewLogDetail, but only when it could be read as an
         * ExtraDataObject; a null result means no call is made.
         */
        fun showDetailHistory(extra: ExtraDataObject?)
        fun onClickItem(message: String, position: Int)
        fun showMessageError(message: String) {}
        /**
         * Reached through navigateTMS with the taskID of the tapped AMIS_TS or TASK row, which may
         * be null.
         */
        fun directAppTms(taskID: Int?)
        /**
         * Receives entity.commentID when the edit badge (tvIsEdit) is tapped.
         */
        fun onShowCommentEditHistory(commentId: String?)
        /**
         * Fired by the long-click handler in bindData, but only for COMMENT entries, with the
         * comment's own userID.
         */
        fun onLongClickComment(processComment: ProcessComment, userId: String?)
    }


    /**
     * Binds each item by delegating to Holder.bindData. Any exception that escapes is passed to
     * MISACommon.handleException, so a bad item cannot stop the list from drawing.
     */
    override fun onBindViewHolder(
        holder: Holder,
        item: ProcessComment
    ) {
        try {
            holder.bindData(item, this.listener)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Inflates item_comment_activate with attachToRoot false, because RecyclerView attaches the
     * item view itself.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        return Holder(inflater.inflate(R.layout.item_comment_activate, parent, false))
    }

    /**
     * Holds one comment row. Each bind rebuilds the row's state from the ProcessComment, and the
     * rows added at run time are tracked in listView.
     */
    public class Holder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        /**
         * This holds the rows that bindSystemLog adds straight into lnComment for LINK_ORI,
         * AMIS_TS and TASK entries, and the post rows that addViewPostNumber adds to
         * lnDescription. The holder is recycled, so these rows must be removed on the
         * next bind. Without this list they would pile up under other comments.
         */
        private val listView = arrayListOf<View>()

        /**
         * Adds one numbered row per Detail to lnDescription. While entity.isViewMore is false, the
         * fourth Detail becomes a "view more" link row instead. The return inside forEach is a
         * non-local return, so it ends the whole method there. For example, five Details give rows
         * 1, 2, 3 and the link; with isViewMore true they give rows 1 to 5. A null list adds
         * nothing. Exceptions go to MISACommon.handleException.
         */
        fun addViewPostNumber(
            context: Context,
            successList: List<Detail>?,
            lnDescription: LinearLayout,
            entity: ProcessComment
        ) {
            try {
                if (successList != null) {
                    // Manual 1-based counter. It both numbers the rows and decides when the fourth
                    // item switches to the view-more link.
                    var index = 1
                    successList.forEach {
                        // Inflated with a null parent, so the layout_ params on the row's XML root
                        // are ignored when it is later added to lnDescription.
                        val view =
                            LayoutInflater.from(context).inflate(R.layout.item_view_post_number, null)
                        val tvPostNumber = view.findViewById<AppCompatTextView>(AmisR.id.tvPostNumber)
                        // The drop-down icon is shown on every row first. Numbered rows hide it
                        // again after they are added, so only the view-more row keeps it.
                        view.findViewById<AppCompatImageView>(R.id.ivDropDown).visible()
                        // Only the first three posts are listed until the user asks for more
                        if (index > 3 && !entity.isViewMore) {
                            view.findViewById<AppCompatImageView>(R.id.ivDropDown).visible()
                            // The view-more label is wrapped in a font color tag and parsed as
                            // compact HTML, so it shows as colored link text.
                            tvPostNumber.text = Html.fromHtml(
                                "<font color ='#02a3ec'>${context.getString(R.string.view_more)}</font>",
                                Html.FROM_HTML_MODE_COMPACT
                            )
                            // ViewMoreClick gets the row, the entity, the container, this holder,
                            // the context and the full list, which is everything needed to build
                            // the remaining rows.
                            tvPostNumber.onClick(
                                ViewMoreClick(
                                    view,
                                    entity,
                                    lnDescription,
                                    this,
                                    context,
                                    successList
                                )
                            )
                            // Tracked in listView so that the next bindData call removes this row
                            // from lnDescription before the holder is reused.
                            listView.add(view)
                            lnDescription.addView(view)
                            // Non-local return: it ends addViewPostNumber, so no Details after the
                            // fourth get rows until isViewMore is set.
                            return
                        } else {
                            // Row text is the running index followed by post_number_format filled
                            // with the post title, for example "2. " plus the second title.
                            tvPostNumber.text = Html.fromHtml(
                                "${index}. ${
                                    context.getString(
                                        R.string.post_number_format,
                                        it.data.title
                                    )
                                }",
                                Html.FROM_HTML_MODE_COMPACT
                            )
                            val projectID = it.data.postID
                            // Stores the postID on the text view under the R.string.project_id
                            // resource id, because View.setTag(int, Object) needs an application
                            // resource id as its key.
                            tvPostNumber.setTag(R.string.project_id, projectID)
                            listView.add(view)
                            lnDescription.addView(view)
                            // The click opens the post identified by projectID, captured for this
                            // row only.
                            tvPostNumber.onClick(OpenPostDetailClick(projectID, context))
                            view.findViewById<AppCompatImageView>(R.id.ivDropDown).gone()
                        }
                        index++
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }


        /**
         * Shows a user comment body in tvContent on the comment bubble background. The body is
         * first decoded from HTML to plain text. Text with a mention is formatted by
         * MISACommon.buildMention and then gets smiley spans. Other text goes through a second
         * HTML pass to rebuild line breaks, has doubled newlines collapsed, gets smiley spans and
         * loses one trailing newline. Only called by bindData for COMMENT entries whose body is
         * not blank.
         */
        private fun bindCommentContent(thisView: View, entity: ProcessComment) {

            // The background is set on every bind because bindSystemLog clears it on this recycled
            // layout, and a blank-body comment clears it too.
            thisView.findViewById<LinearLayout>(R.id.lnComment)
                .setBackgroundResource(R.drawable.bg_process_comment)
            thisView.findViewById<TextView>(R.id.tvContent).visibility = View.VISIBLE
            // Turns stored HTML into plain text. A null body becomes an empty string, which leaves
            // tvContent empty.
            var content = HtmlCompat.fromHtml(entity.body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY)
                .toString()
            val hasMention = MISACommon.hasMention(content)
            if (hasMention) {
                MISACommon.buildMention(
                    thisView.findViewById<TextView>(R.id.tvContent),
                    content,
                    thisView.context,
                    null,
                    R.color.textBlue,
                    true
                )
                // Reads back the text that buildMention just set, so the smiley spans are added on
                // top of the mention formatting and not on the raw string.
                val spannable =
                    SpannableString.valueOf(thisView.findViewById<TextView>(R.id.tvContent).text)
                ViewUtils.addSmiles(thisView.context, spannable)
                thisView.findViewById<TextView>(R.id.tvContent).text = spannable
            } else {
                val spanned: Spanned
                // "<3" is turned into the "(l)" token before the text is parsed as HTML again, and
                // ViewUtils.addSmiles then receives that token.
                content = content.replace("<3", "(l)")
                // Newlines become <br> because HTML parsing would otherwise collapse them into
                // spaces.
                content = content.replace("\n", "<br>")
                spanned = HtmlCompat.fromHtml(content, HtmlCompat.FROM_HTML_MODE_LEGACY)
                content = spanned.toString()
                // Collapses the doubled line breaks that the HTML pass can leave; for example
                // "a\n\nb" becomes "a\nb".
                content = content.replace("\n\n", "\n")
                val spannable = SpannableString.valueOf(content)
                ViewUtils.addSmiles(
                    thisView.findViewById<TextView>(R.id.tvContent).context,
                    spannable
                )
                // One trailing newline is removed so the bubble has no blank last line; for
                // example "hi\n" shows as "hi". dropLast returns a subsequence, which keeps the
                // smiley spans.
                thisView.findViewById<TextView>(R.id.tvContent).text =
                    if (spannable.endsWith("\n")) spannable.dropLast(1) else spannable

            }
        }

        /**
         * Builds the headline of a non-COMMENT entry into tvCommentUserName. It first strips the
         * comment styling: lnDescription loses its background and side padding, lnComment loses
         * its background, and tvContent is hidden. The when expression then returns an HTML source
         * string for the entry's commentType, and that string is parsed once at the end. Handover
         * and advisor branches restore the bubble styling on lnDescription. LINK_ORI, AMIS_TS and
         * TASK add clickable rows to lnComment and track them in listView. Types with no branch
         * get an empty headline.
         */
        private fun bindSystemLog(thisView: View, entity: ProcessComment, c: ItemListener) {
            thisView.findViewById<LinearLayout>(R.id.lnDescription).setBackgroundResource(0)
            // Keeps the current top and bottom padding and zeroes only left and right; the
            // handover and advisor branches put the side padding back.
            thisView.findViewById<LinearLayout>(R.id.lnDescription).setPadding(
                0,
                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingTop,
                0,
                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingBottom
            )
            // Read once, then reused as the left and right padding by every branch that restores
            // the bubble look on lnDescription.
            val horizontalPadding =
                thisView.resources.getDimensionPixelOffset(R.dimen._12sdp)
            thisView.findViewById<LinearLayout>(R.id.lnComment).setBackgroundResource(0)
            thisView.findViewById<TextView>(R.id.tvContent).visibility = View.GONE
            // Every branch evaluates to an HTML source string. Html.fromHtml runs once on the
            // result, so markup built inside the branches (bold, font, underline, br) is rendered
            // here.
            thisView.findViewById<TextView>(R.id.tvCommentUserName).text =
                Html.fromHtml(
                    when (entity.commentType) {
                        // A missing fullName is formatted as an empty string, not as the text
                        // "null".
                        CommentTypeEnum.CREATE_PROCESS -> {
                            String.format(
                                thisView.context.getString(R.string.process_action_create),
                                entity.fullName ?: ""
                            )
                        }
                        CommentTypeEnum.APPROVE_PROCESS -> {
                            String.format(
                                thisView.context.getString(R.string.process_action_accept),
                                entity.fullName ?: ""
                            )
                        }

                        // A completed approval step uses the same headline resource as
                        // APPROVE_PROCESS.
                        CommentTypeEnum.CompleteTheApprovalStep -> {
                            String.format(
                                thisView.context.getString(R.string.process_action_accept),
                                entity.fullName ?: ""
                            )
                        }

                        CommentTypeEnum.DataInputChange -> {
                            String.format(
                                thisView.context.getString(R.string.process_action_edit),
                                entity.fullName ?: ""
                            )
                        }

                        // Both reject types share one headline.
                        CommentTypeEnum.RejectedAndFinish, CommentTypeEnum.REJECT_PROCESS -> {
                            String.format(
                                thisView.context.getString(R.string.process_action_reject),
                                entity.fullName ?: ""
                            )
                        }

                        CommentTypeEnum.COMPLETE_PROCESS -> {
                            String.format(
                                thisView.context.getString(R.string.process_action_complete),
                                entity.fullName ?: ""
                            )
                        }

                        CommentTypeEnum.CANCEL_REQUEST -> {
                            String.format(
                                thisView.context.getString(R.string.process_action_cancel),
                                entity.fullName ?: ""
                            )
                        }

                        CommentTypeEnum.MOVE_NEXT -> {
                            String.format(
                                thisView.context.getString(R.string.process_action_next),
                                entity.fullName ?: ""
                            )
                        }

                        CommentTypeEnum.MOVE_PREVIOUS -> {
                            String.format(
                                thisView.context.getString(R.string.process_action_receiver),
                                entity.fullName ?: ""
                            )
                        }

                        // extraDataObject is serialized to JSON and parsed again as
                        // ExtraDataObject; the other branches that read single-object extra data
                        // do the same. A null extraDataObject gives a null extraData, and
                        // reassignedPerson then formats as an empty string.
                        CommentTypeEnum.REASSIGN_REQUEST -> {
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            String.format(
                                thisView.context.getString(R.string.process_action_assign),
                                entity.fullName ?: "",
                                extraData?.reassignedPerson ?: ""
                            )
                        }

                        CommentTypeEnum.REASSIGNED_TO_ME -> {
                            // This branch passes fullName to getString without an empty-string
                            // fallback, unlike the String.format branches above.
                            thisView.context.getString(
                                R.string.process_action_assign_my_self,
                                entity.fullName
                            )
                        }

                        // Shows lnDescription and lnLogDetail for the post list that bindData
                        // builds later. The headline depends on how many Details have the Success
                        // subCode: exactly one uses the single-post resource, and any other count
                        // uses the multiple resource with the count. For example, three successes
                        // give the multiple text with "3".
                        CommentTypeEnum.InsertNewsfeed -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).visible()
                            thisView.findViewById<LinearLayout>(R.id.lnLogDetail).visible()
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            val successList = extraData?.detail?.filter {
                                it.subCode == SubCodeEnum.Success.value
                            }
                            if (successList?.size == 1) {
                                thisView.context.getString(
                                    R.string.log_insert_newfeed_process,
                                    entity.fullName
                                )
                            } else {
                                thisView.context.getString(
                                    R.string.log_insert_multiple_newfeed_process,
                                    entity.fullName,
                                    successList?.size.toString()
                                )
                            }
                        }

                        CommentTypeEnum.AutoProcess -> {
                            // An automatic step has no actor, so no name is formatted in.
                            thisView.context.getString(R.string.process_log_auto_process)
                        }

                        CommentTypeEnum.UndoProcess -> {
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            // listStepName from the extra data is placed next to the actor's name.
                            thisView.context.getString(
                                R.string.process_log_undo_process,
                                entity.fullName,
                                extraData?.listStepName
                            )
                        }

                        CommentTypeEnum.ADD_PEOPLE_REPLATE -> {
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            // Fills the resource with the actor, the names of the people added and
                            // the step they were added at.
                            thisView.context.getString(
                                R.string.process_log_add_people_replate_by_step,
                                entity.fullName,
                                extraData?.peoplesInvolvedName,
                                extraData?.stepName
                            )
                        }

                        // Handover and advisor entries show their text inside the bubble. This
                        // branch puts back the lnDescription background and side padding that were
                        // removed at the top of this method.
                        CommentTypeEnum.HAND_OVER -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription)
                                .setBackgroundResource(R.drawable.bg_process_comment)
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).setPadding(
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingTop,
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingBottom
                            )
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            // Inline HTML format string with the previous and new handover person
                            // in bold. A null field is formatted as "null" because there is no
                            // fallback here.
                            String.format(
                                "<b>%s</b> \u0111\u00e3 b\u00e0n giao <b>%s</b>",
                                extraData?.handOverPerson,
                                extraData?.handOverPerSonNew
                            )
                        }

                        CommentTypeEnum.HAND_OVER_ADVISOR -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription)
                                .setBackgroundResource(R.drawable.bg_process_comment)
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).setPadding(
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingTop,
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingBottom
                            )
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            // Same layout as HAND_OVER, with further fixed text after the new
                            // person.
                            String.format(
                                "<b>%s</b> \u0111\u00e3 b\u00e0n giao <b>%s</b> tham m\u01b0u",
                                extraData?.handOverPerson,
                                extraData?.handOverPerSonNew
                            )
                        }

                        CommentTypeEnum.INSERT_ADVISOR -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription)
                                .setBackgroundResource(R.drawable.bg_process_comment)
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).setPadding(
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingTop,
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingBottom
                            )
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            // Puts the executor and the advisors list in bold, around a phrase
                            // wrapped in a font color tag.
                            var str = String.format(
                                "<b>%s</b> <font color =\"#4995EB\">\u0111\u00e3 g\u1eedi y\u00eau c\u1ea7u tham m\u01b0u t\u1edbi</font> <b>%s</b>",
                                extraData?.executorName,
                                extraData?.listAdvisors
                            )
                            // The new topic name wins whenever it is non-null, even if it is
                            // empty. For example, new "" with old "X" gives an empty topic, and no
                            // topic line is added.
                            val topic: CharSequence? =
                                extraData?.newAdvisorTopicName ?: extraData?.advisorTopicName
                            // The topic is added on its own line in italics, only when it is
                            // non-empty.
                            if (topic?.isNotEmpty() == true) {
                                str = str + "<br>N\u1ed9i dung: <i>" + topic + "</i>"
                            }
                            str
                        }

                        CommentTypeEnum.UPDATE_ADVISOR -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription)
                                .setBackgroundResource(R.drawable.bg_process_comment)
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).setPadding(
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingTop,
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingBottom
                            )
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            // The headline has only the executor; the optional lines below add the
                            // topic, the added advisors and the removed advisors.
                            var str = String.format(
                                "<b>%s</b> <font color =\"#4995EB\">\u0111\u00e3 c\u1eadp nh\u1eadt n\u1ed9i dung tham m\u01b0u:</font>",
                                extraData?.executorName
                            )
                            val topic: CharSequence? =
                                extraData?.newAdvisorTopicName ?: extraData?.advisorTopicName
                            if (topic?.isNotEmpty() == true) {
                                str = str + "<br>N\u1ed9i dung: <i>" + topic + "</i>"
                            }
                            // The check uses == true, so extraData is smart-cast to non-null
                            // inside the block and listAddAdvisorers can be read without ?.
                            if (extraData?.listAddAdvisorers?.isNotEmpty() == true) {
                                str = str + "<br>\u0110\u00e3 g\u1eedi y\u00eau c\u1ea7u tham m\u01b0u t\u1edbi <b>" +
                                        extraData.listAddAdvisorers + "</b>"
                            }
                            if (extraData?.listRemoveAdvisorers?.isNotEmpty() == true) {
                                str = str + "<br>\u0110\u00e3 x\u00f3a y\u00eau c\u1ea7u tham m\u01b0u t\u1edbi <b>" +
                                        extraData.listRemoveAdvisorers + "</b>"
                            }
                            str
                        }

                        // Shows who removed the topic, with the old advisorTopicName in italics.
                        CommentTypeEnum.DELETE_ADVISOR -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription)
                                .setBackgroundResource(R.drawable.bg_process_comment)
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).setPadding(
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingTop,
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingBottom
                            )
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            String.format(
                                "<b>%s</b> <font color =\"#4995EB\">\u0111\u00e3 x\u00f3a n\u1ed9i dung tham m\u01b0u:</font> <i>%s</i>",
                                extraData?.executorName,
                                extraData?.advisorTopicName
                            )
                        }

                        CommentTypeEnum.AGREE_ADVISOR -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription)
                                .setBackgroundResource(R.drawable.bg_process_comment)
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).setPadding(
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingTop,
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingBottom
                            )
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            // Agree and reject entries take the actor from entity.fullName, while
                            // the insert, update and delete entries above use
                            // extraData.executorName.
                            String.format(
                                "<b>%s</b> <font color =\"#2BA818\">\u0111\u00e3 \u0111\u1ed3ng \u00fd n\u1ed9i dung tham m\u01b0u:</font> <i>%s</i>",
                                entity.fullName,
                                extraData?.advisorTopicName
                            )
                        }

                        CommentTypeEnum.REJECT_ADVISOR -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription)
                                .setBackgroundResource(R.drawable.bg_process_comment)
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).setPadding(
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingTop,
                                horizontalPadding,
                                thisView.findViewById<LinearLayout>(R.id.lnDescription).paddingBottom
                            )
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            String.format(
                                "<b>%s</b> <font color =\"#E53935\">\u0111\u00e3 t\u1eeb ch\u1ed1i n\u1ed9i dung tham m\u01b0u:</font> <i>%s</i>",
                                entity.fullName,
                                extraData?.advisorTopicName
                            )
                        }

                        // A LINK entry is a single clickable line. The description, the log-detail
                        // area and the view-detail toggle are hidden.
                        CommentTypeEnum.LINK -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).gone()
                            thisView.findViewById<TextView>(R.id.tvViewLogDetail).gone()
                            thisView.findViewById<LinearLayout>(R.id.lnLogDetail).gone()
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            // The process code is shown underlined, bold and colored. A null code
                            // is concatenated as the text "null".
                            val code = "<u><font color = \"#0db2fc\"><b>" +
                                    extraData?.processExecutionCode + "</b></font></u>"
                            // The whole comment area becomes the tap target, and LinkNavigateClick
                            // gets the entity, this holder, the row and the parsed extra data.
                            thisView.findViewById<LinearLayout>(R.id.lnComment).onClick(
                                LinkNavigateClick(entity, this, thisView, extraData)
                            )
                            thisView.context.getString(
                                R.string.process_log_link,
                                extraData?.processExecutionTitle,
                                code
                            )
                        }

                        // LINK_ORI extra data is a list of linked processes. Each entry gets a row
                        // in lnComment that opens its process detail screen. One entry gives a row
                        // without a number, and several entries give rows numbered from 1.
                        CommentTypeEnum.LINK_ORI -> {
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).gone()
                            thisView.findViewById<LinearLayout>(R.id.lnLogDetail).gone()
                            // Removes rows left by an earlier bind from lnComment before adding
                            // new ones, and empties the tracking list to match.
                            listView.forEach {
                                thisView.findViewById<LinearLayout>(R.id.lnComment).removeView(it)
                            }
                            listView.clear()
                            thisView.findViewById<TextView>(R.id.tvViewLogDetail).gone()
                            val extraList: ArrayList<ExtraDataObject>? =
                                entity.extraDataObject?.toJson()?.let {
                                    // The anonymous TypeToken subclass keeps the
                                    // ArrayList<ExtraDataObject> generic type at run time, so the
                                    // JSON is parsed as a list of ExtraDataObject.
                                    val type: Type =
                                        object : TypeToken<ArrayList<ExtraDataObject>>() {}.type
                                    MISACommon.convertJsonToList(it, type)
                                }
                            // The check is for exactly one entry. A null list, an empty list and
                            // two or more entries all go to the numbered branch, where a null or
                            // empty list adds no rows.
                            if (extraList?.size == 1) {
                                // Inflated with a null parent, so the row's XML root layout params
                                // are ignored when it is added to lnComment.
                                val postView = LayoutInflater.from(thisView.context)
                                    .inflate(R.layout.item_view_post_number, null)
                                postView.findViewById<AppCompatImageView>(R.id.ivDropDown).gone()
                                val code = "<u><font color = \"#0db2fc\"><b>" +
                                        extraList?.firstOrNull()?.processExecutionCode +
                                        "</b></font></u><br>"
                                val text = postView.context.getString(
                                    R.string.process_log_link_ori_build_text,
                                    extraList?.firstOrNull()?.processExecutionTitle,
                                    code
                                )
                                postView.findViewById<AppCompatTextView>(R.id.tvPostNumber).text =
                                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                                postView.findViewById<AppCompatTextView>(R.id.tvPostNumber).onClick {
                                    // Opens ProcessDetailFragment for the linked process's
                                    // processExecutionID, which may be null.
                                    navigateScreenDetailProcess(
                                        postView.context,
                                        extraList?.firstOrNull()?.processExecutionID
                                    )
                                }
                                listView.add(postView)
                                thisView.findViewById<LinearLayout>(R.id.lnComment).addView(postView)
                            } else {
                                // listView was already emptied at the start of this branch, so
                                // this removal finds nothing to remove.
                                listView.forEach {
                                    thisView.findViewById<LinearLayout>(R.id.lnComment).removeView(it)
                                }
                                listView.clear()
                                extraList?.forEachIndexed { index, extra ->
                                    val postView = LayoutInflater.from(thisView.context)
                                        .inflate(R.layout.item_view_post_number, null)
                                    postView.findViewById<AppCompatImageView>(R.id.ivDropDown).gone()
                                    // Numbering is index + 1, so the first row reads "1." before
                                    // its code.
                                    val code = "${index + 1}. <u><font color = \"#0db2fc\"><b>" +
                                            extra.processExecutionCode + "</b></font></u><br>"
                                    val text = postView.context.getString(
                                        R.string.process_log_link_ori_build_text,
                                        extra.processExecutionTitle,
                                        code
                                    )
                                    postView.findViewById<AppCompatTextView>(R.id.tvPostNumber).text =
                                        Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                                    postView.findViewById<AppCompatTextView>(R.id.tvPostNumber).onClick {
                                        navigateScreenDetailProcess(
                                            postView.context,
                                            extra.processExecutionID
                                        )
                                    }
                                    listView.add(postView)
                                    thisView.findViewById<LinearLayout>(R.id.lnComment).addView(postView)
                                }
                            }
                            // The headline is fixed text; the linked processes appear only in the
                            // rows added above.
                            thisView.context.getString(R.string.process_log_link_ori)
                        }

                        // Builds one line for an automatic accounting entry from the first element
                        // of a list in the extra data. The first element's typeSuggest chooses the
                        // document label, and any value not matched falls back to the advance
                        // settlement label. Its status chooses colored status text.
                        CommentTypeEnum.AutoProcessAccounting -> {
                            val extraDataObject: ArrayList<ExtraDataObject>? =
                                entity.extraDataObject?.toJson()?.let {
                                    val type: Type =
                                        object : TypeToken<ArrayList<ExtraDataObject>>() {}.type
                                    MISACommon.convertJsonToList(it, type)
                                }
                            val typeName = when (extraDataObject?.firstOrNull()?.typeSuggest) {
                                ETypeSuggestAccounting.SuggestAdvance.value ->
                                    thisView.context.getString(R.string.process_requests_for_advances)
                                ETypeSuggestAccounting.SuggestPayBill.value ->
                                    thisView.context.getString(R.string.process_offer_to_pay_bills)
                                ETypeSuggestAccounting.PaySupplier.value ->
                                    thisView.context.getString(R.string.process_pay_supplier)
                                else ->
                                    thisView.context.getString(R.string.process_proposal_for_advance_settlement)
                            }
                            // status may arrive as a decimal string, so it is parsed as a Double
                            // and truncated; for example "2.0" becomes 2 and a null status becomes
                            // 0. A string that is not a number throws, and bindData's catch block
                            // then stops the rest of the bind.
                            val status =
                                (extraDataObject?.firstOrNull()?.status ?: "0").toDouble().toInt()
                            // Any status not matched, including 0 when no enum value is 0, falls
                            // to the last branch.
                            val statusText = when (status) {
                                EStatusCommentTypeAccounting.SpentMoney.value ->
                                    "<font color = '#15A13A'>" +
                                            thisView.context.getString(R.string.process_paid_money) + "</font>"
                                EStatusCommentTypeAccounting.NotPaidYet.value ->
                                    "<font color = '#FF3939'>" +
                                            thisView.context.getString(R.string.process_dont_paid_money) + "</font>"
                                EStatusCommentTypeAccounting.Settlement.value ->
                                    "<font color = '#15A13A'>" +
                                            thisView.context.getString(R.string.process_settlement) + "</font>"
                                EStatusCommentTypeAccounting.Pending.value ->
                                    "<font color = '#757575'>" +
                                            thisView.context.getString(R.string.sending) + "</font>"
                                else ->
                                    "<font color = '#FF3939'>" +
                                            thisView.context.getString(R.string.process_not_yet_settled) + "</font>"
                            }
                            // The resource is filled with the label, the first element's
                            // processExecutionCode and the colored status HTML.
                            thisView.context.getString(
                                R.string.process_log_auto_accounting,
                                typeName,
                                extraDataObject?.firstOrNull()?.processExecutionCode,
                                statusText
                            )
                        }

                        CommentTypeEnum.CHANGE_TITLE -> {
                            val extraData = entity.extraDataObject?.toJson()
                                ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) }
                            // Shows the old and the new title from oldData and newData next to the
                            // actor.
                            thisView.context.getString(
                                R.string.process_comment_type_change_title,
                                entity.fullName,
                                extraData?.oldData,
                                extraData?.newData
                            )
                        }

                        // AMIS_TS and TASK entries list asset requests or tasks as rows in
                        // lnComment, using the same single and numbered layout as LINK_ORI.
                        // AMIS_TS rows show the request type, the number label and the request
                        // code, with status from statusLog. TASK rows show taskName, with status
                        // from typeLog. Tapping any row goes to navigateTMS with its taskID.
                        CommentTypeEnum.AMIS_TS, CommentTypeEnum.TASK -> {
                            val extraList: ArrayList<ExtraDataObject>? =
                                entity.extraDataObject?.toJson()?.let {
                                    val type: Type =
                                        object : TypeToken<ArrayList<ExtraDataObject>>() {}.type
                                    MISACommon.convertJsonToList(it, type)
                                }
                            thisView.findViewById<LinearLayout>(R.id.lnDescription).gone()
                            thisView.findViewById<LinearLayout>(R.id.lnLogDetail).gone()
                            listView.forEach {
                                thisView.findViewById<LinearLayout>(R.id.lnComment).removeView(it)
                            }
                            listView.clear()
                            thisView.findViewById<TextView>(R.id.tvViewLogDetail).gone()
                            if (extraList?.size == 1) {
                                val postView = LayoutInflater.from(thisView.context)
                                    .inflate(R.layout.item_view_post_number, null)
                                postView.findViewById<AppCompatImageView>(R.id.ivDropDown).gone()
                                // title is a var because the fallback status branch below changes
                                // it after the first assignment.
                                var title: String
                                val status: String
                                if (entity.commentType != CommentTypeEnum.TASK) {
                                    // Only a requestType equal to ERequestType.GrantAsset.name
                                    // gets the allocation label; every other value, including
                                    // null, gets the recovery label.
                                    title = (if (extraList?.firstOrNull()?.requestType == ERequestType.GrantAsset.name)
                                        postView.context.getString(R.string.process_asset_allocation)
                                    else
                                        postView.context.getString(R.string.process_asset_recovery)) +
                                            " - " + postView.context.getString(R.string.process_number) +
                                            " <u><font color = \"#0db2fc\"><b>" +
                                            extraList?.firstOrNull()?.requestCode + "</b></font></u>"
                                    status = when (extraList?.firstOrNull()?.statusLog) {
                                        EStatusLog.Participate.value -> postView.context.getString(
                                            R.string.accept_register_status,
                                            "<font color ='#0cb356'>" +
                                                    postView.context.getString(R.string.process_done) + "</font>"
                                        )
                                        EStatusLog.UnFulfil.value -> postView.context.getString(
                                            R.string.accept_register_status,
                                            "<font color ='#b7b7b7'>" +
                                                    postView.context.getString(R.string.waiting_excecute) + "</font>"
                                        )
                                        else -> {
                                            // For a statusLog that is neither Participate nor
                                            // UnFulfil, the "- " and the number label are cut out
                                            // of the title. The request type and the underlined
                                            // code stay. This cut is done only in the single-entry
                                            // case.
                                            title = title.replace(
                                                "- " + postView.context.getString(R.string.process_number),
                                                ""
                                            )
                                            postView.context.getString(
                                                R.string.accept_register_status,
                                                "  <font color ='#ff5431'>" +
                                                        postView.context.getString(R.string.process_log_failure) + "</font>"
                                            )
                                        }
                                    }
                                } else {
                                    title = "<u><font color = \"#0db2fc\"><b>" +
                                            extraList?.firstOrNull()?.taskName + "</b></font></u>"
                                    status = when (extraList?.firstOrNull()?.typeLog) {
                                        ETypeLog.DONE.value -> postView.context.getString(
                                            R.string.accept_register_status,
                                            "<font color ='#158d29'>" +
                                                    postView.context.getString(R.string.request_done) + "</font>"
                                        )
                                        ETypeLog.PROCESS.value -> postView.context.getString(
                                            R.string.accept_register_status,
                                            "<font color ='#666666'>" +
                                                    postView.context.getString(R.string.process_not_done) + "</font>"
                                        )
                                        else -> postView.context.getString(
                                            R.string.accept_register_status,
                                            "  <font color ='#e8384f'>" +
                                                    postView.context.getString(R.string.process_log_failure) + "</font>"
                                        )
                                    }
                                }
                                // The status text is shown separately in tvStatus
                                postView.findViewById<AppCompatTextView>(R.id.tvPostNumber).text =
                                    Html.fromHtml(String.format("%s - ", title, status), Html.FROM_HTML_MODE_LEGACY)
                                // tvStatus is made visible on each of these rows; the layout may
                                // hide it for the other uses of item_view_post_number.
                                postView.findViewById<AppCompatTextView>(R.id.tvStatus).visible()
                                postView.findViewById<AppCompatTextView>(R.id.tvStatus).text =
                                    Html.fromHtml(String.format("%s", status), Html.FROM_HTML_MODE_LEGACY)
                                postView.findViewById<AppCompatTextView>(R.id.tvPostNumber).onClick {
                                    navigateTMS(extraList?.firstOrNull()?.taskID, c)
                                }
                                // The warning icon is shown only when typeLog is NOT_PERMISSION or
                                // ERROR. Other values, including null, hide it.
                                postView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                                    if (arrayListOf(
                                            ETypeLog.NOT_PERMISSION.value,
                                            ETypeLog.ERROR.value
                                        ).contains(extraList?.firstOrNull()?.typeLog)
                                    ) View.VISIBLE else View.GONE
                                // In the single-entry case the whole parsed list goes to
                                // ShowPermissionErrorClick. The numbered case below gives each
                                // icon only its own entry.
                                postView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick(
                                    ShowPermissionErrorClick(c, extraList, postView)
                                )
                                listView.add(postView)
                                thisView.findViewById<LinearLayout>(R.id.lnComment).addView(postView)
                            } else {
                                listView.forEach {
                                    thisView.findViewById<LinearLayout>(R.id.lnComment).removeView(it)
                                }
                                listView.clear()
                                extraList?.forEachIndexed { index, extra ->
                                    val postView = LayoutInflater.from(thisView.context)
                                        .inflate(R.layout.item_view_post_number, null)
                                    postView.findViewById<AppCompatImageView>(R.id.ivDropDown).gone()
                                    val title: String
                                    val status: String
                                    if (entity.commentType != CommentTypeEnum.TASK) {
                                        // In the numbered case the title is fixed once, so unlike
                                        // the single case it keeps the number label whatever
                                        // statusLog holds.
                                        title = "${index + 1}. " +
                                                (if (extra.requestType == ERequestType.GrantAsset.name)
                                                    postView.context.getString(R.string.process_asset_allocation)
                                                else
                                                    postView.context.getString(R.string.process_asset_recovery)) +
                                                " - " + postView.context.getString(R.string.process_number) +
                                                " <u><font color = \"#0db2fc\"><b>" +
                                                extra.requestCode + "</b></font></u>"
                                        status = when (extra.statusLog) {
                                            EStatusLog.Participate.value -> postView.context.getString(
                                                R.string.accept_register_status,
                                                "<font color ='#0cb356'>" +
                                                        postView.context.getString(R.string.process_done) + "</font>"
                                            )
                                            EStatusLog.UnFulfil.value -> postView.context.getString(
                                                R.string.accept_register_status,
                                                "<font color ='#b7b7b7'>" +
                                                        postView.context.getString(R.string.waiting_excecute) + "</font>"
                                            )
                                            else -> postView.context.getString(
                                                R.string.accept_register_status,
                                                "  <font color ='#ff5431'>" +
                                                        postView.context.getString(R.string.process_log_failure) + "</font>"
                                            )
                                        }
                                    } else {
                                        title = "${index + 1}. <u><font color = \"#0db2fc\"><b>" +
                                                extra.taskName + "</b></font></u>"
                                        status = when (extra.typeLog) {
                                            ETypeLog.DONE.value -> postView.context.getString(
                                                R.string.accept_register_status,
                                                "<font color ='#158d29'>" +
                                                        postView.context.getString(R.string.request_done) + "</font>"
                                            )
                                            ETypeLog.PROCESS.value -> postView.context.getString(
                                                R.string.accept_register_status,
                                                "<font color ='#666666'>" +
                                                        postView.context.getString(R.string.process_not_done) + "</font>"
                                            )
                                            else -> postView.context.getString(
                                                R.string.accept_register_status,
                                                "  <font color ='#e8384f'>" +
                                                        postView.context.getString(R.string.process_log_failure) + "</font>"
                                            )
                                        }
                                    }
                                    // As in the single case, only the title goes into
                                    // tvPostNumber, because the format has one %s and the extra
                                    // argument is ignored.
                                    postView.findViewById<AppCompatTextView>(R.id.tvPostNumber).text =
                                        Html.fromHtml(String.format("%s - ", title, status), Html.FROM_HTML_MODE_LEGACY)
                                    postView.findViewById<AppCompatTextView>(R.id.tvStatus).visible()
                                    postView.findViewById<AppCompatTextView>(R.id.tvStatus).text =
                                        Html.fromHtml(String.format("%s", status), Html.FROM_HTML_MODE_LEGACY)
                                    postView.findViewById<AppCompatTextView>(R.id.tvPostNumber).onClick {
                                        navigateTMS(extra.taskID, c)
                                    }
                                    postView.findViewById<AppCompatImageView>(R.id.ivWarning).visibility =
                                        if (arrayListOf(
                                                ETypeLog.NOT_PERMISSION.value,
                                                ETypeLog.ERROR.value
                                            ).contains(extra.typeLog)
                                        ) View.VISIBLE else View.GONE
                                    // listOf(extra) ties each icon to its own row's entry and not
                                    // to the whole list.
                                    postView.findViewById<AppCompatImageView>(R.id.ivWarning).onClick(
                                        ShowPermissionErrorClickAlt(c, listOf(extra), postView)
                                    )
                                    listView.add(postView)
                                    thisView.findViewById<LinearLayout>(R.id.lnComment).addView(postView)
                                }
                            }
                            // The headline resource depends only on whether the type is TASK.
                            thisView.context.getString(
                                if (entity.commentType != CommentTypeEnum.TASK) R.string.process_log_ts
                                else R.string.process_log_task
                            )
                        }
                        else -> ""
                    }, Html.FROM_HTML_MODE_LEGACY
                )

        }

        /**
         * Builds the DataInputChange description from inputName, addValue and removeValue. When
         * only addValue has content, the result is the name, the "more" word and the value. When
         * only removeValue has content, the result is the name, the "delete" word and the value.
         * In every other case, with both or neither filled, edit_from is filled with inputName,
         * removeValue and addValue in that order. For example, add "B" with remove "A" gives
         * edit_from filled with the field name, "A" and "B".
         */
        private fun buildDescriptionUpdateRequest(
            context: Context,
            des: ExtraDataObject?
        ): Spanned {
            // The second check is needed so that a change with both values filled falls through to
            // the edit_from form instead of the add-only form.
            if (!des?.addValue.isNullOrEmptyOrBlankValue() && des?.removeValue.isNullOrEmptyOrBlankValue()) {
                return Html.fromHtml(
                    String.format(
                        "<b>%s</b>: " + context.getString(R.string.more) + " <b>%s</b>",
                        des?.inputName ?: "", des?.addValue ?: ""
                    )
                )
            }
            if (des?.addValue.isNullOrEmptyOrBlankValue() && !des?.removeValue.isNullOrEmptyOrBlankValue()) {
                return Html.fromHtml(
                    String.format(
                        "<b>%s</b>: " + context.getString(R.string.delete) + " <b>%s</b>",
                        des?.inputName ?: "", des?.removeValue ?: ""
                    )
                )
            }
            return Html.fromHtml(
                String.format(
                    context.getString(R.string.edit_from),
                    des?.inputName ?: "", des?.removeValue ?: "", des?.addValue ?: ""
                )
            )
        }

        /**
         * Decides the InsertNewsfeed description. It works only when detailList is non-empty.
         * Exactly one successful Detail returns that post's title as HTML source for
         * tvDescription. Any other success count adds rows through addViewPostNumber and returns
         * "", which hides tvDescription. tvMessagePost is hidden in both cases. A null or empty
         * detailList returns "" and leaves tvMessagePost as it was. For example, four Details with
         * two successes add two rows and return "".
         */
        private fun buildListPost(
            context: Context,
            detailList: ArrayList<Detail>?,
            successList: List<Detail>?,
            lnDescription: LinearLayout,
            tvMessagePost: TextView,
            entity: ProcessComment
        ): String {
            try {
                if (detailList.isNullOrEmpty().not()) {
                    // Elvis binds tighter than == in Kotlin, so this reads (size ?: 0) == 1, and a
                    // null successList counts as 0.
                    return if (successList?.size ?: 0 == 1) {
                        tvMessagePost.visibility = View.GONE
                        context.getString(
                            R.string.post_number_format,
                            successList?.firstOrNull()?.data?.title
                        )
                    } else {
                        tvMessagePost.visibility = View.GONE
                        // A non-empty detailList with no successes still comes here.
                        // addViewPostNumber then adds no rows.
                        addViewPostNumber(context, successList, lnDescription, entity)
                        return ""
                    }

                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
            return ""

        }
        /**
         * Opens ProcessDetailFragment inside AloneFragmentActivity, with a bundle made from
         * processId (which may be null) and null as the second argument. The LINK_ORI rows call
         * it.
         */
        public fun navigateScreenDetailProcess(context: Context, processId: Int?) {
            AloneFragmentActivity.with(context)
                .parameters(ProcessDetailFragment.newBundle(processId, null))
                .start(ProcessDetailFragment::class.java)
        }

        /**
         * The TMS jump itself is left to the listener. This only forwards the taskID.
         */
        private fun navigateTMS(taskID: Int?, listener: ItemListener) {
            listener.directAppTms(taskID)
        }

        /**
         * The five system types listed here (AutoProcess, LINK_ORI, LINK, AutoProcessAccounting
         * and TASK) get the fixed auto-run icon. Every other type, including AMIS_TS and the
         * advisor entries, gets a text avatar from fullName on the default color, and then
         * setAvatarFromId with the entry's userID.
         */
        private fun setAvatar(thisView: View, entity: ProcessComment) {
            val listSystemLog = arrayOf(
                CommentTypeEnum.AutoProcess,
                CommentTypeEnum.LINK_ORI,
                CommentTypeEnum.LINK,
                CommentTypeEnum.AutoProcessAccounting,
                CommentTypeEnum.TASK
            ).toList()
            if (listSystemLog.contains(entity.commentType)) {
                thisView.findViewById<AvatarView>(R.id.avAvatar)
                    .setImageResource(R.drawable.ic_auto_run_process)
            } else {
                thisView.findViewById<AvatarView>(R.id.avAvatar)
                    .setTextAvatar(
                        entity.fullName,
                        ContextCompat.getColor(
                            thisView.context,
                            R.color.default_color_avatar
                        )
                    )
                    .setAvatarFromId(entity.userID)
            }
        }

        /**
         * Fills the whole row for one entry. The lint suppression covers the format strings used
         * in this method and its helpers. Order matters here. Tracked rows are removed first.
         * bindCommentContent or bindSystemLog then sets the body or headline and may hide
         * lnDescription. After that, this method sets the lnLogDetail visibility again itself,
         * builds the note, and may add post rows to lnDescription. Each listener is set again on
         * every bind so that a recycled view always acts on the current entity.
         */
        @SuppressLint("StringFormatMatches")
        fun bindData(
            entity: ProcessComment,
            listener: ItemListener
        ) {
            try {
                with(itemView) {
                    // Tracked rows can sit in lnComment or in lnDescription, so each is removed
                    // from its actual parent before the list is cleared.
                    listView.forEach { (it.parent as? ViewGroup)?.removeView(it) }
                    listView.clear()
                    // AuthorProfileClick gets the entity and the row view.
                    findViewById<AvatarView>(R.id.avAvatar).onClick(
                        AuthorProfileClick(
                            entity,
                            itemView
                        )
                    )
                    // Made visible again on each bind, because the LINK, LINK_ORI, AMIS_TS and
                    // TASK branches hide it on this reused layout.
                    findViewById<LinearLayout>(R.id.lnDescription).visible()
                    findViewById<TextView>(R.id.tvReply).setOnClickListener {
                        MISACommon.disableView(it)
                        listener.onReply(entity, false)
                    }
                    // Only COMMENT entries report long clicks. The handler returns false, so the
                    // event is not consumed.
                    setOnLongClickListener {
                        if (entity.commentType == CommentTypeEnum.COMMENT) {
                            listener.onLongClickComment(
                                entity,
                                entity.userID
                            )
                        }
                        return@setOnLongClickListener false
                    }
                    // The edit badge needs more than one edit, and a null count is treated as 0;
                    // for example, 1 edit keeps it hidden and 2 show it.
                    findViewById<TextView>(R.id.tvIsEdit).visibility =
                        if ((entity.numberOfEdits ?: 0) > 1) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tvIsEdit).setOnClickListener {
                        listener.onShowCommentEditHistory(entity.commentID)
                    }
                    // The icon is reset first, because Glide puts a type-specific icon into this
                    // reused view below.
                    findViewById<ImageView>(R.id.ivIconFile).setImageResource(R.drawable.ic_process_other_attachment)
                    // Only COMMENT entries with at least one attachment show the attachment frame,
                    // and only the first attachment is used.
                    if (entity.commentType == CommentTypeEnum.COMMENT &&
                        !entity.commentAttachments.isNullOrEmpty()
                    ) {
                        findViewById<FrameLayout>(R.id.frAttachment).visibility = View.VISIBLE
                        // The test is a case-sensitive suffix check on fileType. A type ending in
                        // jpg, jpeg or png is shown as an image preview, and anything else is
                        // shown as a file row.
                        if (entity.commentAttachments?.firstOrNull()?.fileType?.endsWith("jpg") == true ||
                            entity.commentAttachments?.firstOrNull()?.fileType?.endsWith("jpeg") == true ||
                            entity.commentAttachments?.firstOrNull()?.fileType?.endsWith("png") == true
                        ) {
                            findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.lnFile).visibility =
                                View.GONE
                            bindParentImage(itemView, entity)
                        } else {
                            findViewById<ImageView>(R.id.img).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.lnFile).visibility =
                                View.VISIBLE
                            // A separate nullable copy of the first attachment's type, read inside
                            // its own try block, and used only to choose the icon.
                            var fileType: String? = null;
                            try {
                                fileType = entity.commentAttachments?.firstOrNull()?.fileType
                            } catch (e: Exception) {
                                MISACommon.handleException(e)
                            }
                            when {
                                // These are substring checks tried in order, and the first match
                                // wins. A fileType containing both "doc" and "pdf" therefore gets
                                // the doc icon.
                                fileType?.contains("doc") == true || fileType?.contains("docx") == true -> {
                                    Glide
                                        .with(itemView.context)
                                        .asBitmap()
                                        .load(R.drawable.ic_attachment_doc)
                                        .into(findViewById<ImageView>(R.id.ivIconFile))
                                }

                                fileType?.contains("pdf") == true -> {
                                    Glide
                                        .with(itemView.context)
                                        .asBitmap()
                                        .load(R.drawable.ic_attachment_pdf)
                                        .into(findViewById<ImageView>(R.id.ivIconFile))
                                }

                                fileType?.contains("xls") == true || fileType?.contains("xlsx") == true -> {
                                    Glide
                                        .with(itemView.context)
                                        .asBitmap()
                                        .load(R.drawable.ic_attachment_exel)
                                        .into(findViewById<ImageView>(R.id.ivIconFile))
                                }

                                fileType?.contains("ppt") == true -> {
                                    Glide
                                        .with(itemView.context)
                                        .asBitmap()
                                        .load(R.drawable.ic_attachment_powerpoint)
                                        .into(findViewById<ImageView>(R.id.ivIconFile))
                                }
                                else -> {
                                    Glide
                                        .with(itemView.context)
                                        .asBitmap()
                                        .load(R.drawable.ic_process_other_attachment)
                                        .into(findViewById<ImageView>(R.id.ivIconFile))
                                }
                            }
                            // The !! cannot fail here, because this branch is only reached when
                            // commentAttachments is non-empty.
                            findViewById<TextView>(R.id.tvFileName).text =
                                entity.commentAttachments!![0].fileName
                        }
                    } else {
                        findViewById<FrameLayout>(R.id.frAttachment).visibility = View.GONE
                    }
                    // The spacer shows only for a COMMENT with a non-blank body.
                    findViewById<View>(R.id.viewTmp).visibility = if (entity.commentType != CommentTypeEnum.COMMENT ||
                        entity.body.isNullOrEmptyOrBlankValue()
                    ) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    findViewById<TextView>(R.id.tvReply).visibility =
                        if (entity.commentType == CommentTypeEnum.COMMENT) View.VISIBLE else View.GONE

                    setAvatar(itemView, entity)
                    // Prefers modifiedDate and falls back to postedDate. When both are null the
                    // time text is set to null, so it shows empty.
                    findViewById<TextView>(R.id.tvCommentTime).text =
                        (entity.modifiedDate ?: entity.postedDate)?.let {
                            DateTimeUtil.convertDateTime2(it, "dd/MM/yyyy HH:mm")
                        }
                    if (entity.commentType == CommentTypeEnum.COMMENT) {
                        findViewById<TextView>(R.id.tvCommentUserName).text =
                            Html.fromHtml(
                                String.format(
                                    "<b>%s</b>",
                                    entity.fullName
                                )
                            )
                        // A COMMENT with a blank body, such as one with only an attachment, hides
                        // tvContent and drops the bubble background.
                        if (entity.body.isNullOrEmptyOrBlankValue()) {
                            findViewById<TextView>(R.id.tvContent).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.lnComment).setBackgroundResource(0)
                        } else {
                            bindCommentContent(itemView, entity)
                        }
                    } else {
                        bindSystemLog(itemView, entity, listener)
                    }
                    // The child section needs a positive totalCommentChild and at least one loaded
                    // child; when either is missing it is hidden.
                    if ((entity.totalCommentChild ?: 0) > 0 && (entity.commentChilds?.size
                            ?: 0) > 0
                    ) {
                        findViewById<LinearLayout>(R.id.lnChild).visibility = View.VISIBLE
                        // A new layout manager and adapter are built on every bind, so the child
                        // list always reflects this entity's commentChilds.
                        val layoutManager = LinearLayoutManager(
                            itemView.context,
                            RecyclerView.VERTICAL,
                            false
                        )
                        findViewById<RecyclerView>(R.id.rvChild).layoutManager =
                            layoutManager
                        val adapterChild = MultiTypeAdapter()
                        val items = arrayListOf<ProcessComment>()
                        // The children are copied into a new list, so the adapter does not hold
                        // the entity's own list.
                        items.addAll(entity.commentChilds ?: arrayListOf())
                        adapterChild.items = items
                        // Child rows are bound by a new CommentProcessHolder. Its listener is a
                        // CommentItemListenerDelegate built from the outer listener and this
                        // parent entity.
                        adapterChild.register(
                            ProcessComment::class.java,
                            CommentProcessHolder(
                                CommentItemListenerDelegate(
                                    listener,
                                    entity
                                )
                            )
                        )
                        findViewById<RecyclerView>(R.id.rvChild).adapter = adapterChild
                        findViewById<TextView>(R.id.tvViewMoreChild).text =
                            String.format(itemView.context.getString(R.string.view_more_list_comment))
                        // View-more shows while fewer children are loaded than the total; for
                        // example, 3 loaded of 7 shows it and 7 of 7 hides it.
                        findViewById<TextView>(R.id.tvViewMoreChild).visibility =
                            if (items.size >= (entity.totalCommentChild ?: 0)) View.GONE else View.VISIBLE
                        // The reply box avatar belongs to the cached current user, not to the
                        // comment's author.
                        findViewById<AvatarView>(R.id.ivAvatar)
                            .setTextAvatar(
                                AppPreferences.cacheUser.fullName,
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.default_color_avatar
                                )
                            )
                            .setAvatarFromId(AppPreferences.cacheUser.userID)
                        findViewById<LinearLayout>(R.id.lnFakeTyping).setOnClickListener {
                            MISACommon.disableView(it)
                            listener.enterChildComment(
                                entity,
                                false
                            )
                        }
                        findViewById<TextView>(R.id.tvViewMoreChild).setOnClickListener {
                            MISACommon.disableView(it)
                            // adapterPosition is read when the label is tapped, so it gives the
                            // row's position at that moment.
                            listener.viewMoreChild(entity, adapterPosition)
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.lnChild).visibility = View.GONE
                    }

                    // Opens the first attachment in the full-screen viewer. The listener is set on
                    // every bind, even when img is hidden.
                    findViewById<ImageView>(R.id.img).setOnClickListener {
                        displayImage(
                            itemView.context,
                            MISACommon.getLinkImageProcess(
                                entity.commentAttachments?.firstOrNull()?.attachmentID,
                                true
                            ),
                            entity.commentAttachments?.firstOrNull()?.attachmentID,
                            listener
                        )
                    }
                    // First pass at log-detail visibility. It is shown for DataInputChange or
                    // COMMENT entries while showingLogDetail is true, and always shown for the
                    // fixed list of process actions. The note checks further down can still hide
                    // it or force it visible.
                    findViewById<LinearLayout>(R.id.lnLogDetail).visibility =
                        if ((entity.showingLogDetail && (entity.commentType == CommentTypeEnum.DataInputChange || entity.commentType == CommentTypeEnum.COMMENT))
                            || (entity.commentType == CommentTypeEnum.CANCEL_REQUEST || entity.commentType == CommentTypeEnum.REASSIGN_REQUEST
                                    || entity.commentType == CommentTypeEnum.COMPLETE_PROCESS || entity.commentType == CommentTypeEnum.REJECT_PROCESS
                                    || entity.commentType == CommentTypeEnum.MOVE_NEXT
                                    || entity.commentType == CommentTypeEnum.MOVE_PREVIOUS
                                    || entity.commentType == CommentTypeEnum.UndoProcess
                                    || entity.commentType == CommentTypeEnum.LINK
                                    || entity.commentType == CommentTypeEnum.LINK_ORI
                                    || entity.commentType == CommentTypeEnum.CHANGE_TITLE)
                        ) View.VISIBLE else View.GONE
                    // Both toggles are hidden on every bind, and only DataInputChange shows one:
                    // "view detail" while collapsed, "collapse" while expanded.
                    findViewById<TextView>(R.id.tvViewLogDetail).visibility = View.GONE
                    findViewById<TextView>(R.id.tvCollapse).visibility = View.GONE
                    if (entity.commentType == CommentTypeEnum.DataInputChange) {
                        if (entity.showingLogDetail.not()) {
                            findViewById<TextView>(R.id.tvViewLogDetail).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvCollapse).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tvViewLogDetail).visibility = View.GONE
                            findViewById<TextView>(R.id.tvCollapse).visibility = View.VISIBLE
                        }
                    }
                    // Uses extraDataObject directly when it is already an ExtraDataObject, and
                    // otherwise parses its JSON. This handler does not change showingLogDetail.
                    findViewById<TextView>(R.id.tvViewLogDetail).setOnClickListener {
                        MISACommon.disableView(it)
                        val extraData =
                            (if (entity.extraDataObject is ExtraDataObject) entity.extraDataObject as ExtraDataObject else null)
                                ?: entity.extraDataObject?.toJson()?.let { json ->
                                    MISACommon.convertJsonToObject(json, ExtraDataObject::class.java)
                                }
                        if (extraData != null) {
                            listener.showDetailHistory(extraData)
                        }
                    }
                    // Collapsing only clears the flag and asks the listener to refresh this
                    // position; the re-bind then swaps the toggles back.
                    findViewById<TextView>(R.id.tvCollapse).setOnClickListener {
                        MISACommon.disableView(it)
                        entity.showingLogDetail = false
                        listener.notifyItemPosition(adapterPosition)
                    }
                    // object1 is extraDataObject itself when it is already an ExtraDataObject.
                    // Otherwise its JSON is parsed as one object only if it has no '[' and no ']',
                    // or if it contains "Detail". So list-shaped data such as [{...}] gives null
                    // unless "Detail" appears in it.
                    val object1 =
                        if (entity.extraDataObject is ExtraDataObject) entity.extraDataObject as ExtraDataObject else if ((entity.extraDataObject?.toJson()
                                ?.contains("[")
                                ?.not() == true && entity.extraDataObject?.toJson()?.contains("]")
                                ?.not() == true)
                            || entity.extraDataObject?.toJson()?.contains("Detail") == true
                        ) entity.extraDataObject?.toJson()
                            ?.let { MISACommon.convertJsonToObject(it, ExtraDataObject::class.java) } else null
                    // Without a note, log detail is hidden for every type except DataInputChange.
                    if (object1?.note.isNullOrEmptyOrBlankValue() && entity.commentType != CommentTypeEnum.DataInputChange) {
                        findViewById<LinearLayout>(R.id.lnLogDetail).visibility = View.GONE
                    }
                    // Elvis binds tighter than >, so this reads (length ?: 0) > 0. A non-empty
                    // note, or the InsertNewsfeed, LINK or LINK_ORI types, force log detail
                    // visible again, even where bindSystemLog hid it.
                    if (object1?.note?.length ?: 0 > 0 || arrayListOf(
                            CommentTypeEnum.InsertNewsfeed,
                            CommentTypeEnum.LINK,
                            CommentTypeEnum.LINK_ORI
                        ).contains(entity.commentType)
                    ) {
                        findViewById<LinearLayout>(R.id.lnLogDetail).visible()
                    }
                    // detailList keeps every Detail, and successList keeps only those whose
                    // subCode equals SubCodeEnum.Success.value; both are null when object1 or its
                    // detail is null.
                    val detailList = object1?.detail?.run { ArrayList(this) }
                    val successList = object1?.detail?.run {
                        ArrayList(this).filter {
                            it.subCode == SubCodeEnum.Success.value
                        }
                    }
                    // NewsfeedPostClick gets the entity, the successful posts and the row.
                    findViewById<LinearLayout>(R.id.lnLogDetail).onClick(
                        NewsfeedPostClick(
                            entity,
                            successList,
                            itemView
                        )
                    )
                    // DataInputChange gets a Spanned from buildDescriptionUpdateRequest.
                    // InsertNewsfeed gets a string from buildListPost, which may also add rows and
                    // return "". Every other type uses object1's note, or "" when it is absent.
                    val note =
                        if (entity.commentType == CommentTypeEnum.DataInputChange) {
                            buildDescriptionUpdateRequest(
                                context,
                                object1
                            )
                        } else if (entity.commentType == CommentTypeEnum.InsertNewsfeed) {
                            buildListPost(
                                context,
                                detailList,
                                successList,
                                findViewById<LinearLayout>(R.id.lnDescription),
                                findViewById<TextView>(R.id.tvMessagePost),
                                entity
                            )
                        } else {
                            object1?.note ?: ""
                        }
                    // Hiding tvDescription when the note is empty stops an empty line from taking
                    // space; for example, InsertNewsfeed with several posts shows only the added
                    // rows.
                    if (note.length > 0) {
                        findViewById<TextView>(R.id.tvDescription).visibility = View.VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tvDescription).visibility = View.GONE
                    }
                    // The note is flattened to a string with newlines turned into <br>, so its
                    // line breaks survive the HTML parse.
                    findViewById<TextView>(R.id.tvDescription).text =
                        Html.fromHtml(
                            note.toString().replace("\n", "<br>"),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                    // Downloads the first attachment, or passes an empty ID when none can be read.
                    findViewById<LinearLayout>(R.id.lnFile).setOnClickListener {
                        MISACommon.disableView(it)
                        listener.downloadAndViewFile(
                            entity.commentAttachments?.get(0)?.attachmentID ?: ""
                        )
                    }
                }
            } catch (ex: Exception) {
                MISACommon.handleException(ex)
            }
        }

        /**
         * Loads the first attachment as a bitmap into img. The URL comes from
         * MISACommon.getLinkImageProcess with true, and the image is fitted to center with corners
         * rounded by radius_normal. bindData calls it only after checking that the list is
         * non-empty, so the !! there holds.
         */
        private fun bindParentImage(
            thisView: View,
            entity: ProcessComment
        ) {
            Glide.with(thisView.context)
                .asBitmap()
                .load(
                    MISACommon.getLinkImageProcess(
                        entity.commentAttachments!![0].attachmentID,
                        true
                    )
                )
                .fitCenter()
                .apply(
                    RequestOptions.bitmapTransform(
                        RoundedCorners(
                            thisView.context.resources.getDimensionPixelSize(
                                R.dimen.radius_normal
                            )
                        )
                    )
                )
                .into(thisView.findViewById<ImageView>(R.id.img))
        }

        /**
         * Opens a full-screen viewer for one image URL, starting at position 0. The keyboard is
         * hidden first. The overlay shows a total of 1 and bottom controls, and failed or pending
         * loads show the no_image and loading drawables. After show() returns the dialog, the
         * overlay's cancel action is given that dialog, and its download action is given
         * attachmentID and the listener. Exceptions go to MISACommon.handleException.
         */
        fun displayImage(
            context: Context,
            imageUrl: String?,
            attachmentID: String?,
            listener: ItemListener
        ) {
            try {
                // The list holds just the one URL, which may be null, so the total is always 1.
                val images = arrayListOf(imageUrl)
                MISACommon.hideKeyBoard(context)
                val overlayPreview = OverlayPreview(context)
                overlayPreview.setShowBottom()
                overlayPreview.setTotal(images.size)

                val buildGenericHierarchy =
                    GenericDraweeHierarchyBuilder.newInstance(context.resources)
                        .setFailureImage(context.getDrawable(R.drawable.no_image))
                        .setProgressBarImage(context.getDrawable(R.drawable.animation_loading))
                val dialog = ImageViewer.Builder(context, images)
                    .setOverlayView(overlayPreview)
                    .setCustomDraweeHierarchyBuilder(buildGenericHierarchy)
                    .hideStatusBar(false)
                    .setStartPosition(0)
                    .show()

                // Wired after show() because the cancel listener needs the dialog that show()
                // returns.
                overlayPreview.setOnClickCancel(ImageViewerCancelListener(dialog))
                overlayPreview.downloadConsumer = DownloadFileAction(attachmentID, listener)
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }
}
