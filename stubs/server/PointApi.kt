// Part of the backend stand-in (see StandInBackend.kt): the vendor-ID token the points module uses.
// A refresh hands out a new access token and refresh token for the session, and remembers them.
package com.cyretro.amis.standin

import com.google.gson.JsonObject
import java.util.UUID

object PointApi {
    fun register(r: Router) {
        r.on("GET", "/APIS/AuthenAPI/API/account/refreshmisaidtoken") { c ->
            val rec = JsonObject().apply {
                addProperty("ID", c.user.str("UserID"))
                addProperty("AccessToken", UUID.randomUUID().toString())
                addProperty("RefreshToken", UUID.randomUUID().toString())
            }
            c.store.upsert("misaIdTokens", rec)
            okResp(JsonObject().apply {
                addProperty("AccessToken", rec.str("AccessToken"))
                addProperty("RefreshToken", rec.str("RefreshToken"))
            })
        }
    }
}
