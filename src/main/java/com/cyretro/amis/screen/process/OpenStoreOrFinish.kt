/*
 * Callback taking a boolean: false finishes the activity, true opens a store web page through an
 * ACTION_VIEW intent.
 */
package com.cyretro.amis.screen.process

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.cyretro.amis.services.ServiceRetrofit

class OpenStoreOrFinish(private val activity: AppCompatActivity) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        if (!p1) {
            activity.finish()
        } else {
            // The store host gets a "test" prefix only when the service base url contains "test",
            // and no prefix otherwise.
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://${if(!ServiceRetrofit.baseUrl.contains("test")) "" else "test"}store.appvendor.example/")
                )
            )
    }
}
}
