/*
 * Shows a circular avatar that is either a network image or a coloured text badge, switching
 * between two child views inflated from view_avatar. XML attributes set the badge's starting text,
 * background, style, size and colour once, at construction. The setters return the view itself so
 * calls can be chained. Each setter that receives a null id or URL falls back to the text badge.
 * Remote images all end in setAvatarFromUrl, which adds a session header, loads the image with
 * Glide and switches visibility once the load succeeds or fails.
 */
package com.cyretro.amis.customview.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.services.ServiceRetrofit

class AvatarView : ConstraintLayout {
    lateinit var tvTextAvatar: TextView

    lateinit var ivImageAvatar: CircleImageView

    /**
     * Called after a successful remote load with the loaded drawable and the plain URL string
     * given to setAvatarFromUrl; any exception it throws is caught and dropped.
     */
    var loadImageDoneConsumer: ((Drawable, String) -> Unit)? = null

    constructor(context: Context) : super(context) {
        initViews(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initViews(context, attrs)
    }

    /**
     * Inflation attaches the layout to this view, so both child lookups must happen before any
     * attribute is applied to tvTextAvatar.
     */
    private fun initViews(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_avatar, this).also {
            ivImageAvatar = it.findViewById(R.id.ivImageAvatar)
            tvTextAvatar = it.findViewById(R.id.tvTextAvatar)
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarView)
        tvTextAvatar.text = typedArray.getString(R.styleable.AvatarView_av3Text)
        val textBackground = typedArray.getDrawable(R.styleable.AvatarView_av4Background)
        tvTextAvatar.background = textBackground
        // Without the attribute the badge uses the large bold text style.
        val isLarge = typedArray.getBoolean(R.styleable.AvatarView_av2Large, true)
        TextViewCompat.setTextAppearance(
            tvTextAvatar,
            if (isLarge) R.style.TextLargeWhiteBold else R.style.TextNormalWhiteBold
        )
        // -1 marks an absent size, so any declared size, zero included, overrides the text
        // appearance set just above; the value is already in pixels, hence COMPLEX_UNIT_PX.
        val textSize = typedArray.getDimension(R.styleable.AvatarView_av1Size, -1f)
        if (textSize > -1) {
            tvTextAvatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        // A resource id of 0 means no colour was given, and the colour from the text appearance
        // stays.
        val textColor = typedArray.getResourceId(R.styleable.AvatarView_av5Color, 0)
        if (textColor > 0) {
            tvTextAvatar.setTextColor(ContextCompat.getColor(context, textColor))
        }
        // Recycled only after every attribute has been read.
        typedArray.recycle()
    }

    /**
     * Exactly one child is shown at a time; INVISIBLE rather than GONE keeps both in the layout,
     * so the avatar's bounds stay the same in either mode.
     */
    private fun setupView(isVisibleImage: Boolean) {
        if (isVisibleImage) {
            ivImageAvatar.visibility = View.VISIBLE
            tvTextAvatar.visibility = View.INVISIBLE
        } else {
            ivImageAvatar.visibility = View.INVISIBLE
            tvTextAvatar.visibility = View.VISIBLE
        }
    }

    val drawable: Drawable
        get() = ivImageAvatar.drawable

    /**
     * Clears the text, image and status icon and shows the empty badge.
     */
    fun resetState(): AvatarView {
        setupView(false)
        tvTextAvatar.text = ""
        ivImageAvatar.setImageDrawable(null)
        findViewById<AppCompatImageView>(R.id.ivAvatarStatus).setVisibility(INVISIBLE)
        return this
    }

    /**
     * For example, avatarId 42 requests baseUrl +
     * .../TimesheetEmployeeMobileAPI/api/Avatar?avatarID=42&width=64&height=64&v=null&isScale=true.
     */
    fun setAvatarCAndBFromId(avatarId: Int?): AvatarView {
        if (avatarId == null) {
            setupView(false)
            return this
        }
        return setAvatarFromUrl(
            ServiceRetrofit.baseUrl + "/APIS/TimesheetEmployeeMobileAPI/api/Avatar?avatarID=$avatarId&width=64&height=64&v=null&isScale=true"
        )
    }

    fun setAvatarFromAvatarId(avatarId: String?): AvatarView {
        if (avatarId == null) {
            setupView(false)
            return this
        }
        // A helper flag picks between a 100x100 PlatformAPI URL built here and the helper's
        // contact link.
        if (!MISACommon.isMisa()) {
            val url = String.format(ServiceRetrofit.baseUrl + "/APIS/PlatformAPI/api/Avatar?avatarID=%s&height=100&width=100", avatarId)
            return setAvatarFromUrl(url)
        } else {
            val url = MISACommon.getLinkAvatarContact(avatarId)
            return setAvatarFromUrl(url)
        }
    }

    /**
     * isContactConnectPlatform defaults to true, which selects getLinkAvatar; false selects
     * getLinkAvatarContact.
     */
    fun setAvatarFromId(id: String?, isContactConnectPlatform: Boolean = true): AvatarView {
        if (id == null) {
            setupView(false)
            return this
        }
        return if (isContactConnectPlatform) setAvatarFromUrl(MISACommon.getLinkAvatar(id))
        else setAvatarFromUrl(MISACommon.getLinkAvatarContact(id))
    }

    fun setAvatarFromUrl(url: String?): AvatarView {
        if (url == null) {
            setupView(false)
            return this
        }
        // Each request carries an x-sessionid header whose value is read from preferences under
        // the key COOKIE when this method runs.
        val urlWithHeaders = GlideUrl(
            url,
            LazyHeaders.Builder()
                .addHeader("x-sessionid", AppPreferences.getStringDecrypt("COOKIE")).build()
        )

        // Both the memory and disk caches are bypassed, so every call fetches the image from the
        // network again.
        Glide.with(context).load(urlWithHeaders).skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The text badge is shown in place of the image; returning false leaves
                    // Glide's own failure handling on the target to run.
                    setupView(false)
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // The image view is made visible before the consumer runs; returning false
                    // lets Glide put the drawable into ivImageAvatar itself.
                    setupView(true)
                    try {
                        loadImageDoneConsumer?.invoke(resource!!, url)
                    } catch (ex: Exception) {
                    }
                    return false
                }

            }).into(ivImageAvatar)
        return this
    }

    /**
     * Follows the same 64x64 pattern as setAvatarCAndBFromId, but uses the PayrollMobileAPI path
     * and has no extra query flags.
     */
    fun setAvatarSalaryFromId(avatarId: Int?): AvatarView {
        if (avatarId == null) {
            setupView(false)
            return this
        }
        return setAvatarFromUrl(
            "${ServiceRetrofit.baseUrl}/APIS/PayrollMobileAPI/api/Avatar?avatarID=" +
                    "$avatarId&width=64&height=64"
        )
    }

    /**
     * A null resource resets the border to circle_white; any exception goes to the shared handler.
     */
    fun setBorderColor(resource: Int?) {
        try {
            findViewById<View>(R.id.vBorderBlue)
                .setBackgroundResource(resource ?: R.drawable.circle_white)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Does not call setupView, so the bitmap only shows if an earlier call already made
     * ivImageAvatar visible.
     */
    fun setImageBitmap(bitmap: Bitmap) {
        try {
            ivImageAvatar.setImageBitmap(bitmap)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Null hides the status icon; otherwise the icon is shown with the given drawable.
     */
    fun setImageCheck(@DrawableRes resource: Int?): AvatarView {
        if (resource == null) {
            findViewById<AppCompatImageView>(R.id.ivAvatarStatus).setVisibility(INVISIBLE)
        } else {
            findViewById<AppCompatImageView>(R.id.ivAvatarStatus).setVisibility(VISIBLE)
            findViewById<AppCompatImageView>(R.id.ivAvatarStatus).setImageResource(resource)
        }
        return this
    }

    /**
     * A null drawable is ignored and leaves the current state as it is, unlike the URL setters,
     * which fall back to the text badge.
     */
    fun setImageDrawable(drawable: Drawable?): AvatarView {
        if (drawable == null) return this
        setupView(true)
        ivImageAvatar.setImageDrawable(drawable)
        return this
    }

    fun setImageResource(drawable: Int): AvatarView {
        setupView(true)
        ivImageAvatar.setImageResource(drawable)
        return this
    }

    /**
     * Same as the Int overload of setTextAvatar, except that the text is shortened with
     * getOneShortName.
     */
    fun setOneTextAvatar(text: String?, colorInt: Int, shouldCutText: Boolean = true): AvatarView {
        val drawable = ContextCompat.getDrawable(context, R.drawable.bg_circle_red)
        try {
            drawable?.also {
                // Tints the circle background with colorInt.
                it.setColorFilter(colorInt, PorterDuff.Mode.SRC)
            }
            tvTextAvatar.background = drawable

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        try {
            // Null or empty text clears the badge; otherwise it shows the full text or a shortened
            // form, depending on shouldCutText.
            if (MISACommon.isNullOrEmpty(text)) {
                tvTextAvatar.text = ""
            } else {
                if (!shouldCutText) {
                    tvTextAvatar.setText(text)
                } else {
                    tvTextAvatar.setText(MISACommon.getOneShortName(text))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return this
    }

    /**
     * A non-empty colorString is parsed; a null or empty one gets a random colour from the
     * context. If parsing throws, the exception is handled and the view is returned with its text
     * and background unchanged.
     */
    fun setTextAvatar(text: String?, colorString: String?, shouldCutText: Boolean = true): AvatarView {
        try {
            val defaultColor: Int
            defaultColor = if (!MISACommon.isNullOrEmpty(colorString))
                MISACommon.parseColor(colorString!!)
            else MISACommon.getRandomColor(context)
            return setTextAvatar(text, defaultColor, shouldCutText)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            return this
        }
    }

    /**
     * The background and the text are set in separate try blocks, so a failure while applying the
     * colour still lets the text be set.
     */
    fun setTextAvatar(text: String?, colorInt: Int, shouldCutText: Boolean = true): AvatarView {
        val drawable = ContextCompat.getDrawable(context, R.drawable.bg_circle_red)
        try {
            drawable?.also {
                drawable.setColorFilter(colorInt, PorterDuff.Mode.SRC)
            }
            tvTextAvatar.background = drawable
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        try {
            if (MISACommon.isNullOrEmpty(text)) {
                tvTextAvatar.text = ""
            } else {
                if (!shouldCutText) {
                    tvTextAvatar.setText(text)
                } else {
                    tvTextAvatar.setText(MISACommon.getShortName(text))
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return this
    }

    fun setVisibleBorder(isVisible: Boolean) {
    }

}
