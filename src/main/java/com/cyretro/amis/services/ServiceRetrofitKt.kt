package com.cyretro.amis.services

/**
 * Client cache keyed by class name; emptied when ServiceRetrofit.apiService becomes null.
 */
val allApiClients: MutableMap<String, Any?> = mutableMapOf()
