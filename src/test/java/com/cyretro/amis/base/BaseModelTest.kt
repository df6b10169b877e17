package com.cyretro.amis.base

import android.os.Looper
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.ServiceRetrofit
import com.cyretro.amis.standin.StandInBackend
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import java.time.Duration

/**
 * BaseModel.async against the backend stand-in: the envelope rules every screen's request rests on,
 * and the silent re-login (A: session expired -> LoginModel.reLogin with the cached account -> the
 * request runs again; without a cached account the error stands).
 */
@RunWith(RobolectricTestRunner::class)
class BaseModelTest {

    /**
     * Each callback adds one string to events, in the order the model calls it. An HttpException
     * is logged by its status code, for example "error:401", and any other throwable by its simple
     * class name.
     */
    private class Recorder : ICallbackResponse<Any> {
        val events = ArrayList<String>()
        override fun onStart() { events.add("start") }
        override fun onSuccess(response: Any?) { events.add("success") }
        override fun onFail(error: String?) { events.add("fail") }
        override fun onError(throwable: Throwable) {
            events.add("error:" + ((throwable as? HttpException)?.code() ?: throwable.javaClass.simpleName))
        }
        override fun onFinish() { events.add("finish") }
    }

    @Before
    fun pointAtStandIn() {
        CacheEnvironment.setString("BACKEND_URL", StandInBackend.start())
        ServiceRetrofit.apiService = null
    }

    /**
     * Each of up to 100 rounds advances the main looper by 100 ms and then sleeps 30 ms of real
     * time, so background threads can post their results. It returns as soon as the condition
     * holds. If the condition never holds, it simply runs out, and the assertions that follow
     * report the failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            Thread.sleep(30)
        }
    }

    @Test
    fun expiredSessionLogsInAgainWithCachedAccountAndRepeatsTheRequest() {
        AppPreferences.setString("CACHE_MISA_ID", MISACommon.encrypt("an.nguyen"))
        AppPreferences.setString("CACHE_PASSWORD", MISACommon.encrypt("Abc@12345"))
        AppPreferences.setString("COOKIE", MISACommon.encrypt("expired-session"))
        val recorder = Recorder()

        BaseModel().async(CompositeDisposable(), ServiceRetrofit.newInstance().checkCurrentUser(), recorder)
        waitFor { recorder.events.contains("success") }

        // events[0] is "start", so the 401 must be the very next callback, coming before the
        // relogin and the repeated request.
        assertEquals("error:401", recorder.events[1])
        assertTrue(recorder.events.contains("success"))
        assertFalse(recorder.events.contains("fail"))
        assertTrue(AppPreferences.getStringDecrypt("COOKIE").isNotEmpty())
        assertTrue(AMISApplication.mInstance.listBackupService.isEmpty())
    }

    @Test
    fun expiredSessionWithoutCachedAccountStaysAnError() {
        AppPreferences.setString("COOKIE", MISACommon.encrypt("expired-session"))
        val recorder = Recorder()

        BaseModel().async(CompositeDisposable(), ServiceRetrofit.newInstance().checkCurrentUser(), recorder)
        waitFor { recorder.events.contains("finish") }
        // Three more seconds of looper time let any delayed retry post its callbacks before the
        // exact list is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(listOf("start", "error:401", "finish"), recorder.events)
        assertTrue(AMISApplication.mInstance.listBackupService.isEmpty())
        assertFalse(AMISApplication.mInstance.needReLogin)
    }
}
