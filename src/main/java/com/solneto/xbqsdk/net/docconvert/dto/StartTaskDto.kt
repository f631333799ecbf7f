/*
 * Request body for starting a conversion: the direction plus input files, which stay empty until
 * setInputFiles replaces them.
 */
package com.solneto.xbqsdk.net.docconvert.dto

enum class ConvertTypeEnum { html2word, word2html }

class TaskInputFileDto(val bucketName: String, val objectName: String?, val index: Int)

class StartTaskDto(val convertType: ConvertTypeEnum) {
    private var inputFiles = listOf<TaskInputFileDto>()

    fun setInputFiles(inputFiles: List<TaskInputFileDto>) = apply { this.inputFiles = inputFiles }
}
