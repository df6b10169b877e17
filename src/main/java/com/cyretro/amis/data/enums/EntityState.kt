package com.cyretro.amis.data.enums

/**
 * The mode a detail screen is opened in: add a record, edit it, view it (with its actions) or only
 * view it, or delete it.
 */
enum class EntityState {
    ADD,
    EDIT,
    VIEW,
    VIEW_AND_DO_NOTHING,
    DELETE
}
