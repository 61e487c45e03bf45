/*
 * Loads a player's injuries, a player's positions, or data by id and locale code from
 * NetworkSource, and returns each as an OperationResult. All three methods follow one pattern and
 * share no state: the network call runs inside ResultHandler.execute, and mapErrors then passes
 * any error to Logger.logger.log.
 */
package com.valvorix.features.tags.feature_tag_career.data.repository

import com.valvorix.common.common_models.domain.OperationResult
import com.valvorix.common.common_utils.logger.Logger
import com.valvorix.common.common_utils.result_api.mapErrors
import com.valvorix.common.common_utils.result_handler.ResultHandler
import com.valvorix.core.core_network.source.NetworkSource
import com.valvorix.features.tags.feature_tag_career.domain.repository.CareerRepository

class CareerRepositoryImpl(
    private val networkSource: NetworkSource,
    private val resultHandler: ResultHandler,
) : CareerRepository {

    override suspend fun loadPlayerInjuries(playerId: String): OperationResult<Any> {
        return resultHandler.execute {
            networkSource.getPlayerInjuries(playerId)
        }.mapErrors { error ->
            Logger.logger.log(error)
        }
    }

    override suspend fun loadPlayerPositions(playerId: String): OperationResult<Any> {
        return resultHandler.execute {
            networkSource.getPlayerPositions(playerId)
        }.mapErrors { error ->
            Logger.logger.log(error)
        }
    }

    /**
     * Follows the same pattern as the player loaders, but the request also sends localeCode along
     * with id.
     */
    override suspend fun loadData(id: String, localeCode: String): OperationResult<Any> {
        return resultHandler.execute {
            networkSource.getData(id, localeCode)
        }.mapErrors {
            Logger.logger.log(it)
        }
    }
}
