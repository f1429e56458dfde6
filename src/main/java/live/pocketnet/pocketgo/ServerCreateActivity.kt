/*
 * This screen hosts a game. It stays behind a connecting view until the VPNActivity base reports a
 * connection, then shows a form for a name and a size. Start validates both, starts PacketService
 * in SERVER mode with them as extras, and then opens the game app by package name. A failed VPN
 * connect shows a reconnect button that calls startVPN again.
 */
package live.pocketnet.pocketgo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.pawegio.kandroid.toast
import com.pnikosis.materialishprogress.ProgressWheel
import live.pocketnet.mc.presentation.view.utils.bindView

class ServerCreateActivity : VPNActivity() {

    val et_name: EditText by bindView(R.id.et_name)
    val et_size: EditText by bindView(R.id.et_size)
    val ll_container: LinearLayout by bindView(R.id.ll_container)
    val rl_connecting: RelativeLayout by bindView(R.id.rl_connecting)
    val progress_text: TextView by bindView(R.id.progress_text)
    val progress: ProgressWheel by bindView(R.id.progress)
    val btn_reconnect: Button by bindView(R.id.btn_reconnect)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create)
        // This must follow setContentView so that the click bindings can find btn_start and
        // btn_reconnect.
        ButterKnife.bind(this)
    }

    override fun onConnected() {
        rl_connecting.visibility = View.GONE
        ll_container.visibility = View.VISIBLE
    }

    override fun onConnectFailed() {
        progress.visibility = View.INVISIBLE
        progress_text.text = "Can not connect to the vpn server , please try again later"
        btn_reconnect.visibility = View.VISIBLE
    }

    @OnClick(R.id.btn_reconnect)
    fun onReconnect() {
        progress.visibility = View.VISIBLE
        progress_text.text = "Connecting....."
        btn_reconnect.visibility = View.INVISIBLE
        startVPN()
    }

    @OnClick(R.id.btn_start)
    fun onStartClick() {
        // Any exception from doStart becomes a toast, including a failed game launch when
        // getLaunchIntentForPackage gives null; by then the service may already be started.
        try {
            doStart()
        } catch (e: Exception) {
            toast("Can not load game app. Please open the app by yourself.")
        }
    }

    fun doStart() {
        val name = et_name.text.toString()
        val size = et_size.text.toString()
        val sizeNumber = size.toIntOrNull()
        // For example, name "a" with size "12x" clears the name error and sets "Size must be a
        // number", and a blank size gets the empty message instead. toIntOrNull also accepts
        // negatives such as "-3".
        if (name.isEmpty() || sizeNumber == null) {
            et_name.error = if (name.isEmpty()) "Name must not be empty" else null
            et_size.error = if (size.isEmpty()) "Size must not be empty"
                else if (sizeNumber == null) "Size must be a number" else null
        } else {
            val intent = Intent(this, PacketService::class.java)
            val bundle = Bundle()
            // The keys and value types must match what PacketService.onStartCommand reads.
            bundle.putSerializable(MainActivity.KEY_TYPE, PacketService.Type.SERVER)
            bundle.putString(MainActivity.KEY_NAME, name)
            bundle.putInt(MainActivity.KEY_SIZE, sizeNumber)
            intent.putExtras(bundle)
            startService(intent)

            val intentGame = packageManager.getLaunchIntentForPackage("com.and.games505.Terraria")

            startActivity(intentGame)
        }
    }
}
