package com.valvorix.module_injector

/** What a feature's component needs from the app; the app hands it in through DependencyProvider. */
interface ComponentDependencies
