/*
 * An id, a name and a description, all typed non-null.
 */
package com.norronor.app.api

data class IdNameBean(val id: String, val name: String, val desc: String)
