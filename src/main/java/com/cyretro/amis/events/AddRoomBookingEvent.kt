/*
 * Declares a member-less class whose instances differ only by identity.
 */
package com.cyretro.amis.events

class AddRoomBookingEvent {
}
