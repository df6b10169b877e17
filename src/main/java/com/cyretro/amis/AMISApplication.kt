/*
 * Application subclass that holds process-wide state and sets up the app at startup.
 * attachBaseContext wraps the base context in a localization delegate with "vi" as the default
 * language, and getApplicationContext, getResources and onConfigurationChanged all route through
 * that delegate. onCreate stores the instance and then initializes preferences, caches, Firebase,
 * PRDownloader and Crashlytics in order. Once AppLifecycleObserver is registered, each process
 * start sets isAppOnForceGround to true, and its setter runs checkPassCode, which may open the
 * passcode screen.
 */
package com.cyretro.amis

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication

import com.akexorcist.localizationactivity.core.LocalizationApplicationDelegate
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.BackupServiceEntity
import com.cyretro.amis.data.entities.UserNewFeedPermission
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.countrequest.CountRequest
import com.cyretro.amis.data.entities.profile.LayoutConfigEntity
import com.cyretro.amis.data.entities.profile.SelfServiceData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.data.storage.sharef.CacheFree
import com.cyretro.amis.screen.chat.ChatActivity
import com.cyretro.amis.screen.chat.ConversationActivity
import com.cyretro.amis.screen.chat.entity.StickerCategoryEntity
import com.cyretro.amis.screen.chat.util.MISACache
import com.cyretro.amis.screen.main.personal.setting.secure.passcode.enterpasscode.EnterPassCodeActivity

class AMISApplication : MultiDexApplication() {

    /**
     * Created as a field initializer, so it exists before attachBaseContext needs it.
     */
    private val localizationDelegate = LocalizationApplicationDelegate()

    var userNewFeedPermission: UserNewFeedPermission = UserNewFeedPermission()

    var listBackupService: ArrayList<BackupServiceEntity> = arrayListOf()


    /**
     * These fields are static for the whole process. mInstance is assigned at the start of
     * onCreate, and reading it before then throws UninitializedPropertyAccessException.
     */
    companion object {

        val listPermission = hashMapOf<String, ArrayList<String>>()
        var isBackground = true
        lateinit var mInstance: AMISApplication
        var layoutConfig: LayoutConfigEntity? = null
        var masterData: JsonObject? = null
        var mActivity: BaseActivity<*>? = null
        var isOpenChat: Boolean = false
        var listTimeKeepingCountRequest: ArrayList<CountRequest>? = null
        var selfServiceData: ArrayList<SelfServiceData>? = null

        var chatActivity: ChatActivity? = null

        var conversationActivity: ConversationActivity? = null
        var convId: String? = null
        var listMisaSticker: ArrayList<StickerCategoryEntity>? = arrayListOf()
    }

    var isContactConnectPlatform = true

    /**
     * Setting this to false skips the passcode screen only for the next foreground start, because
     * the observer resets it to true right after that check.
     */
    var isShowEnterPassCode = true

    private var listAllOrganization: ArrayList<OrganizationEntity> = arrayListOf()

    var currentActivity: BaseActivity<*>? = null

    var needReLogin: Boolean = false

    /**
     * The setter runs on every assignment, not only when the value changes. Assigning true while
     * it is already true calls checkPassCode again, while assigning false only stores the value.
     */
    var isAppOnForceGround: Boolean = false
        set(value) {
            field = value
            if (field) {
                checkPassCode()
            }
        }

    var isHasContactApp = false

    var isHasNewFeedApp = false

    var isHasProfile = false

    var isHasTimeSheet = false

    var isJoinAppProcess = false

    var isPayroll = false

    var isReview = false

    /**
     * Opens the passcode screen only when the saved KEY_SETTING_PASS_CODE preference is true (it
     * defaults to false if absent) and isShowEnterPassCode is set.
     */
    private fun checkPassCode() {
        if (AppPreferences.getBoolean("KEY_SETTING_PASS_CODE", false)) {
            if (isShowEnterPassCode) {
                val intent = Intent(this, EnterPassCodeActivity::class.java)
                // NEW_TASK is required because the activity is started from the Application
                // context rather than from an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }

    }

    override fun attachBaseContext(base: Context) {
        // The default language is set on the raw base context before the delegate builds the
        // wrapped context that is passed to super.
        localizationDelegate.setDefaultLanguage(base, "vi")
        super.attachBaseContext(localizationDelegate.attachBaseContext(base))
    }

    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext());
    }

    override fun getResources(): Resources {
        return localizationDelegate.getResources(baseContext, super.getResources());
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        localizationDelegate.onConfigurationChanged(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the try block, so mInstance is available even if a later step throws.
        mInstance = this
        // Any exception aborts the rest of the block. For example, a throw from CacheFree.init
        // leaves Firebase, PRDownloader and Crashlytics uninitialized, and the error reaches only
        // MISACommon.handleException.
        try {
            MultiDex.install(this)
            AppPreferences.init(this)
            CacheEnvironment.init(this)
            CacheFree.init(this)
            CacheLanguage.init(this)
            MISACache.getInstance()
            // Runs after the stores' init calls, and drops these two cached keys on each process
            // start.
            AppPreferences.clearByKey("CACHE_CHECK_UPDATE")
            CacheFree.clearByKey("CACHE_CHECK_LIST_APP")

            /**
             * Khởi tạo FirebaseApp
             */
            FirebaseApp.initializeApp(this)

            val config = PRDownloaderConfig.newBuilder().setDatabaseEnabled(true)
                .build()
            PRDownloader.initialize(applicationContext, config)

            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Lazy, so the observer is built on the first setAppLifeCycleObserver call and the same
     * instance is reused afterward.
     */
    private val appLifecycleObserver by lazy { AppLifecycleObserver(this) }

    /**
     * MainActivity calls this each time it is created; the process keeps one observer (adding the same one again
     * changes nothing), so a return to the foreground opens one passcode screen.
     */
    fun setAppLifeCycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
    }
}
