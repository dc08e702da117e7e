/*
 * Title and content of one notice, both typed non-null.
 */
package com.norronor.app.api

data class ReceiveNotifyResponse(val title: String, val content: String)
