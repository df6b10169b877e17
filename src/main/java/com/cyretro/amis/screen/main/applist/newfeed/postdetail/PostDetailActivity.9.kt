package com.cyretro.amis.screen.main.applist.newfeed.postdetail

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.newsfeed.InitiativeStatus
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.extensions.joinWith
import com.cyretro.amis.screen.main.applist.newfeed.OrganizationScopeListBottomSheet
import com.cyretro.amis.screen.main.applist.newfeed.viewcount.ViewCountDetailBottomSheet
import java.math.BigInteger
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date

@SuppressLint("SetTextI18n", "InflateParams")
class PostDetailActivity :
    BaseActivity<PostDetailPresenter>(),
    IPostDetailContract.IPostDetailView,
    Html.ImageGetter {

    companion object

    var objectLiking: ObjectLiking? = null

    // Kiểm tra xem có phải ở trong nhóm không
    private var insideGroup = false
    /**
     * Must be assigned before setUpBasePostInfo runs. Reading it earlier throws, and the catch
     * block then swallows that error.
     */
    lateinit var mPostItem: PostEntity



    @SuppressLint("SetTextI18n")
    private fun setUpBasePostInfo() {
        try {
            // A null publishDate falls back to the current time, so the label reads as just
            // posted. The double spaces pad the time and the count apart inside the format string.
            findViewById<TextView>(R.id.tvPostTimesAndViewCount).text = getString(
                R.string.view_time_post_time_format,
                "${DateTimeUtil.getTimeAgoLabelForNews(
                    this,
                    mPostItem.publishDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(
                        Date().toString()
                    )
                )}  ",
                "  ${mPostItem.totalViewer ?: 0}"
            )

            // Outside a group the option icon is always shown. Inside a group it shows only when
            // actionAvailable is 2 or the post type is accomplishmentDepartment.
            findViewById<AppCompatImageView>(R.id.ivPostOption).visibility =
                if (mPostItem.actionAvailable == 2 && insideGroup) {
                    View.VISIBLE
                } else {
                    if (!insideGroup) {
                        View.VISIBLE
                    } else {
                        if (mPostItem.postType == PostType.accomplishmentDepartment) View.VISIBLE else View.GONE
                    }
                }

            val time = DateTimeUtil.getTimeAgoLabelForNews(
                this, mPostItem.publishDate ?: DateTimeUtil.convertDateTimeToDefaultFormat(
                    Date().toString()
                )
            )
            // Kept as a string so that "0" can pick the format without a count. A null totalViewer
            // counts as "0".
            val view = mPostItem.totalViewer?.toString()?:"0"
            // The time label always comes first and the view-count part follows. The two clickable
            // spans below rely on this: the first covers characters 0 until time.length, and the
            // second runs from there to the end. The views1 and views2 strings must start with the
            // time for the spans to line up.
            val spannableString = when {
                insideGroup -> {
                    if(view == "0"){
                        // String.format ignores the extra view argument, so inside a group a
                        // zero-viewer post shows only the time label. The second span then covers
                        // zero characters.
                        SpannableString(kotlin.String.format("%s", time, view))
                    } else {
                        SpannableString(
                            kotlin.String.format(
                                getString(R.string.views1),
                                time,
                                view
                            )
                        )
                    }

                }
                else -> {
                    if(view == "0"){
                        // Outside a group, a zero-viewer post still keeps the " • " separator.
                        // That separator becomes the whole second span, and tapping it does
                        // nothing because onClick needs a positive count.
                        SpannableString(kotlin.String.format("%s • ", time, view))
                    } else {
                        SpannableString(
                            kotlin.String.format(
                                getString(R.string.views2),
                                time,
                                view
                            )
                        )
                    }
                }
            }

            // The time part opens the list of organization units the post is scoped to. A null
            // time gives an empty span here.
            spannableString.setSpan(
                object : ClickableSpan() {
                    // Clicks run after setUpBasePostInfo has returned, so exceptions thrown here
                    // are outside its try block.
                    override fun onClick(p0: View) {
                        // Public posts have no units (see isPublicPost), so tapping their time
                        // label does nothing.
                        if (!mPostItem.simpleListOrganizationUnit.isNullOrEmpty()) {
                            val bottomSheet = OrganizationScopeListBottomSheet(
                                mPostItem.simpleListOrganizationUnit as ArrayList<String>
                            )
                            bottomSheet.show(
                                supportFragmentManager
                            )
                        }
                    }

                    // This overrides the default link look with gray text and no underline, so the
                    // span reads as plain text while still taking taps.
                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.textGray)
                        ds.isUnderlineText = false
                    }
                },
                0,
                time?.length ?: 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                object : ClickableSpan() {
                    override fun onClick(p0: View) {
                        // The viewer list opens only for a positive count, so a null or zero
                        // totalViewer never shows the sheet.
                        if ((mPostItem.totalViewer ?: 0) > 0) {
                            val bottomSheet = ViewCountDetailBottomSheet.newInstance(
                                mPostItem.postID ?: 0,
                                mPostItem.totalViewer ?: 0
                            )

                            bottomSheet.show(
                                supportFragmentManager
                            )
                        }
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = resources.getColor(R.color.textGray)
                        ds.isUnderlineText = false
                    }

                },
                (time?.length ?: 1),
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            findViewById<TextView>(R.id.tvtime).text = spannableString
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            findViewById<TextView>(R.id.tvtime).movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight stops the tapped span from flashing a background colour.
            findViewById<TextView>(R.id.tvtime).highlightColor = Color.TRANSPARENT
            findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                mPostItem.authorName,
                ContextCompat.getColor(this, R.color.default_color_avatar)
            )
                .setAvatarFromId(mPostItem.authorID)

            when (mPostItem.postType) {
                PostType.TYPE_NEWS -> {
                    findViewById<TextView>(R.id.tvUserNameTitle).text = getString(R.string.news)
                    findViewById<TextView>(R.id.tvAuthor).text =
                        Html.fromHtml(
                            String.format(
                                getString(R.string.author_name),
                                mPostItem.authorName
                            )
                        )
                    // The public/scoped icon is shown only outside a group. Inside a group the
                    // scope is implied.
                    if (!insideGroup) {
                        findViewById<TextView>(R.id.tvtime).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(
                                if (isPublicPost(mPostItem)) {
                                    com.cyretro.amis.R.drawable.ic_group_public
                                } else {
                                    com.cyretro.amis.R.drawable.ic_group_has_scope
                                }
                            ),
                            null
                        )
                    }
                }
                PostType.TYPE_STATUS -> {
                    findViewById<TextView>(R.id.tvUserNameTitle).text = getString(R.string.share)
                    findViewById<TextView>(R.id.tvAuthor).text =
                        Html.fromHtml(
                            String.format(
                                getString(R.string.author_name),
                                mPostItem.authorName
                            )
                        )
                    if (!insideGroup) {
                        findViewById<TextView>(R.id.tvtime).setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getDrawable(
                                if (isPublicPost(mPostItem)) {
                                    com.cyretro.amis.R.drawable.ic_group_public
                                } else {
                                    com.cyretro.amis.R.drawable.ic_group_has_scope
                                }
                            ),
                            null
                        )
                    }
                }
                PostType.TYPE_INNOVATION -> {
                    // Each status sets both a label and its colours. EVALUATED sets only the text,
                    // so it keeps whatever background and text colour the view already has. A null
                    // or unknown status is shown as not evaluated.
                    when (mPostItem.initiativeInfo?.status) {
                        InitiativeStatus.NOT_EVALUATE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_not_evaluate)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                        }
                        InitiativeStatus.EVALUATED.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_evaluated)
                        }
                        InitiativeStatus.WILL_USE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_will_use)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#e7f3e5"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#1a8800"))
                        }

                        InitiativeStatus.USED.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_used)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#e7f3e5"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#1a8800"))
                        }

                        InitiativeStatus.USED_BEFORE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_used_before)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                        }
                        InitiativeStatus.DUPLICATE_EXIST_INITIATIVE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_duplicate)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                        }
                        InitiativeStatus.NOT_USE.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_not_use)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#f1f2f6"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#212121"))
                        }
                        InitiativeStatus.AWAITING_APPROVAL.code -> {
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_awaiting_approval)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                        }
                        else -> {
                            //mặc định
                            findViewById<TextView>(R.id.tvInitiativeStatus).text =
                                getString(R.string.initiative_not_evaluate)
                            findViewById<TextView>(R.id.tvInitiativeStatus).setBackgroundColor(Color.parseColor("#fff7ee"))
                            findViewById<TextView>(R.id.tvInitiativeStatus).setTextColor(Color.parseColor("#ff7700"))
                        }
                    }

                    // The block shows when there is any earned value (even zero or negative) or at
                    // least one type. Each row inside then decides its own visibility.
                    if (mPostItem.initiativeInfo?.earnedValue != null
                        || !mPostItem.initiativeInfo?.listType.isNullOrEmpty()
                    ) {
                        findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.VISIBLE

                        val earnedValue = mPostItem.initiativeInfo?.earnedValue
                        var valueEnable = true
                        // BigInteger.compareTo returns -1, 0 or 1, so only values strictly greater
                        // than zero enable the earned-value row.
                        if (earnedValue == null || earnedValue.compareTo(BigInteger.ZERO) != 1) {
                            valueEnable = false
                        }
                        // A positive value is still hidden while the initiative awaits approval.
                        if (valueEnable &&
                            mPostItem.initiativeInfo?.status != InitiativeStatus.AWAITING_APPROVAL.code
                        ) {
                            findViewById<View>(R.id.viewInitiativeSeparator).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvEarnedValue).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvEarnedValueTitle).visibility = View.VISIBLE
                            // The pattern groups digits by three with commas, and the commas are
                            // then swapped for dots. For example, 1234567 becomes "1.234.567".
                            val decimalFormat =
                                DecimalFormat("#,###,###").format(
                                    mPostItem.initiativeInfo?.earnedValue ?: 0
                                ).replace(",", ".")
                            findViewById<TextView>(R.id.tvEarnedValue).text =
                                Html.fromHtml(
                                    String.format(
                                        getString(R.string.earned_value_format),
                                        decimalFormat
                                    )
                                )
                        } else {
                            findViewById<View>(R.id.viewInitiativeSeparator).visibility = View.GONE
                            findViewById<TextView>(R.id.tvEarnedValue).visibility = View.GONE
                            findViewById<TextView>(R.id.tvEarnedValueTitle).visibility = View.GONE
                        }


                        if (mPostItem.initiativeInfo?.listType.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tvInitiativeType).visibility = View.GONE
                            findViewById<TextView>(R.id.tvInitiativeTypeTitle).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tvInitiativeTypeTitle).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvInitiativeType).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvInitiativeType).text =
                                (mPostItem.initiativeInfo?.listType?.map { it.initiativeTypeName ?: "" }
                                        as ArrayList<String>).joinWith(",")
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.lnInitiativeInfo).visibility = View.GONE
                    }

                    findViewById<TextView>(R.id.tvUserNameTitle).text = getString(R.string.ideal)
                    findViewById<TextView>(R.id.tvAuthor).text =
                        Html.fromHtml(
                            String.format(
                                getString(R.string.share_innovation),
                                mPostItem.authorName
                            )
                        )
                    // Initiative posts add a left-hand bulb icon as well as the scope icon on the
                    // right.
                    if (!insideGroup) {
                        findViewById<TextView>(R.id.tvtime).setCompoundDrawablesWithIntrinsicBounds(
                            /* left = */
                            getDrawable(R.drawable.ic_light16),
                            /* top = */
                            null,
                            /* right = */
                            getDrawable(
                                if (isPublicPost(mPostItem)) {
                                    com.cyretro.amis.R.drawable.ic_group_public
                                } else {
                                    com.cyretro.amis.R.drawable.ic_group_has_scope
                                }
                            ),
                            /* bottom = */
                            null
                        )
                    }
                }

                PostType.TYPE_VOTE -> {
                    findViewById<TextView>(R.id.tvUserNameTitle).text = getString(R.string.vote)
                    findViewById<TextView>(R.id.tvAuthor).text =
                        Html.fromHtml(
                            String.format(
                                getString(R.string.create_poll),
                                mPostItem.authorName
                            )
                        )
                    // Poll posts add a left-hand poll icon as well as the scope icon on the right.
                    if (!insideGroup) {
                        findViewById<TextView>(R.id.tvtime).setCompoundDrawablesWithIntrinsicBounds(
                            /* left = */
                            getDrawable(R.drawable.ic_poll16),
                            /* top = */
                            null,
                            /* right = */
                            getDrawable(
                                if (isPublicPost(mPostItem)) {
                                    com.cyretro.amis.R.drawable.ic_group_public
                                } else {
                                    com.cyretro.amis.R.drawable.ic_group_has_scope
                                }
                            ),
                            /* bottom = */
                            null
                        )
                    }
                }
                // This type has no author header. ivPostAuto is looked up with a safe call, so
                // layouts without that view skip the banner.
                PostType.rewardInitiative -> {
                    findViewById<LinearLayout>(R.id.lnHeader).visibility = View.GONE
                    findViewById<AppCompatImageView>(R.id.ivPostAuto)?.setImageResource(R.drawable.banner_initiative)
                    findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.GONE
                }

                else -> {
                    findViewById<LinearLayout>(R.id.lnHeader).visibility = View.GONE
                    findViewById<TextView>(R.id.tvInitiativeStatus).visibility = View.GONE
                }
            }

        } catch (e: Exception) {
            // Any failure stops the remaining steps, so views set before the exception keep their
            // new values and later ones keep their old values.
            MISACommon.handleException(e)
        }
    }
    /**
     * A post counts as public when its organization unit list is null or empty. Any listed unit
     * makes it scoped.
     */
    private fun isPublicPost(postEntity: PostEntity): Boolean {
        return postEntity.simpleListOrganizationUnit.isNullOrEmpty()
    }

    override var presenter: PostDetailPresenter? = PostDetailPresenter(this)

    /**
     * As the Html.ImageGetter for this activity, it supplies no drawable for any image source. It
     * does not replace Context.getDrawable(Int), which is used above.
     */
    override fun getDrawable(source: String?): Drawable? {
        return null
    }
}
