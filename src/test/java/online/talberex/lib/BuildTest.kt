/*
 * Builds AdviseActivity under Robolectric and checks two things: generated resource ids keep fixed
 * values, and the send button enables only once the trimmed text has ten characters.
 */
package online.talberex.lib

import online.talberex.lib.ui.AdviseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The build's chain: class paths, the linked resources and their pinned ids, through a real screen. */
@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @Test
    fun adviseScreenInflatesAndSendNeedsTenTrimmedCharacters() {
        assertEquals(2131296352, R.id.banner)
        assertEquals(2131492892, R.layout.activity_advise)
        val activity = Robolectric.buildActivity(AdviseActivity::class.java).setup().get()
        val send = activity.binding.send
        assertFalse(send.isEnabled)
        // Only nine characters remain after trimming, so send stays disabled despite the padding.
        activity.binding.etSearch.setText("  123456789    ")
        assertFalse(send.isEnabled)
        activity.binding.etSearch.setText("1234567890")
        assertTrue(send.isEnabled)
        // An enabled send button is drawn fully opaque.
        assertEquals(1f, send.alpha)
    }
}
