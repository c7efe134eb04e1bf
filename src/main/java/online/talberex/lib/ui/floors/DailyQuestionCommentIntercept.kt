/*
 * Prepares a daily-question comment's JSON for a DynamicView and wires up its like action. Before
 * returning, it reads the like record store synchronously and sets the like image and doLike route
 * from whether the current user already liked this comment. The registered router callback handles
 * doLike: it sends guests to the login screen, and otherwise calls the like API, stores the like
 * under a user-and-comment key, and rebinds the view with the liked image and an incremented
 * count.
 */
package online.talberex.lib.ui.floors

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import online.talberex.dynamicviewlib.view.DynamicView
import online.talberex.lib.base.BaseApp
import online.talberex.lib.manager.UserManager
import online.talberex.lib.repository.DailyQuestionRepository
import online.talberex.lib.store.likeRecordStore
import online.talberex.lib.ui.LoginActivity
import online.talberex.lib.ext.shortToast
import org.json.JSONObject

class DailyQuestionCommentIntercept:IDynamicViewIntercept{
    override fun onIntercept(dynamicView: DynamicView, data: String): String {

        dynamicView.setOnRouterCallback {context,router ->
            if(TextUtils.equals("doLike",router)){
                val userData = UserManager.userData
                userData ?: let {
                    shortToast("请先登录")

                    val intent = Intent(context, LoginActivity::class.java)
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if(context !is Activity){
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                    return@setOnRouterCallback
                }
                val jb = JSONObject(data)
                val id = jb.optString("id")
                val likeImageUrl = jb.optString("likeImageUrl")

                // This is parsed from the original data on each tap, so the shown count is the
                // stored count plus one; for example, 4 becomes 5.
                var likeCount = jb.optInt("likeCount", 0)

                GlobalScope.launch(Dispatchers.Main) {
                    val response = DailyQuestionRepository().commentLike(id)
                    if(!response.success){
                        BaseApp.instance.shortToast(response.message)
                        return@launch
                    }
                    // Remember the like per user and comment
                    val likeStore = BaseApp.instance.likeRecordStore
                    likeStore.edit {
                            it[stringPreferencesKey("${UserManager.userData?.id}_$id")] = "1"
                    }
                    jb.put("like", likeImageUrl)
                    jb.put("likeCount", ++likeCount)
                    jb.put("doLike", "-")
                    dynamicView.bindJson(jb)

                    BaseApp.instance.shortToast(response.message)
                }
            }
        }

        val jb = JSONObject(data)
        val id = jb.optString("id")
        val unLikeImageUrl = jb.optString("unLikeImageUrl")
        val likeImageUrl = jb.optString("likeImageUrl")

        var hasLike = false

        // Blocks the calling thread until the store's first snapshot arrives, because the result
        // has to be in the returned JSON.
        runBlocking {
            val flow = BaseApp.instance.likeRecordStore.data
            val likeData = flow.first()
            // The key is userId_commentId; with no logged-in user the template yields null_
            // followed by the id.
            hasLike = !TextUtils.isEmpty(likeData[stringPreferencesKey("${UserManager.userData?.id}_$id")])
        }

        jb.put("like", if(hasLike) likeImageUrl else unLikeImageUrl)
        // Liked comments get "-" instead of the doLike route, the same value set after a
        // successful like.
        jb.put("doLike", if(hasLike) "-" else "doLike")
        return jb.toString()
    }
}
