package com.cyretro.amis.data.entities.process

/**
 * Both lists may be null, so callers must handle either one being absent.
 */
data class CreatedProcessResponse(
    var ListFavourite: List<ProcessGroup>? = null,
    var ListGroup: List<ProcessGroup>? = null,
)
