/*
 * Shows a full-width birthday card for one employee, taken entirely from the HRNotifyItem handed
 * to the constructor, with the name, job title, organization unit, avatar and falling confetti.
 * initView is the single entry point: it fills the texts, schedules the confetti, disables the
 * send actions when the birthday belongs to the logged-in user, wires the click handlers and loads
 * the avatar, in that order. Tapping the name opens the author profile, the SMS button opens a
 * prefilled birthday SMS screen, the gift button opens the gift screen and closes the dialog, and
 * tapping elsewhere on the card closes it. Every step catches its own exceptions and passes them
 * to handleException, so a failure in one step does not stop the dialog from showing.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.isVisible
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon.convertObjectToJson
import com.cyretro.amis.common.MISACommon.disableView
import com.cyretro.amis.common.MISACommon.getScreenWidth
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.main.applist.newfeed.gift.GiftMainActivity
import com.cyretro.amis.screen.main.sendsms.SendSmsFragmentNew
import kotlinx.android.synthetic.main.dialog_happy_birthday_v2.view.*

class HappyBirthdayDialog(private val birthDayItem: HRNotifyItem = HRNotifyItem()) : BaseDialogFragment() {

    // Snapshot of the cached user taken when the dialog is constructed; the own-birthday checks in
    // initView read AppPreferences.cacheUser again instead of this field.
    val user: User = AppPreferences.cacheUser

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Rebuilt by the system (a rotation, a process restore), the dialog lacks the
            // birthday item that its creator hands in, so it closes instead of showing an empty card.
            if (savedInstanceState != null) dismissAllowingStateLoss()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    // Layout inflated for the dialog; its synthetic view ids (tvName, tvPosition, ivAvatar,
    // frmConfetti, ...) are what every requireView() call below refers to.
    override fun getLayoutId(): Int {
        return R.layout.dialog_happy_birthday_v2
    }

    override fun initView(view: View) {
        try {
            // When the birthday person is the current user, sending a gift or an SMS to oneself is
            // turned off.
            if (birthDayItem.employeeID == AppPreferences.cacheUser.userID) {
                requireView().tvSendGift.isEnabled = false
                requireView().tvSendSms.isEnabled = false
            }
            requireView().tvName.text = birthDayItem.fullName ?: ""
            requireView().tvPosition.text = ""
            val position: String
            // The full organization path takes priority over the short unit name; when both are
            // null the position is an empty string.
            if (birthDayItem.organizationUnitFullPath.isNullOrEmpty()) {
                position = "%s".format(birthDayItem.organizationUnitName ?: "")
            } else {
                position = "%s".format(birthDayItem.organizationUnitFullPath ?: "")
            }
            // The job title line is hidden whenever the item has no job position, so the card
            // collapses instead of leaving a blank row.
            requireView().tvJobPosition.text = birthDayItem.jobPositionName
            requireView().tvJobPosition.isVisible = !birthDayItem.jobPositionName.isNullOrEmpty()
            requireView().tvPosition.text = position
            // With a full path but no job title, every " - " separator is removed from the path,
            // so "A - B" is shown as "AB".
            if (!birthDayItem.organizationUnitFullPath.isNullOrEmpty()) {
                if (birthDayItem.jobPositionName.isNullOrEmpty()) {
                    requireView().tvPosition.text = position.replace(" - ", "")
                }
            } else if (!birthDayItem.jobPositionName.isNullOrEmpty()) {
                if (!birthDayItem.organizationUnitName.isNullOrEmpty()) {
                    if (birthDayItem.jobPositionName.isNullOrEmpty()) {
                        if (birthDayItem.organizationUnitName.isNullOrEmpty()) {
                            requireView().tvPosition.isVisible = false
                        }
                    }
                } else {
                    requireView().tvPosition.text = position.replace(" - ", "")
                }
            } else {
                // Neither a full path nor a job title: the unit name is shown with " - " removed,
                // and the line is hidden when the unit name is empty too.
                requireView().tvPosition.text = position.replace(" - ", "")
                requireView().tvPosition.isVisible = !birthDayItem.organizationUnitName.isNullOrEmpty()
            }
            // Only registers a layout listener; the confetti actually starts after the first
            // layout pass, so this does not block the rest of initView.
            processConfetti()
            // Same own-birthday condition as above, additionally dimming the gift button to half
            // opacity so its disabled state is visible.
            if(AppPreferences.cacheUser.userID.equals(birthDayItem.employeeID)){
                requireView().tvSendGift.apply {
                    isEnabled = false
                    alpha = 0.5f
                }
            }
            // Click handlers are wired only after the own-birthday check, but a disabled view does
            // not fire its click listener, so the gift and SMS handlers stay inert in that case.
            initEvents(view)
            loadAvatar()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    // Child views with their own listeners consume their taps, so the root listener that dismisses
    // the dialog only fires for taps outside the name and the two buttons.
    private fun initEvents(view: View) {
        try {
            requireView().tvName.setOnClickListener(nameListener)
            requireView().tvSendSms.setOnClickListener {
                // The SMS screen takes a list of recipients; here it is a single-element list
                // holding the birthday item, with the localized happy-birthday text as the
                // message.
                val listItem = arrayListOf(birthDayItem)
                // If the fragment is already detached there is no context and the tap does
                // nothing; unlike the gift action, the dialog stays open after the SMS screen
                // starts.
                context?.let { context ->
                    AloneFragmentActivity
                        .with(context)
                        .parameters(SendSmsFragmentNew.newBundle(listItem, getString(R.string.happy_birthday)))
                        .start(SendSmsFragmentNew::class.java)
                }
            }
            requireView().tvSendGift.setOnClickListener(giftListener)
            view.setOnClickListener {
                dismiss()
            }
        } catch (e:Exception) {
            handleException(e)
        }
    }

    // The dialog is sized to the full screen width of the hosting activity.
    override fun getLayoutWidth(): Int {
        return getScreenWidth(mActivity)
    }

    // Opens the birthday person's profile, passing a UserInfoNewFeed serialized to JSON under
    // AuthorProfileActivity.USER_OBJECT.
    private val nameListener = View.OnClickListener {
        try {
            disableView(it)
            val intent = Intent(activity, AuthorProfileActivity::class.java)
            // The id and name fall back to the first entry of listOriginEmployee when the item's
            // own fields are null; an empty list throws here and the exception is handed to
            // handleException, so no screen opens.
            intent.putExtra(AuthorProfileActivity.USER_OBJECT, convertObjectToJson(UserInfoNewFeed(birthDayItem.employeeID ?: birthDayItem.listOriginEmployee?.get(0)?._EmployeeID, fullName = birthDayItem.fullName ?: birthDayItem.listOriginEmployee?.get(0)?._FullName)))
            activity?.startActivity(intent)
        } catch (ex: Exception) {
            handleException(ex)
        }

    }

    // Sends the whole birthday item as JSON under the "EMPLOYEE" key, then closes the dialog so
    // the user returns to the feed and not to the card.
    private val giftListener = View.OnClickListener {
        try {
            disableView(it)
            val intent = Intent(activity, GiftMainActivity::class.java)
            intent.putExtra("EMPLOYEE", convertObjectToJson(birthDayItem))
            activity?.startActivity(intent)
            dismiss()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }
    // The avatar is shown only when the item has an employee id to load it from; otherwise the
    // view is removed from the layout (GONE) rather than left as an empty circle.
    private fun loadAvatar() {
        try {
            if (birthDayItem.employeeID != null) {
                requireView().ivAvatar.visibility = View.VISIBLE
                requireView().ivAvatar.setAvatarFromId(birthDayItem.employeeID, true)
                requireView().ivAvatar.setBorderColor(R.drawable.circle_border_blue)
                requireView().ivAvatar.ivImageAvatar.setBorderWidth(7)
                // The blue border overlay inside the avatar view is made visible explicitly to
                // match the blue border colour set above.
                requireView().ivAvatar.findViewById<View>(R.id.vBorderBlue).visibility = View.VISIBLE
            } else {
                requireView().ivAvatar.visibility = View.GONE
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    // The confetti source spans the width of frmConfetti, which is only known after layout, so the
    // setup waits for the first global layout callback.
    private fun processConfetti() {
        try {
            requireView().frmConfetti.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the setup runs once; otherwise every
                    // later layout pass would decode the bitmaps again and start another
                    // ConfettiManager.
                    requireView().frmConfetti.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Forty-five pieces are loaded: nine shapes in each of five colours (blue,
                    // pink, yellow, violet, cyan).
                    val stars = ArrayList<Bitmap>()
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_blue)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_blue)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_blue)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_blue)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_blue)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_blue)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_blue)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_blue)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_blue)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_pink)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_pink)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_pink)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_pink)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_pink)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_pink)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_pink)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_pink)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_pink)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_yellow)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_yellow)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_yellow)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_yellow)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_yellow)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_yellow)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_yellow)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_yellow)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_yellow)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_violet)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_violet)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_violet)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_violet)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_violet)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_violet)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_violet)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_violet)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_violet)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_cyan)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_cyan)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_cyan)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_cyan)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_cyan)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_cyan)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_cyan)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_cyan)))
                    stars.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_cyan)))
                    // Each new confetto picks one of the loaded bitmaps uniformly at random, so
                    // colours and shapes mix evenly.
                    val generator = ConfettoGenerator { random -> BitmapConfetto(stars[random.nextInt(stars.size)]) }
                    // The source is a horizontal line from x = 0 to the frame width, placed one
                    // confetti size above the top edge, so pieces appear to fall in from outside
                    // the card.
                    val source = ConfettiSource(0, -resources.getDimensionPixelSize(R.dimen.size_confetti), requireView().frmConfetti.width, -resources.getDimensionPixelSize(R.dimen.size_confetti))
                    // Horizontal speed is centred on zero with the normal velocity as its spread,
                    // so pieces drift both left and right, while vertical speed is centred on the
                    // fast velocity so they fall downward.
                    val confettiManager = ConfettiManager(activity, generator, source, requireView().frmConfetti)
                            .setVelocityX(0f, resources.getDimensionPixelOffset(R.dimen.default_velocity_normal).toFloat())
                            .setVelocityY(resources.getDimensionPixelOffset(R.dimen.default_velocity_fast).toFloat(), resources.getDimensionPixelOffset(R.dimen.default_velocity_normal).toFloat())
                            .setInitialRotation(180, 180)
                            .setRotationalAcceleration(360f, 180f)
                            .setTargetRotationalVelocity(360f)
                    // Nothing is shown at start; pieces are emitted at 10 per second for 10000 ms,
                    // so about 100 pieces fall in total.
                    confettiManager.setNumInitialCount(0)
                            .setEmissionDuration(10000)
                            .setEmissionRate(10f)
                            .animate()
                }
            })

        } catch (ex: Exception) {
            handleException(ex)
        }
    }

}
