/*
 * Sends a collect request through ArticleRepository on viewModelScope, marking reqState as loading
 * before the call and storing the response message after it.
 */
package online.talberex.lib.vm

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import online.talberex.lib.base.BaseViewModel
import online.talberex.lib.repository.ArticleRepository

/**
 * 文章相关操作，如收藏文章
 */
class ArticleViewModel : BaseViewModel() {

    private val articleRepository: ArticleRepository by lazy {
        ArticleRepository()
    }

    fun collectArticle(link: String, title: String?, cover: String?) {
        viewModelScope.launch {
            reqState.value?.inLoading = true
            // Setting the same object again notifies observers of the changed flag. If reqState
            // holds null, the flags are skipped and null is set again.
            reqState.value = reqState.value
            val response =
                articleRepository.collectArticle(
                    link,
                    title,
                    null,
                    cover
                )
            reqState.value?.inLoading = false
            reqState.value?.message = response.message
            reqState.value = reqState.value
        }
    }

}
