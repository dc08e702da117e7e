package app.core.framework.model

/**
 * Looks at each result of a model call: when [shouldHandle] says so (e.g. an expired sign-in),
 * [handle] runs, and [shouldRetry] on its outcome decides whether the call runs again.
 */
interface ResultInterceptor<I, O> {
    fun shouldHandle(result: I): Boolean

    fun handle(): O?

    fun shouldRetry(handled: O?): Boolean
}
