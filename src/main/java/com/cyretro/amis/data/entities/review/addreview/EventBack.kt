/*
 * Declares an empty class, so only its type can act as a signal.
 */
package com.cyretro.amis.data.entities.review.addreview

class EventBack
