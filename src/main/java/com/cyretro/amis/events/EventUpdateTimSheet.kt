/*
 * Bodyless class with no properties; only its type is significant.
 */
package com.cyretro.amis.events

class EventUpdateTimSheet
