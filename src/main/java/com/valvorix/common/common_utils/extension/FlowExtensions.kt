/*
 * Drops null values from a flow, narrowing its element type.
 */
package com.valvorix.common.common_utils.extension

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

fun <T : Any> Flow<T?>.filterNotNullValues(): Flow<T> = filterNotNull()
