/*
 * Kinds of change a post can go through, from creation and editing to deletion, pinning and
 * unpinning.
 */
package com.cyretro.amis.screen.main.applist.newfeed.events

enum class EItemPostChange {
    CREATE,
    EDIT,
    DELETE,
    PIN,
    UN_PIN
}
