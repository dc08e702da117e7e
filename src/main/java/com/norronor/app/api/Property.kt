package com.norronor.app.api

/** A server-held text (agreements, policies) under its key; the value is HTML. */
data class Property(val propertyKey: String?, val propertyValue: String?)
