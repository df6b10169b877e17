/*
 * A class without members or body; instances hold no data.
 */
package com.cyretro.amis.events

class OnReloadProcess
