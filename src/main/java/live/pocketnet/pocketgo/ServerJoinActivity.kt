/*
 * Shows connection progress while the inherited VPN flow runs, and once the tunnel is up starts
 * PacketService in client mode and opens another installed app. On failure it swaps the progress
 * wheel for an error text and a reconnect button. Pressing the button restores the wheel and calls
 * startVPN again.
 */
package live.pocketnet.pocketgo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.pnikosis.materialishprogress.ProgressWheel
import live.pocketnet.mc.presentation.view.utils.bindView

class ServerJoinActivity : VPNActivity() {

    val progress_text: TextView by bindView(R.id.progress_text)
    val btn_reconnect: Button by bindView(R.id.btn_reconnect)
    val progress: ProgressWheel by bindView(R.id.progress)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join)

        // Wires the @OnClick handler below to btn_reconnect.
        ButterKnife.bind(this)
    }

    override fun onConnected() = doStart()

    override fun onConnectFailed() {
        progress.visibility = View.INVISIBLE
        progress_text.text = "Can not connect to the vpn server , please try again later"
        btn_reconnect.visibility = View.VISIBLE
    }

    @OnClick(R.id.btn_reconnect) fun onReconnect() {
        progress.visibility = View.VISIBLE
        progress_text.text = "Connecting....."
        btn_reconnect.visibility = View.INVISIBLE

        startVPN()
    }

    /**
     * Called from onConnected, which VPNActivity can invoke more than once while the tunnel stays
     * up, so the service start and app launch may repeat.
     */
    fun doStart() {
        val intent = Intent(this, PacketService::class.java)
        val bundle = Bundle()
        // The client mode travels as a Serializable extra under MainActivity.KEY_TYPE.
        bundle.putSerializable(MainActivity.KEY_TYPE, PacketService.Type.CLIENT)
        intent.putExtras(bundle)
        startService(intent)

        // Null when the game is not installed
        val launchIntent = packageManager.getLaunchIntentForPackage("com.and.games505.Terraria")
        if (launchIntent != null) {
            startActivity(launchIntent)
        }
    }
}
