/*
 * Swipe modes for MISAViewPager: ALL allows and NONE blocks every swipe, while RIGHT and LEFT each
 * block one finger direction.
 */
package com.cyretro.amis.screen.chat.customview;

public enum SwipeDirection {
	ALL, RIGHT, LEFT, NONE ;
}
