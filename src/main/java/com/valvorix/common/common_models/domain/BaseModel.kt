package com.valvorix.common.common_models.domain

/** An item of a list, told apart from the others by its id. */
abstract class BaseModel(val itemId: String)
