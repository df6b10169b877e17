package com.cyretro.amis

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.hardware.Camera
import android.location.Location
import android.location.LocationManager
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import androidx.viewpager.widget.ViewPager
import com.aigestudio.wheelpicker.WheelPicker
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView
import com.cyretro.amis.common.CacheLanguage
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.screen.main.personal.timekeeping.qr.scanner.ZXingScannerView
import com.cyretro.amis.standin.FaceStandIn
import com.cyretro.amis.standin.StandInBackend
import com.github.angads25.filepicker.view.FilePickerDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNativeBitmapFactory
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import org.robolectric.shadows.ShadowWifiInfo
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs

/** The camera's preview (a TextureView) shows the frame given to the run ([AppDriver.frame], step device:camera=...). */
@Implements(TextureView::class)
class ShadowPreview : ShadowView() {
    @Implementation
    protected fun getBitmap(): Bitmap? = AppDriver.frame
}

/**
 * The start command's native drawing (LaunchApp): BitmapFactory as Robolectric's native graphics have it, but a file
 * descriptor is read as a stream. Glide decodes a cached download that no other decoder took through its descriptor on
 * its own threads, where the native descriptor check uses the main thread's JNI environment and aborts the JVM
 * ("JniConstants: Class not found: java/nio/DoubleBuffer", opening News). The platform reads a descriptor it cannot seek
 * as a stream: the same decoders, reached from Java (the descriptor stays open: its owner closes it).
 */
@Implements(value = BitmapFactory::class, isInAndroidSdk = false, callNativeMethodsByDefault = true)
class ShadowDescriptorAsStream : ShadowNativeBitmapFactory() {
    companion object {
        @JvmStatic @Implementation
        protected fun decodeFileDescriptor(fd: java.io.FileDescriptor, outPadding: Rect?, opts: BitmapFactory.Options?): Bitmap? =
            BitmapFactory.decodeStream(java.io.FileInputStream(fd), outPadding, opts)
    }
}

/** The platform's face finder (native, absent under Robolectric): it sees one face in the middle of the frame. */
@Implements(android.media.FaceDetector::class)
class ShadowFaceFinder {
    @RealObject lateinit var real: android.media.FaceDetector

    @Implementation
    protected fun __constructor__(width: Int, height: Int, maxFaces: Int) {}

    @Implementation
    protected fun findFaces(bitmap: Bitmap, faces: Array<android.media.FaceDetector.Face?>): Int {
        val make = android.media.FaceDetector.Face::class.java.declaredConstructors[0].apply { isAccessible = true }
        val face = (if (make.parameterCount == 1) make.newInstance(real) else make.newInstance()) as android.media.FaceDetector.Face
        fun set(name: String, value: Float) = android.media.FaceDetector.Face::class.java.getDeclaredField(name).run { isAccessible = true; setFloat(face, value) }
        set("mConfidence", 0.9f); set("mMidPointX", bitmap.width / 2f); set("mMidPointY", bitmap.height / 2f); set("mEyesDist", bitmap.width / 4f)
        faces[0] = face
        return 1
    }

    companion object {
        @JvmStatic @Implementation
        protected fun __staticInitializer__() {}
    }
}

/**
 * Runs the app the way a person does, under Robolectric: starts the backend stand-in and points the
 * app at it (CacheEnvironment "BACKEND_URL"), launches the manifest's launcher activity, follows the
 * activities the app starts and finishes, and taps, types and goes back on the screen in front.
 * Used by LaunchApp (the start command) and by the job tests.
 */
class AppDriver {
    private val app = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var lastToast: String? = null

    val current: Activity get() = stack.last().get()

    companion object {
        /** The camera's frame (step device:camera=...): what the camera preview in front shows. */
        @JvmStatic var frame: Bitmap? = null

        /** The app whose process start ran the manifest's providers (a test may launch twice). */
        private var providersOf: WeakReference<Application>? = null

        /** This run's RxJava tasks running now: a server call, its answer on its way to the screen (see [waiting]); an earlier test's task still blocked counts in its own run's. */
        private var running = AtomicInteger()
    }

