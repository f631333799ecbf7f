/*
 * Turns a local file into a file-scheme Uri.
 */
package unnamed

import android.net.Uri
import java.io.File

object UriConverter {
    fun file2Uri(file: File) = Uri.fromFile(file)
}
