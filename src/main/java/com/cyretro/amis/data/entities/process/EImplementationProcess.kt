/*
 * Six process categories from ALL to DRAFT, with no attached values.
 */
package com.cyretro.amis.data.entities.process

enum class EImplementationProcess() {
    ALL,
    CREATE,
    NEED,
    COMPLETE,
    RELATE,
    DRAFT;
}
