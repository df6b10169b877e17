package com.cyretro.amis.screen.main.assistant;

/**
 * Empty class with no fields or methods beyond the default constructor.
 */
public class OnSendGiftDone {
}
