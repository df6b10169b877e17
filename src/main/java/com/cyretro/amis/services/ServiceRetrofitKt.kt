package com.cyretro.amis.services

import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import java.net.URL

/**
 * Client cache keyed by class name; emptied when ServiceRetrofit.apiService becomes null.
 */
val allApiClients: MutableMap<String, Any?> = mutableMapOf()

/**
 * Setting "BACKEND_URL" in CacheEnvironment (scheme and host, e.g. "http://127.0.0.1:8089"): when
 * set, it replaces the scheme and host of each client's base URL and the client's own path stays;
 * unset, the URL is used as given. Read each time a client builds its base URL.
 */
fun withBackendUrl(url: String): String {
    val backend = CacheEnvironment.getString("BACKEND_URL")
    if (backend.isNullOrBlank()) {
        return url
    }
    return backend.trimEnd('/') + URL(url).path
}
