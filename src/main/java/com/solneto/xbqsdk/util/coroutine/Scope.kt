package com.solneto.xbqsdk.util.coroutine

import kotlinx.coroutines.*

suspend fun <T> withScope(block: suspend CoroutineScope.() -> T) = withContext(Dispatchers.IO, block)
