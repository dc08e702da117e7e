package com.norronor.app.base.api

import java.io.Serializable

/** Base of the request bodies sent as JSON. */
open class BaseRequest : Serializable
