package com.valvorix.common.common_models.domain.extensions

/** The value, which must be set by now. */
fun <T> T?.nonNull(): T = this ?: throw IllegalStateException("value required but not set")

/** Same as [nonNull], under the name the chat screen uses. */
fun <T> T?.requireValue(): T = nonNull()
