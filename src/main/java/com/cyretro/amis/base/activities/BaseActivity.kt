/*
 * An abstract base screen that builds the layout, navigator, permission helper and presenter in
 * onCreate, then applies the cached language through a localization delegate that also wraps the
 * context and resources. Its order matters: the layout is set first, then the navigator and
 * RxPermissions are created, then the presenter, and only then initView, so subclasses can use all
 * of them in initView. On each resume it opens a post or process deep link carried in the intent,
 * except on the login-flow screens. Permission requests run through subscribeWithDelay and invoke
 * the success lambda only on a combined grant. onDestroy undoes the shared state: disposables, the
 * dialog, EventBus registrations and the static activity reference.
 */
package com.cyretro.amis.base.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.common.Navigator
import com.cyretro.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.introduce.IntroduceActivity
import com.cyretro.amis.screen.login.LoginActivity
import com.cyretro.amis.screen.login.selectternant.TenantActivity
import com.cyretro.amis.screen.login.twoverification.TwoFactorAuthActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.process.OverviewProcessActivity
import com.cyretro.amis.screen.splash.SplashActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
abstract class BaseActivity<P : IBasePresenter> : AppCompatActivity(), IBaseView {
    /**
     * Created on the first showDialogLoading call and reused afterwards; hideDialogLoading and
     * onDestroy only dismiss it.
     */
    private var mDialog: CustomProgressDialog? = null
    /**
     * Assigned in onCreate from getPresenter(); reading it earlier, or after setup failed inside
     * the try block, throws UninitializedPropertyAccessException.
     */
    lateinit var mPresenter: P
    lateinit var navigator: Navigator
    lateinit var rxPermissions: RxPermissions
    /**
     * Looked up once by resource name and cached; it stays null for other activities or when the
     * layout has no view with that id.
     */
    private var viewAloneStatusBar: View? = null

    private val localizationDelegate = LocalizationActivityDelegate(this)
    /**
     * Disposed in onDestroy; after that, any disposable added to it is disposed at once.
     */
    open var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * When false, touchOutSideToHideKeyBroad returns without touching the keyboard.
     */
    open var isHideKeyBroadWhenTouchOutSiteEditText: Boolean = true

    abstract fun getLayoutID(): Int
    abstract fun getPresenter(): P
    abstract fun initView()
    override fun attachBaseContext(newBase: Context) {
        // The locale configuration is applied before super.attachBaseContext, so resources resolve
        // in the stored language from the first inflation.
        applyOverrideConfiguration(localizationDelegate.updateConfigurationLocale(newBase))
        super.attachBaseContext(newBase)
    }

    /**
     * Getting the current used language
     */
    fun getCurrentLanguage(): Locale {
        return localizationDelegate.getLanguage(this)
    }

    /**
     * Runs doInnerFunc only for an AloneFragmentActivity; for any other activity the call does
     * nothing. getIdentifier returns 0 for an unknown name, and the _id > 0 check then leaves the
     * view null.
     */
    private fun getViewStatusBar(doInnerFunc: (() -> Unit)) {
        if (this is AloneFragmentActivity) {
            if (viewAloneStatusBar == null)
            {
                val _id = resources.getIdentifier("viewAloneStatusBar", "id", this.packageName)
                if (_id > 0) {
                    viewAloneStatusBar = findViewById(_id)
                }
            }
            doInnerFunc()
        }
    }


    /**
     * Setting the language to the specified one
     */
    fun setLanguage(language: String?) {
        localizationDelegate.setLanguage(this, language!!)
    }

    /**
     * Setting the language to the specified one
     */
    fun setLanguage(locale: Locale?) {
        localizationDelegate.setLanguage(this, locale!!)
    }


