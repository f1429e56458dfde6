package live.pocketnet.pocketgo

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun eachMenuEntryStartsItsScreen() {
        assertTrue(RuntimeEnvironment.getApplication() is PGApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val entries = mapOf(
            R.id.ll_create to ServerCreateActivity::class.java,
            R.id.ll_join to ServerJoinActivity::class.java,
            R.id.ll_help to QAActivity::class.java,
            R.id.ll_contact to OfferWallActivity::class.java
        )
        for ((id, screen) in entries) {
            assertTrue(activity.findViewById<View>(id)!!.performClick())
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component!!.className)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun helpScreenShowsQuestionsAndAnswers() {
        val activity = Robolectric.buildActivity(QAActivity::class.java).setup().get()
        val scroll = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        val text = (scroll.getChildAt(0) as TextView).text.toString()
        assertTrue(text.contains("How do I host a game?"))
        assertTrue(text.contains("How do I join a game?"))
    }
}
