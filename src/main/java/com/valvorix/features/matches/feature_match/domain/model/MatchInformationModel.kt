/*
 * Match information item holding the stadium, attendance, main referee, assistant list and reserve
 * referee.
 */
package com.valvorix.features.matches.feature_match.domain.model

import com.valvorix.common.common_models.domain.BaseModel
import com.valvorix.common.common_models.domain.match.MatchRefereeModel
import com.valvorix.common.common_models.domain.match.MatchStadiumModel

/**
 * The given id is also passed up as the BaseModel id. refereeAssistant is untyped, so readers must
 * cast its elements.
 */
data class MatchInformationModel(
    val id: String,
    val stadium: MatchStadiumModel,
    val attendance: Int,
    val referee: MatchRefereeModel,
    val refereeAssistant: List<*>,
    val refereeReserve: MatchRefereeModel
): BaseModel(id)