    override fun getApplicationContext(): Context {
        // Both overrides route through the delegate, so code that reads strings from here gets the
        // selected language instead of the system one.
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        localizationDelegate.addOnLocaleChangedListener(object : OnLocaleChangedListener {
            override fun onBeforeLocaleChanged() {

            }

            override fun onAfterLocaleChanged() {

            }

        })
        // The delegate is started before super.onCreate so its locale is in place before the
        // framework restores views.
        localizationDelegate.onCreate()
        super.onCreate(savedInstanceState)


        // Any exception during setup goes to handleException rather than crashing, which can leave
        // later fields such as mPresenter unassigned.
        try {
            setContentView(getLayoutID())
            AMISApplication.mActivity = this
            navigator = Navigator(this)
            rxPermissions = RxPermissions(this)
            mPresenter = getPresenter()
            (mPresenter as? com.cyretro.amis.base.BasePresenter<*, *>)?.setContext(this)
            initView()
            AMISApplication.mInstance.currentActivity = this
            Log.e("ScreenName", this::class.java.simpleName)
            // Reads the cached language code with "vi" passed as the fallback and applies it
            // through the delegate.
            setLanguage(CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE, "vi"))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        hideDialogLoading()

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        // isInitialized guards the case where onCreate failed before the presenter was assigned.
        if (this::mPresenter.isInitialized && EventBus.getDefault().isRegistered(mPresenter))
            EventBus.getDefault().unregister(mPresenter)

        // This clears the shared activity reference only while it still points at this activity.
        if (AMISApplication.mActivity === this)
            // A newer activity may already have replaced the reference in its own onCreate. The
            // identity check keeps this activity from clearing that newer reference.
            AMISApplication.mActivity = null
    }

    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
        try {
            // Deep links are not opened from the login, splash, intro, two-factor or tenant
            // screens. processDeepLink opens it once and takes the extra off the intent.
            if (this !is LoginActivity
                && this !is SplashActivity
                && this !is IntroduceActivity
                && this !is TwoFactorAuthActivity
                && this !is TenantActivity
            ) {
                processDeepLink()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }


    @SuppressLint("CheckResult")
    fun requestPermissions(
        allowConsumer: () -> Unit,
        vararg permissions: String?,
    ) {
       // requestEachCombined emits a single Permission for all requested names. It is granted only
       // if each of them is granted, so a refusal or a "never ask again" answer calls nothing. For
       // example, if the contact request grants READ_CONTACTS but denies WRITE_CONTACTS,
       // allowConsumer is not invoked.
       subscribeWithDelay {
            rxPermissions
                .requestEachCombined(
                    *permissions
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { permission ->
                    if (permission.granted) {
                        allowConsumer()
                    }
                }
        }
    }

    /**
     * Opens this app's details page in the system settings; NEW_TASK starts it as a separate task.
     */
    private fun gotoSettingPermission() {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Xử lý deep link
     */
    private fun processDeepLink() {
        // The extra holds a PostEntity as JSON. Removing it before navigating keeps a later resume
        // on the same intent from opening the target again.
        val postJson = intent.getStringExtra("POST_ENTITY")
        if (!postJson.isNullOrEmpty()) {
            intent.removeExtra("POST_ENTITY")
            val post = MISACommon.convertJsonToObject(postJson, PostEntity::class.java)
            // a Process link (ID, appCode) opens the request as its notification does
            if (post.postID == null && post.ID != null) {
                navigator.startActivity(Intent(this, OverviewProcessActivity::class.java)
                    .putExtra(MISAConstant.ID_DETAIL_REQUEST, 1).putExtra(MISAConstant.PROCESS_DETAIL_ID, post.ID))
                return
            }
            // Every other parsed entity, such as one with a postID, is passed whole to the post
            // detail screen under "POST_ITEM".
            val postDetailIntent = Intent(this, PostDetailActivity::class.java)
            postDetailIntent.putExtra("POST_ITEM", post)
            navigator.startActivity(postDetailIntent)
        }
    }

    fun requestPermissionCameras(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer,
            Manifest.permission.CAMERA
        )
    }

    /** Answers a permission request either way: granted or refused. */
    interface MisaPermissionCallback {
        fun onResult(isGrant: Boolean)
    }

    @SuppressLint("CheckResult")
    fun requestPermissionCameras(callback: MisaPermissionCallback) {
        subscribeWithDelay {
            rxPermissions.requestEachCombined(Manifest.permission.CAMERA)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { permission -> callback.onResult(permission.granted) }
        }
    }
    fun requestPermissionContact(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS
        )
    }

    fun requestPermissionGPS(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    fun requestPermissionManageStorage(allowConsumer: () -> Unit) {
        // Below Android R, read access is requested. From R on, all-files access is granted on its
        // settings page instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            requestPermissions(allowConsumer,Manifest.permission.READ_EXTERNAL_STORAGE)
        } else if (Environment.isExternalStorageManager()) {
            // From R on, access that was already granted runs the consumer at once. Otherwise only
            // the settings page opens and nothing is called here, so the caller has to check again
            // when the user comes back.
            allowConsumer()
        } else {
            startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.fromParts("package", packageName, null)))
        }
    }

    fun requestPermissionMicro(allowConsumer: () -> Unit) {
        requestPermissions(allowConsumer,Manifest.permission.RECORD_AUDIO)
    }
    fun requestPermissionNotification(allowConsumer: () -> Unit) {
            requestPermissions(allowConsumer,Manifest.permission.POST_NOTIFICATIONS)
    }

    fun requestPermissionStorage(allowConsumer: () -> Unit) {
        // From API 33 the three media permissions replace the external storage ones; all three
        // must be granted before the consumer runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(allowConsumer,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO
            )
        } else {
            requestPermissions(allowConsumer,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    fun requestPermissionWifi(allowConsumer: () -> Unit) {
        // All five are combined, so denying any one of them, for instance coarse location, keeps
        // the consumer from running.
        requestPermissions(allowConsumer,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }


    fun setFullStatusBar() {
        // Only takes effect in an AloneFragmentActivity whose layout contains viewAloneStatusBar.
        getViewStatusBar {
            viewAloneStatusBar?.let { MISACommon.setFullStatusBar(this, it) }
        }
    }

    fun setFullStatusBarLight() {
        getViewStatusBar {
            viewAloneStatusBar?.let { MISACommon.setFullStatusBarLight(this, it) }
        }
    }

    override fun showMessage(message: String) {
        MISACommon.showToastError(this, message, Toast.LENGTH_LONG)
    }

    override fun showDialogLoading() {
        try {
            if (mDialog == null) {
                mDialog = MISACommon.showProgressDialog(this)
                // Cancelable, so the user can dismiss the loading dialog with Back before
                // hideDialogLoading is called.
                mDialog?.setCancelable(true)
            }

            mDialog?.show()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun hideDialogLoading() {
       try {
           mDialog?.dismiss()
       } catch (e: Exception) {
           MISACommon.handleException(e)
       }
    }

    override fun doneDialogLoading() {
        try {
           // Does nothing if no loading dialog has been shown yet.
           mDialog?.showDoneStatus()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hook run after touchOutSideToHideKeyBroad hides the keyboard; the default does nothing.
     */
    open fun keyBroadHideConsumer() {}

    fun touchOutSideToHideKeyBroad() {
        try {
            if (!isHideKeyBroadWhenTouchOutSiteEditText) {
                return
            }
            // Hide the keyboard when the content view is touched outside an input field
            ((findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0) as? ViewGroup)?.let {
                MISACommon.hideSoftKeyboard(this, it) { keyBroadHideConsumer() }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hands the delay, 100 milliseconds by default, and the consumer to
     * MISACommon.getDisposableFromSubscribeWith. The permission requests use it instead of asking
     * RxPermissions directly.
     */
    fun subscribeWithDelay(
        timeDelay: Long = 100L,
        timeUnit: TimeUnit = TimeUnit.MILLISECONDS,
        consumer: () -> Unit
    ) {
        MISACommon.getDisposableFromSubscribeWith(
            timeDelay, timeUnit, consumer
        )
    }
}
