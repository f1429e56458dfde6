package live.pocketnet.pocketgo

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import com.supersonic.mediationsdk.sdk.SupersonicFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OfferWallActivityTest {
    private val activity = Robolectric.buildActivity(OfferWallActivity::class.java).setup().get()
    private val adapter = activity.rv_gift.adapter as OfferWallActivity.Adapter

    /** The offer wall loads on a background thread and answers on the main looper. */
    private fun waitFor(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
        throw AssertionError("timed out")
    }

    private fun card(position: Int) =
        adapter.onCreateViewHolder(activity.rv_gift, 0).also { adapter.onBindViewHolder(it, position) }

    @Test
    fun listsGiftsAndShowsBalanceOnceLoaded() {
        assertSame(activity.progressDialog, ShadowDialog.getLatestDialog()) // shown while loading
        assertEquals(OfferWallActivity.Gift.values().size, adapter.itemCount)
        for (gift in OfferWallActivity.Gift.values()) {
            val card = card(gift.ordinal)
            assertEquals(gift.title, card.title.text)
            assertEquals("2500", card.coin.text)
            assertEquals(gift.imageRes, shadowOf(card.bgImage.drawable).createdFromResId)
        }

        waitFor { activity.tv_coin.text.isNotEmpty() }
        assertFalse(activity.progressDialog.isShowing)
        assertEquals("Offerwall loaded", ShadowToast.getTextOfLatestToast())
        assertEquals("0", activity.tv_coin.text)

        SupersonicFactory.getInstance().creditOfferwall(300)
        waitFor { activity.tv_coin.text == "300" }

        val buttons = ArrayList<View>()
        activity.window.decorView.findViewsWithText(buttons, "Earn coins", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(buttons.single().performClick())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Offerwall loaded", ShadowToast.getTextOfLatestToast())

        (0 until activity.toolBar.childCount).map { activity.toolBar.getChildAt(it) }
            .filterIsInstance<ImageButton>().single().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tappedCardComposesRedeemMail() {
        card(0).container.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:redeem@rewards.example", mail.dataString)
        assertEquals("Redeem Rewards", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Device Id:"))
    }
}
