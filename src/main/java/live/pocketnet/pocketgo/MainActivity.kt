/*
 * Shows the home screen and sends each of four clickable layout areas to its own screen by
 * starting a new activity. The companion holds shared constants and key strings.
 */
package live.pocketnet.pocketgo

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.OnClick

class MainActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// The layout must be inflated before binding, because ButterKnife looks up the click
		// targets in it.
		setContentView(R.layout.activity_main)
		ButterKnife.bind(this)
	}

	@OnClick(R.id.ll_create) fun startCreateActivity() {
		startActivity(Intent(this, ServerCreateActivity::class.java))
	}

	@OnClick(R.id.ll_join) fun startJoinActivity() {
		startActivity(Intent(this, ServerJoinActivity::class.java))
	}

	@OnClick(R.id.ll_help) fun startHelpActivity() {
		startActivity(Intent(this, QAActivity::class.java))
	}

	@OnClick(R.id.ll_contact) fun startOfferWallActivity() {
		startActivity(
			Intent(
				this,
				OfferWallActivity::class.java
			)
		)
	}

	companion object {
		val PREPARE_VPN_SERVICE: Int = 0
		/**
		 * JvmStatic lets Java code read and set KEY as a static member. The other keys are mutable
		 * too.
		 */
		@JvmStatic var KEY: String = "key"
		var KEY_TYPE = "type"
		var KEY_NAME = "name"
		var KEY_SIZE = "size"
	}


}