    /**
     * Starts the stand-in, points the app at it and launches the launcher activity; returns it. The app opens in
     * Vietnamese; a test ([english]) starts as a person who chose English on the login screen before, so it reads the
     * English words of values/ (the start command, LaunchApp, opens the app as it ships).
     */
    fun launch(english: Boolean = true): Activity {
        if (english && CacheLanguage.getString(MISAConstant.CACHE_LANGUAGE) == null) { // as LoginActivity's choice keeps it: its cache, and the language BaseActivity.setLanguage stores
            CacheLanguage.setString(MISAConstant.CACHE_LANGUAGE, "en")
            app.getSharedPreferences("localization_language", Context.MODE_PRIVATE).edit().putString("language", "en").commit()
        }
        CacheEnvironment.setString("BACKEND_URL", StandInBackend.start())
        CacheEnvironment.setString("FACE_HOST", FaceStandIn.start())
        val tasks = AtomicInteger().also { running = it }
        RxJavaPlugins.setScheduleHandler { task -> Runnable { tasks.incrementAndGet(); try { task.run() } finally { tasks.decrementAndGet() } } }
        com.cyretro.amis.AMISApplication.listTimeKeepingCountRequest = null // a new run of the app holds no waiting counts yet (only logout clears them)
        if (providersOf?.get() !== app) startProviders()
        if (Camera.getNumberOfCameras() == 0) { // the phone's cameras: one at the back, one at the front
            ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
            ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        open(launch)
        return current
    }

    /** Launches the app and signs in from the login screen (a seed account of stubs/server/seed.json); ends on the main screen. */
    fun signIn(user: String = "an.nguyen", password: String = "Abc@12345"): AppDriver {
        launch()
        settle()
        type("edtID", user)
        type("edtPassword", password)
        tap("btnLogin")
        return this
    }

    /**
     * What the system does as the app's process starts, and Robolectric leaves undone: the manifest's content providers
     * are created (ProcessLifecycleOwner's, whose start / stop events AppLifecycleObserver follows, and ML Kit's). A run
     * is a new process: the process lifecycle that an earlier run in this JVM left behind starts afresh.
     */
    private fun startProviders() {
        providersOf = WeakReference(app)
        newProcess()
        ReflectionHelpers.setStaticField(FileProvider::class.java, "sCache", HashMap<String, Any>()) // its folders are this run's
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null) // its event bus is this run's: an earlier run's screens, never destroyed, stay on theirs
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers.orEmpty().sortedByDescending { it.initOrder }.forEach {
            @Suppress("UNCHECKED_CAST")
            try {
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it) // with the manifest's entry
            } catch (e: IllegalStateException) {
                // a library's own state kept from an earlier run in this JVM (ML Kit: "already initialized")
            }
        }
    }

    /** The process lifecycle of a new process: no screen started yet, no observer (the app adds its own as it starts). */
    private fun newProcess() {
        val owner = ProcessLifecycleOwner.get()
        ReflectionHelpers.setField(owner, "mRegistry", LifecycleRegistry(owner))
        ReflectionHelpers.setField(owner, "mStartedCounter", 0)
        ReflectionHelpers.setField(owner, "mResumedCounter", 0)
        ReflectionHelpers.setField(owner, "mPauseSent", true)
        ReflectionHelpers.setField(owner, "mStopSent", true)
    }

    private fun open(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // as a phone does: the screen in front pauses, the next one starts, then the ones behind stop (a cleared task's
        // close): the app never passes through the background on the way
        val behind = stack.lastOrNull()?.takeIf { stage(it) == Stage.RESUMED }?.pause()
        val next = Robolectric.buildActivity(cls, intent).setup()
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) while (stack.isNotEmpty()) close() else behind?.stop()
        stack.add(next)
    }

    /** Ends the front activity (as the system does after finish() or when its task is cleared); one already paused or stopped is not paused or stopped again. */
    private fun close() {
        val controller = stack.removeAt(stack.size - 1)
        val stage = stage(controller)
        if (stage == Stage.RESUMED) controller.pause()
        if (stage == Stage.RESUMED || stage == Stage.PAUSED) controller.stop()
        if (!controller.get().isDestroyed) controller.destroy()
    }

    private fun stage(controller: ActivityController<out Activity>) = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get())

    /**
     * Lets the app run for [millis] of its clock: the main looper, network replies, started and finished activities.
     * A screen that lays itself out anew on every frame (the face camera's) would keep Robolectric's back-to-back frames
     * going for ever, each moving the app's clock on by a frame: once that clock has run past the step's end and a few
     * seconds have passed, its frames come once every 16 ms of the app's clock, as on a phone, while it is in front, and
     * the step ends. A step that is only slow (a busy machine) leaves the frames as they are: a recreate needs them.
     */
    fun settle(millis: Long = 2000) {
        if (everyFrame != null && everyFrame !== stack.lastOrNull()?.get()) frames(false) // another screen in front, or none (the app closed)
        val end = SystemClock.uptimeMillis() + millis + 1000
        val watch = java.util.Timer(true).apply { schedule(kotlin.concurrent.timerTask { if (SystemClock.uptimeMillis() > end) frames(true) }, millis + 3000, 100) }
        try {
            // what the last step set going now runs, then (as on a phone, a frame or two later) a screen that finished
            // gives way to the one behind before the clock runs on: its posted work (a dialog shown 100 ms after a
            // chooser's pick) finds it in front
            shadowOf(Looper.getMainLooper()).idle()
            follow()
            var left = millis
            while (left > 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
                follow()
                left -= 100
            }
            shadowOf(Looper.getMainLooper()).idle()
            follow()
        } finally {
            watch.cancel()
            if (ShadowChoreographer.isPaused()) if (everyFrame == null) everyFrame = stack.lastOrNull()?.get() else if (everyFrame !== stack.lastOrNull()?.get()) frames(false)
        }
    }

    /**
     * Lets the app run until [done] holds (a reply shown, a record kept): its work is waited for however slow the
     * machine is (at most 3 minutes of real time), rather than for a fixed time of its clock.
     */
    fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 180_000
        while (!done() && System.currentTimeMillis() < end) settle(200)
    }

    private var worked = 0L

    /**
     * Whether a step still waits for the app (begun at [start]): up to 8 s of real time after the app last worked (a
     * task of its own running, a server call and its answer, or its loading dialog showing), however far its clock has
     * run, and at most 3 minutes.
     */
    private fun waiting(start: Long): Boolean {
        val now = System.currentTimeMillis()
        if (running.get() > 0 || ShadowDialog.getShownDialogs().any { it is CustomProgressDialog && it.isShowing }) worked = now
        return now - maxOf(start, worked) < 8000 && now - start < 180_000
    }

    /** Whether a view by id name or "text=..." shows now (see [find]). */
    fun showing(target: String) = shown(target) != null

    /** The screen in front whose frames wait for the app's clock (it lays itself out anew on every frame), see [settle]. */
    private var everyFrame: Activity? = null
    private val frameDelay = ShadowChoreographer.getFrameDelay()

    private fun frames(paced: Boolean) {
        ShadowChoreographer.setFrameDelay(if (paced) Duration.ofMillis(16) else frameDelay)
        ShadowChoreographer.setPaused(paced)
        if (!paced) everyFrame = null
    }

    private fun follow() {
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component == null) continue
            // a screen that finished itself while starting the next one leaves the stack first
            if (current.isFinishing) close()
            open(next)
        }
        while (stack.size > 1 && current.isFinishing) {
            val done = current
            close()
            // a screen started for a result hands it back (as the system does) before the caller resumes
            runCatching { shadowOf(stack.last().get()).receiveResult(done.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent) }
            stack.last().restart().resume()
        }
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; println("== toast: $it") }
    }

    /** The shown windows, front-most first: the popup window (a row or option menu), the dialogs (newest first), the activity. */
    private fun windows(): List<View> {
        fun mine(v: View) = generateSequence(v.context) { (it as? ContextWrapper)?.baseContext }.none { it is Activity && it !== current }
        // a popup window is laid out here (Robolectric gives it no layout pass), so that its list binds its rows
        val popup = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }?.contentView?.rootView?.also { if (it.width == 0) layOut(it) }
        // Robolectric lists a dialog again each time it is shown (a dialog fragment shows its dialog again on each onStart): once each
        val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().distinct().mapNotNull { it.window?.decorView }
        return (listOfNotNull(popup) + dialogs).filter { mine(it) } + current.window.decorView
    }

    /**
     * Where to look, front-most first: the popup, the dialogs, then the activity's screens (its fragments and the ones
     * nested in them), the last added first (a request's detail over its list, a picker laid over its screen's list)
     * and those on a pager's pages out of sight last, then the activity's own views.
     */
    private fun roots(): List<View> {
        val windows = windows()
        val decor = windows.last()
        fun inside(v: View): Boolean = v === decor || (v.parent as? View)?.let { inside(it) } == true
        val screens = allFragments().mapNotNull { it.view }.filter { it.isShown && inside(it) }.reversed().sortedBy { hidden(it) }
        return windows.dropLast(1) + screens + decor
    }

    /** Every fragment of the screen in front, nested ones included (parents before their children). */
    fun allFragments(): List<Fragment> {
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return (current as? FragmentActivity)?.let { all(it.supportFragmentManager) }.orEmpty()
    }

    /**
     * A view by id name ("btnLogin", or a platform one such as "button1") or by its text ("text=Log in"), front-most first
     * (see [roots]); one still coming (a reply on its way) is given time (see [waiting]), and a list row below the fold is scrolled to.
     * "text=Like in text=Well done": the view inside the row (the nearest part of the screen) that shows "Well done".
     */
    fun find(target: String, pressable: Boolean = false): View {
        Regex("(.+?) in (text=.+)").matchEntire(target)?.destructured?.let { (what, row) ->
            return generateSequence(find(row)) { it.parent as? View }.firstNotNullOfOrNull { search(it, matcher(what)) }
                ?: error("no shown view '$what' in the row of '$row' on ${current.javaClass.simpleName}")
        }
        // a reply comes in real time: on a busy machine it is waited for while the app works on it
        val start = System.currentTimeMillis()
        var tries = 0
        while (tries++ < 5 || waiting(start)) { shown(target, pressable)?.let { return it }; settle() }
        return shown(target, pressable) ?: scrolledTo(target) ?: error("no shown view '$target' on ${current.javaClass.simpleName}")
    }

    private fun id(name: String): Int = app.resources.getIdentifier(name, "id", app.packageName).takeIf { it != 0 }
        ?: app.resources.getIdentifier(name, "id", "android").takeIf { it != 0 } ?: throw IllegalArgumentException("no view id named $name")

    /** [line]: the words are a text's first line (a calendar day "29" over its count). */
    private fun matcher(target: String, line: Boolean = false): (View) -> Boolean = if (target.startsWith("text=")) {
        val text = target.removePrefix("text=");
        { v -> v is TextView && (if (line) v.text.lines().first() else v.text.toString()) == text && v.isShown }
    } else {
        val id = id(target);
        { v -> v.id == id && v.isShown }
    }

    /**
     * A shown view before one on a pager's page out of sight; [pressable]: of the views that show the words, the first
     * that a finger's tap reaches (a tab before a heading of the same words). Words that no view shows whole may be a
     * link inside a text (a clickable span, see [link]).
     */
    private fun shown(target: String, pressable: Boolean = false): View? {
        val reaches: (View) -> Boolean = { v -> generateSequence(v) { it.parent as? View }.any { takesTaps(it) } }
        val tiers = (if (pressable && target.startsWith("text=")) listOf({ v: View -> reaches(v) && !hidden(v) }, reaches) else emptyList()) +
            listOf({ v: View -> !hidden(v) }, { _: View -> true })
        val matches = if (target.startsWith("text=")) listOf(matcher(target), matcher(target, true)) else listOf(matcher(target)) // whole words first, then a text's first line
        for (tier in tiers) roots().firstNotNullOfOrNull { root -> matches.firstNotNullOfOrNull { match -> search(root) { match(it) && tier(it) } } }?.let { return it }
        if (!target.startsWith("text=")) return null
        return roots().firstNotNullOfOrNull { root -> search(root) { it.isShown && link(it, target.removePrefix("text=")) != null } }
    }

    /** The clickable span of [v]'s text (a link, such as a post's viewers on its time line) that holds [words], unless they are the whole text. */
    private fun link(v: View, words: String): ClickableSpan? = ((v as? TextView)?.text as? Spanned)?.takeIf { it.toString() != words }?.let { s ->
        s.getSpans(0, s.length, ClickableSpan::class.java).firstOrNull { s.substring(s.getSpanStart(it), s.getSpanEnd(it)).contains(words) }
    }

    /** Scrolls each shown list, front-most first, a screen at a time until [target] shows (the rows of a list are bound as they come into view). */
    private fun scrolledTo(target: String): View? {
        fun lists(v: View): List<RecyclerView> = (if (v is RecyclerView && v.isShown) listOf(v) else emptyList()) +
            ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } }.orEmpty())
        for (list in roots().flatMap { lists(it) }.distinct()) {
            val down = list.layoutManager?.canScrollVertically() != false
            var turns = 0
            while (turns++ < 50 && if (down) list.canScrollVertically(1) else list.canScrollHorizontally(1)) {
                if (down) list.scrollBy(0, maxOf(list.height / 2, 1)) else list.scrollBy(maxOf(list.width / 2, 1), 0)
                shadowOf(Looper.getMainLooper()).idle()
                shown(target)?.let { return it }
            }
        }
        return null
    }

    /**
     * A page of a pager that is out of sight: the pager's chosen page is the one in front (it slides there only as the
     * screen is drawn, which a test never does).
     */
    private fun aside(v: View) = (v.parent as? ViewPager)?.let { it.width > 0 && abs(v.left - it.currentItem * (it.width + it.pageMargin)) >= it.width / 2 } == true

    /** Whether [v] lies on a pager's page out of sight. */
    private fun hidden(v: View) = generateSequence(v) { it.parent as? View }.any { aside(it) }

    /** The first view in [v]'s tree that matches, a pager's chosen page before its pages out of sight (nested ones too). */
    private fun search(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (c in (0 until v.childCount).map { v.getChildAt(it) }.sortedBy { aside(it) }) search(c, match)?.let { return it }
        return null
    }

    /** Whether no shown view matches [target]; one still leaving (a reply or an animation on its way) is given time (see [waiting]). */
    fun gone(target: String): Boolean {
        val start = System.currentTimeMillis()
        var tries = 0
        while (tries++ < 5 || waiting(start)) { if (shown(target) == null) return true; settle() }
        return shown(target) == null
    }

    /**
     * Taps a view, or the nearest of its parents that takes taps (a list row under its text); of the same words shown
     * twice, the ones a tap reaches (a result tab named like a heading of the page under it); words inside a text's link
     * fire that link.
     */
    fun tap(target: String) {
        val view = find(target, true)
        if (target.startsWith("text=")) link(view, target.substringBefore(" in text=").removePrefix("text="))?.let { it.onClick(view); settle(); answered(); return }
        tap(view)
    }

    /**
     * Taps [view] as a finger does and lets the app run: the nearest of it and its parents that takes the tap (a click
     * listener, a tab or a switch that handles its own taps, a row of a list) gets it; a disabled one is not pressed. A
     * switch that reads the finger itself (not a click) gets the finger's touch.
     */
    fun tap(view: View) {
        var v = view
        while (!takesTaps(v) && v.parent is View) v = v.parent as View
        if (!v.isEnabled) return println("== ${name(v)} is disabled: not pressed")
        val list = v.parent as? AdapterView<*>
        if (list != null && !v.hasOnClickListeners()) list.performItemClick(v, list.getPositionForView(v), list.getItemIdAtPosition(list.getPositionForView(v)))
        else if (readsFinger(v) && !v.hasOnClickListeners()) touch(v, 0, v.width / 2f, v.height / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)
        else v.performClick()
        settle()
        answered()
    }

    /** The server calls that a tap set going answered, however slow the machine (at most 10 s of real time). */
    private fun answered() {
        val end = System.currentTimeMillis() + 10_000
        while (running.get() > 0 && System.currentTimeMillis() < end) settle(100)
    }

    /** A finger on [v] at ([x], [y]) of its own, taking [actions] one after another at [dy] apart downwards (a move goes on from the last place). */
    private fun touch(v: View, dy: Int, x: Float, y: Float, vararg actions: Int) {
        val down = SystemClock.uptimeMillis()
        actions.forEachIndexed { i, action ->
            MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y + minOf(i, actions.size - 2) * dy, 0).apply { v.dispatchTouchEvent(this); recycle() }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /**
     * A finger put on [from] (a list row's handle, e.g. "viewReorder in text=Revenue"), dragged to the place of [to]
     * (a row's words) and lifted: the list reorders as it does for a person.
     */
    fun drag(from: String, to: String) {
        val (a, b) = listOf(find(from), find(to)).map { IntArray(2).apply { it.getLocationInWindow(this) } to it }
        val root = a.second.rootView
        val steps = 10
        val x = a.first[0] + a.second.width / 2f
        val y0 = a.first[1] + a.second.height / 2f
        val dy = ((b.first[1] + b.second.height / 2f) - y0).toInt() / steps
        touch(root, dy, x, y0, MotionEvent.ACTION_DOWN, *IntArray(steps) { MotionEvent.ACTION_MOVE }, MotionEvent.ACTION_UP)
        settle()
    }

    /**
     * A finger held on a view (a long press) and the app let run: the nearest of it and its parents that takes long
     * presses (a comment's row under its text, a list's row) gets it; a disabled one is not pressed.
     */
    fun hold(target: String) {
        var v = find(target)
        fun list(v: View) = (v.parent as? AdapterView<*>)?.takeIf { it.onItemLongClickListener != null }
        while (!v.isLongClickable && list(v) == null && v.parent is View) v = v.parent as View
        if (!v.isEnabled) return println("== ${name(v)} is disabled: not pressed")
        list(v)?.takeIf { !v.isLongClickable }?.let { it.onItemLongClickListener.onItemLongClick(it, v, it.getPositionForView(v), it.getItemIdAtPosition(it.getPositionForView(v))) }
            ?: v.performLongClick()
        settle()
    }

    private fun name(v: View) = runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() ?: (v as? TextView)?.text ?: v.javaClass.simpleName

    private fun takesTaps(v: View) = v.hasOnClickListeners() || v.parent is AdapterView<*> ||
        v.isClickable && v.javaClass.getMethod("performClick").declaringClass != View::class.java || readsFinger(v)

    /** A switch that reads the finger's touch itself (it takes no click). */
    private fun readsFinger(v: View) = v is Checkable && v.javaClass.getMethod("performClick").declaringClass == View::class.java

    /** The text of a shown TextView. */
    fun text(target: String) = (find(target) as TextView).text.toString()

    /** How many rows a shown list holds. */
    fun rows(target: String) = (find(target) as RecyclerView).adapter?.itemCount ?: 0

    /** Whether an avatar's initials (its tvTextAvatar) show, whole inside its circle: their drawn box's diagonal within its width. */
    fun initialsFit(initials: TextView): Boolean {
        val box = android.graphics.Rect().also { initials.paint.getTextBounds(initials.text.toString(), 0, initials.text.length, it) }
        return initials.text.isNotEmpty() && Math.hypot(box.width().toDouble(), box.height().toDouble()) <= initials.width
    }

    fun type(target: String, text: String) {
        // a person taps into the field, types (the cursor after the text) and moves on: forms that keep a value as the
        // field loses focus keep it; of a list's rows whose fields share the id (a poll's options), the first empty one, as a person fills the next
        val first = find(target) as EditText
        val list = generateSequence(first.parent as? View) { it.parent as? View }.firstOrNull { it is RecyclerView }
        val field = list?.let { l -> search(l) { it is EditText && it.id == first.id && it.isShown && it.text.isEmpty() } } as EditText? ?: first
        field.apply { requestFocus(); setText(text); setSelection(length()); clearFocus() }
        settle(200)
    }

    /** The phone's back: the front-most window takes it (a sheet or dialog is cancelled, a popup closed), else the screen in front. */
    fun back() {
        val front = windows().first()
        ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && it.window?.decorView === front }?.onBackPressed()
            ?: shadowOf(app).latestPopupWindow?.takeIf { it.isShowing && it.contentView?.rootView === front }?.dismiss()
            ?: current.onBackPressed()
        settle()
    }

    /**
     * Sets a picker to [value] as a person turns or taps it: [target] names it (else the front-most one shown). A date
     * picker takes 2026-12-24, a time picker 08:30, a wheel or a spinner the item's text, the date-range calendar a day
     * or two (2026-12-24..2026-12-26). The dialog's own button (e.g. tap:text=OK) then takes the value, as it does for a person.
     */
    fun pick(target: String?, value: String) {
        val picker = if (target != null) find(target)
            else roots().firstNotNullOfOrNull { root -> search(root) { it.isShown && (it is DatePicker || it is TimePicker || it is WheelPicker || it is DateRangeCalendarView || it is Spinner) } }
                ?: error("no picker shown on ${current.javaClass.simpleName}")
        fun day(text: String) = Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd").parse(text.trim())!! }
        when (picker) {
            is DatePicker -> day(value).let { picker.updateDate(it.get(Calendar.YEAR), it.get(Calendar.MONTH), it.get(Calendar.DAY_OF_MONTH)) }
            is TimePicker -> value.split(":").map { it.trim().toInt() }.let { picker.hour = it[0]; picker.minute = it[1] }
            is WheelPicker -> {
                val at = picker.data.indexOfFirst { it.toString() == value }
                require(at >= 0) { "no '$value' on the wheel: ${picker.data}" }
                picker.setSelectedItemPosition(at)
                (ReflectionHelpers.getField<Any?>(picker, "listener") as? WheelPicker.OnWheelChangeListener)?.onWheelSelected(at)
            }
            is DateRangeCalendarView -> value.split("..").map { day(it) }.forEach {
                picker.setCurrentMonth(it)
                ReflectionHelpers.callInstanceMethod<Any>(picker, "onDayClick", ReflectionHelpers.ClassParameter.from(Calendar::class.java, it))
            }
            is Spinner -> picker.setSelection((0 until picker.count).first { picker.getItemAtPosition(it).toString() == value })
            else -> error("${picker.javaClass.simpleName} is no picker")
        }
        settle()
    }

    private val answered = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())

    /** The permissions the screen in front asks for and that no one answered yet (the system's dialog a person sees). */
    private fun asked() = shadowOf(current).lastRequestedPermission?.takeIf { it !in answered }

    /**
     * A person's Allow on the permission request showing: the permissions are granted and the screen gets its answer as
     * the system hands it back (the request's result, which also ends the request, so that the screen may ask again).
     */
    fun allow() {
        val start = System.currentTimeMillis()
        var tries = 0
        while (asked() == null && (tries++ < 5 || waiting(start))) settle() // the request still coming (after a reply)
        val asked = asked() ?: return println("== no permission is asked")
        answered += asked
        shadowOf(app).grantPermissions(*asked.requestedPermissions)
        shadowOf(current).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }))
        settle()
    }

    /**
     * What the phone senses, as the timekeeping jobs read it: `location` (lat,lon) from GPS and the network, the `wifi`
     * network it is connected to (SSID, or SSID,BSSID), the `camera`'s frame (a picture file, or qr:TEXT for a QR code of
     * TEXT): the preview shows it, and a QR scanner's open camera hands it on.
     */
    fun device(kind: String, value: String) {
        when (kind) {
            "location" -> {
                val (lat, lon) = value.split(",").map { it.trim().toDouble() }
                val manager = app.getSystemService(LocationManager::class.java)
                for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                    val at = Location(provider).apply { latitude = lat; longitude = lon; accuracy = 10f; time = System.currentTimeMillis() }
                    shadowOf(manager).setProviderEnabled(provider, true)
                    shadowOf(manager).setLastKnownLocation(provider, at)
                    shadowOf(manager).simulateLocation(at)
                }
            }
            "wifi" -> {
                val (ssid, bssid) = (value.split(",").map { it.trim() } + "02:00:00:00:01:00").let { it[0] to it[1] }
                shadowOf(app.getSystemService(WifiManager::class.java)).setConnectionInfo(ShadowWifiInfo.newInstance().also {
                    shadowOf(it).setSSID(ssid); shadowOf(it).setBSSID(bssid); shadowOf(it).setSupplicantState(SupplicantState.COMPLETED)
                })
            }
            "camera" -> {
                val picture = if (value.startsWith("qr:")) qr(value.removePrefix("qr:"))
                    else BitmapFactory.decodeFile(value) ?: error("no picture in $value")
                frame = picture
                // a QR scanner in front reads from the camera it opened: its next preview frame is the picture (NV21: luminance, then grey colour)
                roots().firstNotNullOfOrNull { root -> search(root) { it is ZXingScannerView && it.isShown } }?.let { scanner ->
                    val camera = ReflectionHelpers.getField<Camera?>(scanner, "camera") ?: return@let
                    camera.parameters = camera.parameters.apply { setPreviewSize(picture.width, picture.height) }
                    val pixels = IntArray(picture.width * picture.height).also { picture.getPixels(it, 0, picture.width, 0, 0, picture.width, picture.height) }
                    shadowOf(camera).invokePreviewCallback(ByteArray(pixels.size * 3 / 2) { i ->
                        if (i >= pixels.size) 128.toByte() else ((Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000).toByte()
                    })
                }
            }
            "file" -> file(value)
            else -> error("no device input '$kind' (location, wifi, camera, file)")
        }
        settle()
    }

    /**
     * A file on the phone, chosen in the file picker showing: [value] names a file (copied) or only a name (a small
     * file of that name is made) that goes into the phone's storage. The system's picker that the screen in front
     * started for a result (ACTION_GET_CONTENT and the like) hands back the file's content URI; the app's own file
     * dialog (FilePickerDialog, over the storage) reads its folder again, and the file's row and the dialog's Select
     * are tapped.
     */
    private fun file(value: String) {
        val given = File(value)
        val onPhone = File(Environment.getExternalStorageDirectory(), given.name).apply {
            parentFile?.mkdirs()
            if (given.isFile) given.copyTo(this, true) else if (!exists()) writeText("${given.name}\n")
        }
        val pickers = listOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_PICK)
        val asked = generateSequence { shadowOf(current).nextStartedActivityForResult }.toList()
            .lastOrNull { it.intent.action in pickers || (it.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))?.action in pickers }
        val dialog = ShadowDialog.getShownDialogs().lastOrNull { it is FilePickerDialog && it.isShowing }
        if (asked != null) {
            // a content URI that answers the file's name and size (the app's FileProvider over the storage) and its content
            val uri = FileProvider.getUriForFile(app, app.packageName + ".provider", onPhone)
            shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { onPhone.inputStream() }
            shadowOf(current).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
        } else if (dialog != null) {
            ReflectionHelpers.callInstanceMethod<Any>(dialog, "onStart")
            layOut(dialog.window!!.decorView)
            tap(search(dialog.window!!.decorView) { it is TextView && it.text.toString() == onPhone.name } ?: error("${onPhone.name} is not listed"))
            tap(dialog.findViewById<View>(id("select")))
        } else println("== ${onPhone.name} is on the phone; no file picker is open")
    }

    private fun qr(text: String): Bitmap {
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 320, 240)
        return Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).apply {
            for (x in 0 until 320) for (y in 0 until 240) setPixel(x, y, if (code.get(x, y)) Color.BLACK else Color.WHITE)
        }
    }

    /** A person leaves the app (home button) and comes back to it later: the screen in front stops, then starts again. */
    fun background() {
        val front = stack.last()
        front.pause().stop()
        settle(2000) // the process counts as in the background 700 ms after its last screen stops
        println("== the app is in the background")
        front.restart().resume()
        settle()
    }

    /** The app is closed and started again from its launcher icon: what it saved (preferences, the session) stays. */
    fun restart() {
        while (stack.isNotEmpty()) close()
        settle()
        println("== the app is closed")
        newProcess()
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        com.cyretro.amis.AMISApplication.listTimeKeepingCountRequest = null
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle(200)
    }

    /** One step as the start command writes it (see LaunchApp). */
    fun step(step: String) {
        val (verb, arg) = step.split(":", limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
        fun pair() = arg.split("=", limit = 2).let { it[0].trim() to it.getOrElse(1) { "" } }
        when (verb) {
            "tap" -> tap(arg)
            "hold" -> hold(arg)
            "drag" -> drag(arg.substringBeforeLast(" to ").trim(), arg.substringAfterLast(" to ", "").trim())
            "type" -> pair().let { type(it.first, it.second) }
            "pick" -> if ("=" in arg && !arg.startsWith("text=")) pair().let { pick(it.first, it.second) } else pick(null, arg)
            "allow" -> allow()
            "device" -> pair().let { device(it.first, it.second) }
            "back" -> back()
            "background" -> background()
            "restart" -> restart()
            "wait" -> settle(5000)
            "link" -> open(Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addCategory(Intent.CATEGORY_BROWSABLE).let { // a link tapped: the system opens the app's activity whose filter takes it
                it.setClassName(app, app.packageManager.resolveActivity(it, 0)?.activityInfo?.name ?: error("no activity of the app opens $arg")) })
            else -> error("unknown step '$step' (tap, hold, drag, type, pick, allow, device, back, background, restart, wait, link: see LaunchApp)")
        }
    }

    /** Lays [root] out within the screen at the size its window asks for. */
    private fun layOut(root: View) {
        val lp = root.layoutParams as? WindowManager.LayoutParams
        fun spec(size: Int?, max: Int) = when (size) {
            null, ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY)
            ViewGroup.LayoutParams.WRAP_CONTENT -> View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.AT_MOST)
            else -> View.MeasureSpec.makeMeasureSpec(minOf(size, max), View.MeasureSpec.EXACTLY)
        }
        val metrics = app.resources.displayMetrics
        root.measure(spec(lp?.width, metrics.widthPixels), spec(lp?.height, metrics.heightPixels))
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
    }

    /** Prints the view tree of each window and draws them into [file]: the activity first, then what shows over it (dialogs, a popup), front-most last. */
    fun show(file: File) {
        val width = app.resources.displayMetrics.widthPixels
        val height = app.resources.displayMetrics.heightPixels
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        windows().reversed().forEachIndexed { i, root ->
            val lp = root.layoutParams as? WindowManager.LayoutParams
            if (root.width == 0 || root.height == 0 || i == 0 && (root.width != width || root.height != height)) layOut(root)
            val at = Rect()
            val gravity = lp?.gravity?.takeIf { it != 0 } ?: if (i == 0) Gravity.TOP or Gravity.START else Gravity.CENTER
            Gravity.apply(Gravity.getAbsoluteGravity(gravity, View.LAYOUT_DIRECTION_LTR), root.width, root.height, Rect(0, 0, width, height), lp?.x ?: 0, lp?.y ?: 0, at)
            if (i > 0 && lp != null && lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            root.draw(canvas)
            canvas.restore()
            println(if (i == 0) "== ${current.javaClass.name}" else "== over it: ${(root as? ViewGroup)?.getChildAt(0)?.javaClass?.simpleName ?: root.javaClass.simpleName} window")
            dump(root, 0)
        }
        asked()?.let { println("== the app asks for ${it.requestedPermissions.joinToString()} (step allow: a person's Allow)") }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== picture ${file.path}")
    }
    private fun dump(v: View, depth: Int) {
        if (v.visibility == View.GONE) return
        val id = if (v.id != View.NO_ID) try { " #" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = if (v is TextView && v.text.isNotEmpty()) " \"${v.text}\"" else if (v is EditText) " [${v.hint}]" else ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text + if (v.visibility != View.VISIBLE) " (invisible)" else "")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
