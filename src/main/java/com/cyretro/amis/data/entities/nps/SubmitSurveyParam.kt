package com.cyretro.amis.data.entities.nps

/**
 * SurveyID and Result are fixed at construction; only AppCode can change later.
 */
data class SubmitSurveyParam(
    val SurveyID: String? = null,
    val Result: String? = null,
    var AppCode: String? = null,
)
