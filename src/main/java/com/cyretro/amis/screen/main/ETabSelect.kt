/*
 * Names the five selectable tabs, in declaration order starting with NEWFEEDS.
 */
package com.cyretro.amis.screen.main

enum class ETabSelect {
    NEWFEEDS,
    CONTACT,
    APPS,
    NOTIFICATION,
    INFO
}
