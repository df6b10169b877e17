/*
 * Empty class with no members, so its type alone carries meaning.
 */
package com.cyretro.amis.events

class AddOrEditProfileEvent {
}
