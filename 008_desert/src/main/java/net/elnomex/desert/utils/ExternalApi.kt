package net.elnomex.desert.utils

/** Marks classes that are part of the API for external use. */
@Target(AnnotationTarget.CLASS)
annotation class ExternalApi
