/*
 * Runs both conversion directions end to end against a local server started through StandIn, under
 * Robolectric so the Android OSS client has a context. Each test writes its files under target and
 * checks the converted content, and the last checks that failures come back as unsuccessful
 * responses rather than thrown exceptions.
 */
package com.solneto.wordeditor.convert

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import stubs.StandIn
import unnamed.*
import java.io.File
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class DocConvertImplTest {
    private val context = RuntimeEnvironment.getApplication()
    private val docConvert = DocConvertImpl(context, DocConvertApi.create(), AliOss(context))

    init {
        // Touching server initializes the object, which binds and starts the server before any
        // test runs.
        StandIn.server
    }

    @Test
    fun htmlToWord() = runBlocking {
        // Deleted first so a file left by an earlier run cannot pass the check.
        val word = File("target/a.docx").apply { delete() }
        assertTrue(docConvert.htmlToWord(File("target/a.html").apply { writeText("<p>Alpha</p><p>Beta</p>") }, word).success())
        val xml = ZipFile(word).use { it.getInputStream(it.getEntry("word/document.xml")).reader().readText() }
        assertTrue(xml.contains("Alpha") && xml.contains("Beta"))
    }

    @Test
    fun wordToHtml() = runBlocking {
        val html = File("target/b.html").apply { delete() }
        assertTrue(docConvert.wordToHtml(File("src/test/resources/sample.docx"), html).success())
        assertTrue(html.readText().contains("Delta"))
    }

    @Test
    fun failuresComeBackAsFailedResponses() = runBlocking {
        // Begins like a zip archive but holds nothing else, so it cannot be read as a Word
        // document.
        val broken = File("target/c.docx").apply { writeText("PK\u0003\u0004") }
        val failed = docConvert.wordToHtml(broken, File("target/c.html"))
        assertTrue(!failed.success() && failed.message!!.contains("could not be loaded"))
        assertTrue(!docConvert.htmlToWord(File("target/none.html"), File("target/d.docx")).success())
    }
}
