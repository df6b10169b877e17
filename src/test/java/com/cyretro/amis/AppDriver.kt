package com.cyretro.amis

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.standin.FaceStandIn
import com.cyretro.amis.standin.StandInBackend
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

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

    /** Starts the stand-in, points the app at it and launches the launcher activity; returns it. */
    fun launch(): Activity {
        CacheEnvironment.setString("BACKEND_URL", StandInBackend.start())
        CacheEnvironment.setString("FACE_HOST", FaceStandIn.start())
        com.cyretro.amis.AMISApplication.listTimeKeepingCountRequest = null // a new run of the app holds no waiting counts yet (only logout clears them)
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

    private fun open(intent: Intent) {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            while (stack.isNotEmpty()) close()
        } else stack.lastOrNull()?.pause()?.stop()
        stack.add(Robolectric.buildActivity(cls, intent).setup())
    }

    /** Ends the front activity (as the system does after finish() or when its task is cleared). */
    private fun close() {
        val controller = stack.removeAt(stack.size - 1)
        if (!controller.get().isDestroyed) controller.pause().stop().destroy()
    }

    /** Lets the app run for [millis] of its clock: the main looper, network replies, started and finished activities. */
    fun settle(millis: Long = 2000) {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            follow()
            left -= 100
        }
        shadowOf(Looper.getMainLooper()).idle()
        follow()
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

    /** The front windows: the showing dialogs, newest first, then the current activity. */
    private fun roots(): List<View> =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.reversed().mapNotNull { it.window?.decorView } + current.window.decorView

    /** A view by id name ("btnLogin") or by its text ("text=Log in"), in the front window; one still coming (a reply on its way) is given time. */
    fun find(target: String): View {
        repeat(5) { shown(target)?.let { return it }; settle() }
        return shown(target) ?: error("no shown view '$target' on ${current.javaClass.simpleName}")
    }

    private fun shown(target: String): View? {
        val match: (View) -> Boolean = if (target.startsWith("text=")) {
            val text = target.removePrefix("text=");
            { v -> v is TextView && v.text.toString() == text && v.isShown }
        } else {
            val id = app.resources.getIdentifier(target, "id", app.packageName)
            require(id != 0) { "no view id named $target" };
            { v -> v.id == id && v.isShown }
        }
        return roots().firstNotNullOfOrNull { search(it, match) }
    }

    private fun search(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) search(v.getChildAt(i), match)?.let { return it }
        return null
    }

    /** Whether no shown view matches [target]; one still leaving (a reply or an animation on its way) is given time. */
    fun gone(target: String): Boolean {
        repeat(5) { if (shown(target) == null) return true; settle() }
        return shown(target) == null
    }

    /** Taps a view, or the nearest of its parents that takes taps (a list row under its text). */
    fun tap(target: String) = tap(find(target))

    /** Taps [view], or the nearest of its parents that takes taps, and lets the app run. */
    fun tap(view: View) {
        var v = view
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        settle()
    }

    /** The text of a shown TextView. */
    fun text(target: String) = (find(target) as TextView).text.toString()

    /** How many rows a shown list holds. */
    fun rows(target: String) = (find(target) as RecyclerView).adapter?.itemCount ?: 0

    fun type(target: String, text: String) {
        (find(target) as EditText).setText(text)
        settle(200)
    }

    fun back() {
        current.onBackPressed()
        settle()
    }

    /** One step as the start command writes it: tap:ID, tap:text=..., type:ID=text, back, wait. */
    fun step(step: String) {
        val (verb, arg) = step.split(":", limit = 2).let { it[0].trim() to it.getOrElse(1) { "" }.trim() }
        when (verb) {
            "tap" -> tap(arg)
            "type" -> arg.split("=", limit = 2).let { type(it[0], it.getOrElse(1) { "" }) }
            "back" -> back()
            "wait" -> settle(5000)
            else -> error("unknown step '$step' (tap:ID, tap:text=..., type:ID=text, back, wait)")
        }
    }

    /** Prints the front window's view tree and writes its picture to [file]. */
    fun show(file: File) {
        val root = roots().first()
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        println("== ${current.javaClass.name}")
        dump(root, 0)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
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
