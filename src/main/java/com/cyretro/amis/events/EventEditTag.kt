/*
 * Wraps one non-null TagEntity that is fixed at construction and cannot be reassigned.
 */
package com.cyretro.amis.events

import com.cyretro.amis.data.entities.tag.TagEntity

class EventEditTag(val tagEntity: TagEntity) {
}
