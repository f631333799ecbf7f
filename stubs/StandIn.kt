// Stand-in for the OSS bucket (files in a temp folder) and the doc-convert service (LibreOffice) on one port.
package stubs

import com.google.gson.Gson
import com.solneto.xbqsdk.net.constants.SysConfigEnum.ALIOSS_ENDPOINT
import com.sun.net.httpserver.HttpServer
import unnamed.SysConfigUtil
import java.io.File
import java.net.*
import java.nio.file.Files
import java.util.concurrent.CompletableFuture

object StandIn {
    private val root = Files.createTempDirectory("oss").toFile()
    private val tasks = mutableListOf<CompletableFuture<Any>>()

    val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", URI(SysConfigUtil.get(ALIOSS_ENDPOINT)).port), 0).apply {
        // No request signature is checked here, so any key pair works, whereas OSS rejects a bad
        // one.
        createContext("/") {
            val file = File(root, it.requestURI.path)
            if (it.requestMethod == "PUT") file.apply { parentFile.mkdirs() }.writeBytes(it.requestBody.readBytes())
            val found = file.isFile
            // Deleting a missing object gets 404 here, while OSS answers 204 either way.
            if (it.requestMethod == "DELETE") file.delete()
            it.sendResponseHeaders(if (found) 200 else 404, 0)
            it.responseBody.use { out -> if (found && it.requestMethod == "GET") out.write(file.readBytes()) }
        }
        createContext("/task/") {
            val taskId = it.requestURI.path.substringAfterLast('/')
            val data = if (taskId == "start") startTask(it.requestBody.reader().readText())
                else tasks[taskId.toInt()].getNow(mapOf("state" to "RUNNING"))
            it.sendResponseHeaders(200, 0)
            it.responseBody.writer().use { out -> Gson().toJson(mapOf("code" to 0, "data" to data), out) }
        }
        start()
    }

    private fun startTask(json: String): String {
        val fields = Regex("\"(\\w+)\":\"([^\"]*)\"").findAll(json).associate { it.groupValues[1] to it.groupValues[2] }
        val input = File(root, fields["bucketName"] + "/" + fields["objectName"])
        val toWord = fields["convertType"] == "html2word"
        tasks += CompletableFuture.supplyAsync<Any> {
            val log = ProcessBuilder("soffice", "--headless", "--convert-to", if (toWord) "docx:MS Word 2007 XML" else "html",
                "--outdir", input.parent, input.path).redirectErrorStream(true).start().inputStream.reader().readText()
            val output = input.resolveSibling(input.nameWithoutExtension + if (toWord) ".docx" else ".html")
            if (output.isFile) mapOf("state" to "SUCCESS", "outputFiles" to listOf(mapOf("objectName" to output.name)))
            else mapOf("state" to "FAILED", "failMessage" to log)
        }
        return "${tasks.size - 1}"
    }
}
