/*
 * Holds a read-only registry, keyed by floor item type, of interceptors that rewrite item data
 * before binding.
 */
package online.talberex.lib.ui.floors

object DynamicViewDataInterceptManager {

    val dynamicViewDataInterceptMap: Map<String, DailyQuestionCommentIntercept> =
            mutableMapOf<String, DailyQuestionCommentIntercept>().apply {
                put(
                        "dynamicView_dq_ans",DailyQuestionCommentIntercept()
                )

            }


}
