/*
 * Shared helpers read the latest toast and the stored user, fetch the app info, and empty the user
 * DataStore, which lasts for the whole JVM and so must be cleared after each test. The tests sign
 * in through LoginActivity against TestServer, check what the login screen refuses, and follow a
 * LoginObserver through a 401 answer and a logout. setUp fetches the app info first and only then
 * drops the held user, since that fetch restores any stored one.
 */
package online.talberex.lib.user

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.*
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import online.talberex.lib.*
import online.talberex.lib.R
import online.talberex.lib.base.BaseApp
import online.talberex.lib.data.UserData
import online.talberex.lib.manager.*
import online.talberex.lib.repository.*
import online.talberex.lib.store.STORE_KEY_USER_INFO
import online.talberex.lib.store.userInfoStore
import online.talberex.lib.ui.*
import online.talberex.lib.util.GsonUtil
import online.talberex.lib.util.RouterHelper
import online.talberex.lib.vm.AppInfoViewModel
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The text of the last KingToast shown. */
fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tvTip)?.text?.toString()

/**
 * Reads one snapshot of the store; null when no user entry exists.
 */
fun storedUser(): String? = runBlocking { BaseApp.instance.userInfoStore.data.first()[STORE_KEY_USER_INFO] }

/** Fetches the app info (and restores the stored user), waiting until it is done. */
fun fetchAppInfo() = AppInfoViewModel().run {
    requestAppInfo()
    // Fails the test if the app info never arrives.
    assertTrue(idleUntil { appInfoLiveData.value != null })
}

/** The stored user outlives a test (one DataStore per JVM): leave none behind. */
fun clearUser() {
    runBlocking { BaseApp.instance.userInfoStore.edit { it.clear() } }
    UserManager.userData = null
}

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun setUp() {
        TestServer.url
        fetchAppInfo()
        UserManager.userData = null
    }

    @After
    fun tearDown() = clearUser()

    private fun loginScreen() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun signInFromLoginScreenStoresUser() {
        val login = loginScreen()
        // Sign-in goes ahead only with the privacy box ticked.
        login.findViewById<CheckBox>(R.id.cbCheck)!!.isChecked = true
        login.findViewById<View>(R.id.llLogin)!!.performClick()
        assertTrue(idleUntil { login.isFinishing })
        val user = UserManager.userData!!
        assertEquals("${user.nickName},欢迎您", toast())
        assertEquals(user, GsonUtil.gson.fromJson(storedUser(), UserData::class.java))
        // The server's users file records the token it issued.
        assertTrue(File(TestServer.dataDir, "users.json").readText().contains(user.token))
        // the token goes out: a call that needs a user succeeds
        assertTrue(runBlocking { ArticleRepository().collectArticle("${TestServer.url}articles/1.html", "t", null, null) }.success)
        // restored from the store at start
        UserManager.userData = null
        fetchAppInfo()
        assertEquals(user, UserManager.userData)
    }

    @Test
    fun loginScreenRules() {
        // privacy box unticked: a toast, no sign-in
        val login = loginScreen()
        login.findViewById<View>(R.id.llLogin)!!.performClick()
        // The condition never holds, so this waits the full 500 and lets any background sign-in
        // run before the checks that nothing happened.
        idleUntil(500) { false }
        assertEquals("请先阅读并同意隐私政策", toast())
        assertNull(UserManager.userData)
        assertFalse(login.isFinishing)
        // privacy link: the article page with the configured URL
        login.findViewById<View>(R.id.tvPrivacy)!!.performClick()
        val article = nextStarted()!!
        assertEquals(ArticleActivity::class.java.name, article.component!!.className)
        // The privacy URL comes from the fetched app info.
        assertEquals("${TestServer.url}articles/privacy.html", article.getParcelableExtra<SinglePageInfo>("singlePageInfo")!!.webUrl)
        // already signed in: closes at once
        UserManager.userData = UserData("9", "n", "g", "h", "t")
        // A new login screen finishes during setup when a user is already held.
        assertTrue(loginScreen().isFinishing)
    }

    @Test
    fun unauthorizedAndLogoutClearUser() {
        val changes = mutableListOf<Boolean>()
        // A bare LifecycleOwner lets the test move the observer's lifecycle by hand.
        val owner = object : LifecycleOwner {
            val registry = LifecycleRegistry(this)
            override fun getLifecycle() = registry
        }
        owner.lifecycle.addObserver(LoginObserver(object : UserManager.ILoginStateListener {
            override fun onLoginStateChange(login: Boolean) { changes += login }
        }))
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        val expired = UserData("1", "n", "g", "h", "expired")
        UserManager.userData = expired
        // The plain assignment and setUserData with an equal copy together report a single true.
        UserManager.setUserData(expired.copy())
        assertEquals(listOf(true), changes)

        // 401: mapped, the user cleared, sign-in opened over the top activity
        Robolectric.buildActivity(Activity::class.java).setup()
        // A started activity gives the 401 handling a top activity to open sign-in over; the token
        // "expired" is not one the server issued, so the call returns 401.
        val response = runBlocking { DailyQuestionRepository().commentLike("1") }
        assertEquals(401, response.code)
        assertNull(UserManager.userData)
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals(listOf(true, false), changes)

        // logout clears the stored and the held user
        runBlocking { BaseApp.instance.userInfoStore.edit { it[STORE_KEY_USER_INFO] = GsonUtil.gson.toJson(expired) } }
        UserManager.userData = expired
        RouterHelper.router(BaseApp.instance, "king://androider/logout")
        assertTrue(idleUntil { UserManager.userData == null })
        // Logout leaves an empty string under the key rather than removing it.
        assertEquals("", storedUser())
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        // After ON_DESTROY the observer no longer reports, so this sign-in adds nothing to the
        // list.
        UserManager.userData = expired
        assertEquals(listOf(true, false, true, false), changes)
    }
}
