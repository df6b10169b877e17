// Stand-in for the vendor's points module (not served by any registry): its main screen, hosted by
// PointActivity. It shows the points page for the signed-in user's token; with no token it asks the
// host to refresh one (refreshTokenCallback) and shows the page once refreshData hands it over.
package vn.com.cyretro.misapoint.screens.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cyretro.amis.R
import vn.com.cyretro.misapoint.data.ErrorObject

class MainFragment : Fragment() {
    var appCode: String? = null
        private set
    var accessToken: String = ""
        private set
    var environment: String? = null
        private set
    var appId: String? = null
        private set
    private var errorCallback: ((ErrorObject) -> Unit)? = null
    private var refreshTokenCallback: (() -> Unit)? = null
    private var label: TextView? = null

    companion object {
        fun newInstance(
            appCode: String,
            accessToken: String,
            errorCallback: (ErrorObject) -> Unit,
            refreshTokenCallback: () -> Unit,
            environment: String,
            appId: String
        ): MainFragment = MainFragment().apply {
            this.appCode = appCode
            this.accessToken = accessToken
            this.errorCallback = errorCallback
            this.refreshTokenCallback = refreshTokenCallback
            this.environment = environment
            this.appId = appId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            gravity = Gravity.CENTER
            label = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        show()
        if (accessToken.isEmpty()) refreshTokenCallback?.invoke()
    }

    /** The host hands over a new token after refreshing it. */
    fun refreshData(accessToken: String) {
        this.accessToken = accessToken
        if (accessToken.isEmpty()) errorCallback?.invoke(ErrorObject(401, "No token"))
        show()
    }

    private fun show() {
        label?.setText(if (accessToken.isEmpty()) R.string.personal_points_signing_in else R.string.personal_points)
    }
}
