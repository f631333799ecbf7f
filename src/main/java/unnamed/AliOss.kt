/*
 * Wraps an OSS client for one bucket, with endpoint, bucket and key pair read from sysconfig when
 * an instance is built. Upload, download and delete each run through call, which wraps a result in
 * a code-0 DataResponse and turns any Exception into code -1 with its message, so callers check
 * success() instead of catching.
 */
package unnamed

import android.content.Context
import android.net.Uri
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.*
import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.constants.SysConfigEnum.*
import java.io.File

class AliOss(context: Context) {
    private val bucketName = SysConfigUtil.get(ALIOSS_BUCKET_NAME)
    private val client = OSSClient(context, SysConfigUtil.get(ALIOSS_ENDPOINT), OSSPlainTextAKSKCredentialProvider(
        SysConfigUtil.get(ALIOSS_ACCESS_KEY_ID), SysConfigUtil.get(ALIOSS_ACCESS_KEY_SECRET)))

    fun upload(uri: Uri, objectName: String, progressCallback: OSSProgressCallback<PutObjectRequest>?) = call {
        client.putObject(PutObjectRequest(bucketName, objectName, uri).apply { setProgressCallback(progressCallback) })
        objectName
    }

    fun download(objectName: String?, file: File) = call {
        // The whole object is read into memory before the file is written, and the stream is
        // closed even if reading fails.
        file.writeBytes(client.getObject(GetObjectRequest(bucketName, objectName)).objectContent.use { it.readBytes() })
    }

    fun delete(objectName: String?) = call { client.deleteObject(DeleteObjectRequest(bucketName, objectName)) }

    private inline fun <T> call(block: () -> T) = try {
        DataResponse(0, null, block())
    } catch (e: Exception) {
        DataResponse(-1, e.message)
    }
}
