/*
 * Converts documents between HTML and Word by way of a remote conversion service. Each method
 * uploads the local source file to OSS and starts a conversion task that names the uploaded
 * object. It then gets the task's state through a ConvertTaskStateFetcher and downloads the first
 * output object into the target file. Both methods delete every object they upload or download,
 * and each step's failure is returned as an ApiResponse rather than thrown.
 */
package com.solneto.wordeditor.convert

import android.content.Context
import com.solneto.xbqsdk.net.base.ApiResponse
import com.solneto.xbqsdk.net.constants.SysConfigEnum
import com.solneto.xbqsdk.net.docconvert.dto.ConvertTypeEnum
import com.solneto.xbqsdk.net.docconvert.dto.StartTaskDto
import com.solneto.xbqsdk.net.docconvert.dto.TaskInputFileDto
import com.solneto.xbqsdk.net.docconvert.vo.ConvertStateEnum
import com.solneto.xbqsdk.util.coroutine.withScope
import unnamed.AliOss
import unnamed.ConvertTaskStateFetcher
import unnamed.DocConvert
import unnamed.DocConvertApi
import unnamed.SysConfigUtil
import unnamed.UriConverter
import java.io.File
import java.util.UUID

/**
 * aliOss holds both the uploaded inputs and the converted outputs, and docConvertApi starts tasks
 * and backs the state fetcher that each call creates.
 */
class DocConvertImpl(val context: Context,
                     private val docConvertApi: DocConvertApi,
                     private val aliOss: AliOss,
                     ) : DocConvert {

    /**
     * The upload keeps htmlFile's own name, so the object name comes from whatever upload returns
     * as its data.
     */
    override suspend fun htmlToWord(htmlFile: File, wordFile: File): ApiResponse = withScope{
        val bucketName = SysConfigUtil.get(SysConfigEnum.ALIOSS_BUCKET_NAME)
        val uri = UriConverter.file2Uri(htmlFile)
        //上传文件到oss
        val uploadResponse = aliOss.upload(uri, htmlFile.name, null)
        if (!uploadResponse.success()){
            // Nothing was stored, so there is nothing to delete before returning.
            return@withScope ApiResponse.fail(uploadResponse.code, uploadResponse.message)
        }
        val objectName = uploadResponse.data

        //提交转换任务
        val startTaskDto = StartTaskDto(ConvertTypeEnum.html2word).setInputFiles(listOf(
            TaskInputFileDto(bucketName, objectName, 0)
        ))
        val startTaskResponse = docConvertApi.startTask(startTaskDto)
        if (!startTaskResponse.success()){
            // No task will read the uploaded object, so it is removed before the failure is
            // returned.
            aliOss.delete(objectName)
            return@withScope ApiResponse.fail(startTaskResponse.code, startTaskResponse.message)
        }
        val taskStateFetcher = ConvertTaskStateFetcher(docConvertApi)
        // The task id arrives as response data and is parsed to Long; a success response with null
        // data throws here.
        val taskId = startTaskResponse.data!!.toLong()
        // The source object is deleted right after this call whatever the outcome, so the failure
        // branches below need no cleanup of it.
        val convertTaskResponse = taskStateFetcher.fetchTaskStatus(taskId)

        //删除源文件
        aliOss.delete(objectName)

        if (!convertTaskResponse.success()){
            return@withScope ApiResponse.fail(convertTaskResponse.code, convertTaskResponse.message)
        }
        val convertTask = convertTaskResponse.data!!
        // A FAILED task returns only the server's failMessage, with no code; any other state falls
        // through to the output check.
        if (convertTask.state == ConvertStateEnum.FAILED){
            return@withScope ApiResponse.fail(convertTask.failMessage)
        }
        val outputFiles = convertTask.outputFiles
        if (outputFiles.isNullOrEmpty()){
            return@withScope ApiResponse.fail("转换文件不存在")
        }
        // Only the first output object is downloaded and deleted.
        val outputFilePath = outputFiles.first().objectName

        //下载目标文件
        val downloadResponse = aliOss.download(outputFilePath, wordFile)

        //删除转换后的文件
        aliOss.delete(outputFilePath)

        // The download result is returned as it is; the converted object has already been deleted
        // whether or not the download succeeded.
        downloadResponse
    }

    /**
     * Same sequence as htmlToWord with word2html; each return@withScope targets the innermost
     * withScope, whose result becomes the outer result.
     */
    override suspend fun wordToHtml(wordFile: File, htmlFile: File): ApiResponse =
        withScope { val uri = UriConverter.file2Uri(wordFile)
          //上传文件到oss
          withScope { val bucketName = SysConfigUtil.get(SysConfigEnum.ALIOSS_BUCKET_NAME)
              // A 32-character lowercase hex name plus ".docx" makes the object name independent
              // of wordFile's name.
              val fileName = UUID.randomUUID().toString().replace("-", "").lowercase() + ".docx"
              val uploadResponse = aliOss.upload(uri, fileName, null)
              if (!uploadResponse.success()){
                  return@withScope ApiResponse.fail(uploadResponse.code, uploadResponse.message)
              }
              val objectName = uploadResponse.data

              //提交转换任务
              val startTaskDto = StartTaskDto(ConvertTypeEnum.word2html).setInputFiles(listOf(
                  TaskInputFileDto(bucketName, objectName, 0)
              ))
              val startTaskResponse = docConvertApi.startTask(startTaskDto)
              if (!startTaskResponse.success()){
                  aliOss.delete(objectName)
                  return@withScope ApiResponse.fail(startTaskResponse.code, startTaskResponse.message)
              }
              val taskStateFetcher = ConvertTaskStateFetcher(docConvertApi)
              val taskId = startTaskResponse.data!!.toLong()
              val convertTaskResponse = taskStateFetcher.fetchTaskStatus(taskId)

              //删除源文件
              aliOss.delete(objectName)

              if (!convertTaskResponse.success()){
                  return@withScope ApiResponse.fail(convertTaskResponse.code, convertTaskResponse.message)
              }
              val convertTask = convertTaskResponse.data!!
              if (convertTask.state == ConvertStateEnum.FAILED){
                  return@withScope ApiResponse.fail(convertTask.failMessage)
              }
              val outputFiles = convertTask.outputFiles
              if (outputFiles.isNullOrEmpty()){
                  return@withScope ApiResponse.fail("转换文件不存在")
              }
              val outputFilePath = outputFiles.first().objectName

              //下载目标文件
              val downloadResponse = aliOss.download(outputFilePath, htmlFile)

              //删除转换后的文件
              aliOss.delete(outputFilePath)

              downloadResponse
           }
        }
}
