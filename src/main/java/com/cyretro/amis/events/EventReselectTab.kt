/*
 * Carries one non-null ETabSelect value, read-only after construction.
 */
package com.cyretro.amis.events

import com.cyretro.amis.screen.main.ETabSelect

class EventReselectTab(val typeTab: ETabSelect) {
}
