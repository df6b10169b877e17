/*
 * Declares an empty class that carries no data, only its type.
 */
package com.cyretro.amis.data.entities.review.addreview

class EventReloadData
