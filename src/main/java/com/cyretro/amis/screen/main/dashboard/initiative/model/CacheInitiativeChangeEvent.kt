/*
 * Event type with no fields, so it carries no data about what changed.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.model

class CacheInitiativeChangeEvent {

}
