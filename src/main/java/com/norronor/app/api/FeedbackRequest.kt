/*
 * Feedback body holding only the text the user wrote, as content.
 */
package com.norronor.app.api

import com.norronor.app.base.api.BaseRequest

data class FeedbackRequest(val content: String) : BaseRequest()
