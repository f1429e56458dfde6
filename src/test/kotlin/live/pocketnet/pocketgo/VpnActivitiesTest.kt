package live.pocketnet.pocketgo

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import org.strongswan.android.logic.CharonVpnService
import org.strongswan.android.logic.VpnStateService

@RunWith(RobolectricTestRunner::class)
class VpnActivitiesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var vpn: VpnStateService

    /** Opens the screen with a new VpnStateService bound, as Android would bind it. */
    private fun <T : VPNActivity> open(screen: Class<T>): ActivityController<T> {
        vpn = Robolectric.buildService(VpnStateService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VpnStateService::class.java), vpn.onBind(null))
        val controller = Robolectric.buildActivity(screen).setup()
        assertEquals(VpnStateService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        idle()
        return controller
    }

    /** Accepts the VPN consent dialog, then runs the CharonVpnService that the screen started. */
    private fun runStartedVpn(activity: VPNActivity) {
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        val started = shadowOf(activity).nextStartedService
        assertEquals(CharonVpnService::class.java.name, started.component!!.className)
        Robolectric.buildService(CharonVpnService::class.java, started).create().startCommand(0, 1)
        idle()
    }

    private fun installGame() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME)
        shadowOf(app.packageManager).addResolveInfoForIntent(launcher, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = GAME; name = "$GAME.Main" }
        })
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(activity: VPNActivity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        idle()
    }

    private fun ServerCreateActivity.fill(name: String, size: String) {
        findViewById<EditText>(R.id.et_name)!!.setText(name)
        findViewById<EditText>(R.id.et_size)!!.setText(size)
    }

    @Test
    fun hostConnectsThenStartsServerAndGame() {
        installGame()
        val activity = open(ServerCreateActivity::class.java).get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_container)!!.visibility)
        runStartedVpn(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.rl_connecting)!!.visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_container)!!.visibility)

        activity.fill("World", "4")
        click(activity, R.id.btn_start)
        val packet = shadowOf(activity).nextStartedService
        assertEquals(PacketService::class.java.name, packet.component!!.className)
        assertEquals(PacketService.Type.SERVER, packet.getSerializableExtra(MainActivity.KEY_TYPE))
        assertEquals("World", packet.getStringExtra(MainActivity.KEY_NAME))
        assertEquals(4, packet.getIntExtra(MainActivity.KEY_SIZE, 0))
        assertEquals(GAME, shadowOf(activity).nextStartedActivity.`package`)
    }

    @Test
    fun hostFormRejectsBadInputAndMissingGame() {
        val activity = open(ServerCreateActivity::class.java).get()
        runStartedVpn(activity)
        val name = activity.findViewById<EditText>(R.id.et_name)!!
        val size = activity.findViewById<EditText>(R.id.et_size)!!

        activity.fill("", "")
        click(activity, R.id.btn_start)
        assertNotNull(name.error)
        assertNotNull(size.error)
        activity.fill("World", "")
        click(activity, R.id.btn_start)
        assertNull(name.error)
        assertNotNull(size.error)
        assertNull(shadowOf(activity).nextStartedService)

        activity.fill("World", "four")
        click(activity, R.id.btn_start)
        assertEquals("Size must be a number", size.error)
        assertNull(ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedService)

        ShadowToast.reset()
        activity.fill("World", "4")
        click(activity, R.id.btn_start)
        assertEquals(PacketService::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertEquals("Can not load game app. Please open the app by yourself.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun joinConnectsThenStartsClientAndGame() {
        installGame()
        val activity = open(ServerJoinActivity::class.java).get()
        runStartedVpn(activity)
        val packet = shadowOf(activity).nextStartedService
        assertEquals(PacketService::class.java.name, packet.component!!.className)
        assertEquals(PacketService.Type.CLIENT, packet.getSerializableExtra(MainActivity.KEY_TYPE))
        assertEquals(GAME, shadowOf(activity).nextStartedActivity.`package`)
    }

    @Test
    fun vpnErrorShowsReconnectWhichRetries() {
        for (screen in listOf(ServerCreateActivity::class.java, ServerJoinActivity::class.java)) {
            val activity = open(screen).get()
            shadowOf(activity).nextStartedActivityForResult // the first consent dialog, left unanswered
            vpn.reportError(VpnStateService.ErrorState.UNREACHABLE)
            val text = activity.findViewById<TextView>(R.id.progress_text)!!
            val reconnect = activity.findViewById<Button>(R.id.btn_reconnect)!!
            assertEquals("Can not connect to the vpn server , please try again later", text.text.toString())
            assertEquals(View.VISIBLE, reconnect.visibility)
            assertEquals(VpnStateService.ErrorState.NO_ERROR, vpn.errorState)

            click(activity, R.id.btn_reconnect)
            assertEquals("Connecting.....", text.text.toString())
            assertEquals(View.INVISIBLE, reconnect.visibility)
            assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.progress)!!.visibility)
            runStartedVpn(activity)
            assertEquals(VpnStateService.State.CONNECTED, vpn.state)
        }
    }

    @Test
    fun decliningVpnConsentShowsReconnect() {
        val activity = open(ServerJoinActivity::class.java).get()
        val consent = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btn_reconnect)!!.visibility)
        assertNull(shadowOf(activity).nextStartedService)
    }

    @Test
    fun leavingStopsPacketServiceAndDisconnects() {
        val controller = open(ServerJoinActivity::class.java)
        runStartedVpn(controller.get())
        shadowOf(app).nextStoppedService
        controller.pause().stop().destroy()
        assertEquals(PacketService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        assertEquals(VpnStateService.State.DISABLED, vpn.state)
        vpn.reportError(VpnStateService.ErrorState.UNREACHABLE) // the closed screen no longer listens
        assertEquals(VpnStateService.ErrorState.UNREACHABLE, vpn.errorState)
    }

    companion object {
        const val GAME = "com.and.games505.Terraria"
    }
}
