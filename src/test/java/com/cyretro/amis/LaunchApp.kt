package com.cyretro.amis

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start: starts the backend stand-in, launches the manifest's launcher activity (SplashActivity)
 * under Robolectric, follows the screens the app opens, and after the start and after each step prints
 * the view tree of each window (the activity, then the dialogs and the popup over it, front-most last) and
 * draws them into target/launch/NN-Screen.png.
 * Steps come from -Dsteps, separated by ";" (a view is found front-most first: the popup, the dialogs, the
 * front-most fragment, nested ones included, the rest of the activity; a shown view before one on a pager's page out
 * of sight; a list row below the fold is scrolled to):
 *   tap:ID | tap:text=Label     tap as a finger does (a disabled control is not pressed: the step says so); words
 *                               inside a text's link (tap:text=1 view on a post's time line) fire that link
 *   tap:ID in text=Row words    the view inside the row that shows those words (tap:text=Like in text=Well done)
 *   hold:ID | hold:text=Label   a long press (a comment's row: its actions)
 *   drag:ID in text=Row to text=Other row   a finger on a row's handle, dragged to another row's place
 *   type:ID=text                type into a field (of a list's rows sharing the id, the first empty one: a poll's options)
 *   pick:ID=value | pick:value  set a date (2026-12-24), time (08:30), wheel or spinner item, calendar day(s) (d1..d2)
 *   allow                       a person's Allow on the permissions the app asks for
 *   device:location=lat,lon | device:wifi=SSID[,BSSID] | device:camera=picture.png | device:camera=qr:TEXT
 *   device:file=name.pdf        a file on the phone (a path, or just a name), chosen in the file picker open
 *   back (a sheet, dialog or popup in front first) | background (leave the app and come back) | restart (close the app, start it again) | wait
 *   link:URL                    a link tapped outside the app (e.g. https://app.example/shared/newsfeed?companyCode=lotus&postID=2)
 * A screen that lays itself out anew on every frame gets a frame every 16 ms of the app's clock after a few seconds: the step ends.
 * Not part of the normal test run (surefire excludes it); run it with:
 *   mvn -q test -Dtest=LaunchApp -Dsteps="wait;tap:lnSelectLanguage;tap:text=English;type:edtID=an.nguyen;type:edtPassword=Abc@12345;tap:btnLogin;wait"
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = [ShadowPreview::class, ShadowFaceFinder::class, ShadowDescriptorAsStream::class])
class LaunchApp {

    @Test
    fun launch() {
        val driver = AppDriver()
        val out = File(System.getProperty("launch.dir", "target/launch"))
        println("== launching ${driver.launch(english = false).javaClass.name}")
        driver.settle(200)
        driver.show(File(out, "00-${driver.current.javaClass.simpleName}.png"))
        System.getProperty("steps").orEmpty().split(";").map { it.trim() }.filter { it.isNotEmpty() }
            .forEachIndexed { i, step ->
                println("== step ${i + 1}: $step")
                driver.step(step)
                driver.show(File(out, "%02d-%s.png".format(i + 1, driver.current.javaClass.simpleName)))
            }
    }
}
