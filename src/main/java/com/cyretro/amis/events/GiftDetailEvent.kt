/*
 * A class without members; instances hold no data beyond type.
 */
package com.cyretro.amis.events

class GiftDetailEvent {
}
