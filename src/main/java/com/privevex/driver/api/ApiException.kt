/*
 * A failed reply or step that carries the server's (or the step's) code and message.
 */
package com.privevex.driver.api

class ApiException(val code: Int, msg: String?) : Exception(msg)
