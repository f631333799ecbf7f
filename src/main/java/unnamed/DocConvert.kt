/*
 * Contract for converting a file between HTML and Word, reporting the outcome as an ApiResponse.
 */
package unnamed

import com.solneto.xbqsdk.net.base.ApiResponse
import java.io.File

interface DocConvert {
    suspend fun htmlToWord(htmlFile: File, wordFile: File): ApiResponse

    suspend fun wordToHtml(wordFile: File, htmlFile: File): ApiResponse
}
