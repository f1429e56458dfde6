package live.pocketnet.pocketgo

import android.os.Bundle
import android.support.v7.app.AppCompatActivity

/**
 * Questions and answers on hosting, joining and the VPN.
 */
class QAActivity : AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_qa)
	}
}
