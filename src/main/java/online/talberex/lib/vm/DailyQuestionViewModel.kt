/*
 * Posts a voice comment, with optional text, for a daily question through the repository on the
 * view model's coroutine scope. The reqState loading flag is raised before the request and cleared
 * afterwards. The returned comment reaches commentLiveData, with a toast, only when the response
 * is successful and carries data.
 */
package online.talberex.lib.vm

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import online.talberex.lib.base.BaseLiveData
import online.talberex.lib.base.BaseViewModel
import online.talberex.lib.data.CommentData
import online.talberex.lib.ext.shortToast
import online.talberex.lib.repository.DailyQuestionRepository

class DailyQuestionViewModel : BaseViewModel() {
    val commentLiveData = BaseLiveData<CommentData>()

    private val dailyQuestionRepository by lazy { DailyQuestionRepository() }


    fun writeDailyQuestionComment(dqId: String, voiceUrl: String, voiceDuration: Int, content: String? = null) {
        viewModelScope.launch {
            // The safe call mutates the current state object and writes it back; if reqState holds
            // null, no loading flag is set.
            reqState.value = reqState.value?.apply { inLoading = true }

            val response = dailyQuestionRepository.writeDailyQuestionComment(dqId, voiceUrl, voiceDuration, content)

            response.data?.let {
                if (response.success) {
                    commentLiveData.value = it
                    shortToast("发布成功")
                }
            }

            // This runs whatever the outcome, so loading ends and the response message is exposed
            // even on failure.
            reqState.value = reqState.value?.apply {
                inLoading = false
                message = response.message
            }
        }
    }
}
