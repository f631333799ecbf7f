/*
 * Task status as the service returns it; every field may be null.
 */
package com.solneto.xbqsdk.net.docconvert.vo

enum class ConvertStateEnum { RUNNING, SUCCESS, FAILED }

class TaskOutputFileVo(val objectName: String?)

class ConvertTaskVo(val state: ConvertStateEnum?, val failMessage: String?, val outputFiles: List<TaskOutputFileVo>?)
