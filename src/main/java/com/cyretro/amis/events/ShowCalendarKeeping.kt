/*
 * Holds a reassignable Boolean that is false when no argument is given.
 */
package com.cyretro.amis.events

class ShowCalendarKeeping(var isShow: Boolean = false) {
}
