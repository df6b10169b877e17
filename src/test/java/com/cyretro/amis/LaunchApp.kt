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
 * the view tree and writes a picture to target/launch/NN-Screen.png.
 * Steps come from -Dsteps, separated by ";": tap:ID | tap:text=Label | type:ID=text | back | wait
 * Not part of the normal test run (surefire excludes it); run it with:
 *   mvn -q test -Dtest=LaunchApp -Dsteps="wait;type:edtID=an.nguyen;type:edtPassword=Abc@12345;tap:btnLogin;wait"
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LaunchApp {

    @Test
    fun launch() {
        val driver = AppDriver()
        val out = File(System.getProperty("launch.dir", "target/launch"))
        println("== launching ${driver.launch().javaClass.name}")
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
