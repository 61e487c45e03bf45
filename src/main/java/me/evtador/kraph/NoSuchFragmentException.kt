package me.evtador.kraph

/**
 * An exception thrown when a fragment cannot be found.
 */
class NoSuchFragmentException : Exception()
