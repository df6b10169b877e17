/*
 * An empty class with no fields, so it carries only its type.
 */
package com.cyretro.amis.screen.main.personal.timekeeping

class RefreshEvent
