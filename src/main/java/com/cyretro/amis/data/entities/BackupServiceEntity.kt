package com.cyretro.amis.data.entities

/**
 * A call that failed while the session had expired, kept to be run again once the app has signed in anew.
 */
class BackupServiceEntity(private val backupService: () -> Unit) {

    fun callBackService() {
        backupService()
    }
}
