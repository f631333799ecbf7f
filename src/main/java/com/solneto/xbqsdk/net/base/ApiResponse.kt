/*
 * Code 0 means success; fail uses -1 when no code is given, and DataResponse adds an optional
 * payload.
 */
package com.solneto.xbqsdk.net.base

open class ApiResponse(val code: Int, val message: String?) {
    fun success() = code == 0

    companion object {
        fun fail(code: Int, message: String?) = ApiResponse(code, message)

        fun fail(message: String?) = fail(-1, message)
    }
}

class DataResponse<T>(code: Int, message: String?, val data: T? = null) : ApiResponse(code, message)
