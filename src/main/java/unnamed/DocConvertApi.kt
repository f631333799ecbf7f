/*
 * Retrofit interface for the conversion service: startTask posts a StartTaskDto and getTask
 * fetches a task's state by numeric id, both wrapped in DataResponse.
 */
package unnamed

import com.solneto.xbqsdk.net.base.DataResponse
import com.solneto.xbqsdk.net.constants.SysConfigEnum.DOC_CONVERT_BASE_URL
import com.solneto.xbqsdk.net.docconvert.dto.StartTaskDto
import com.solneto.xbqsdk.net.docconvert.vo.ConvertTaskVo
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*

interface DocConvertApi {
    @POST("task/start")
    suspend fun startTask(@Body startTaskDto: StartTaskDto): DataResponse<String>

    @GET("task/{taskId}")
    suspend fun getTask(@Path("taskId") taskId: Long): DataResponse<ConvertTaskVo>

    companion object {
        // Retrofit rejects a base URL that does not end in a slash, so the configured value must
        // end with one.
        fun create(): DocConvertApi = Retrofit.Builder().baseUrl(SysConfigUtil.get(DOC_CONVERT_BASE_URL))
            .addConverterFactory(GsonConverterFactory.create()).build().create(DocConvertApi::class.java)
    }
}
