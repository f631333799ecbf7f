package unnamed

import com.solneto.xbqsdk.net.docconvert.vo.ConvertStateEnum.RUNNING
import kotlinx.coroutines.delay

/** Polls a task until it leaves the running state or a query fails. */
class ConvertTaskStateFetcher(private val docConvertApi: DocConvertApi) {
    suspend fun fetchTaskStatus(taskId: Long) = run {
        var response = docConvertApi.getTask(taskId)
        while (response.success() && response.data?.state == RUNNING) {
            delay(500)
            response = docConvertApi.getTask(taskId)
        }
        response
    }
}
