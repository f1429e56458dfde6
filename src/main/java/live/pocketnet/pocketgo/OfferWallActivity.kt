/*
 * Shows a list of gift cards priced in coins, with a coin balance that comes from the Supersonic
 * offerwall SDK. onCreate sets up the list and a loading dialog, then initSupersonic creates the
 * SDK agent on a background thread, registers a listener and starts initialization with the
 * device's advertising id. The listener updates the balance label, closes the dialog and shows
 * toasts on the UI thread. Tapping a card composes an email request that carries the advertising
 * id. The agent is set asynchronously, so onPause and onSupersonicClick check that it is
 * initialized before using it.
 */
package live.pocketnet.pocketgo

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.pawegio.kandroid.inflateLayout
import com.pawegio.kandroid.runAsync
import com.pawegio.kandroid.toast
import com.supersonic.adapters.supersonicads.SupersonicConfig
import com.supersonic.mediationsdk.logger.SupersonicError
import com.supersonic.mediationsdk.sdk.OfferwallListener
import com.supersonic.mediationsdk.sdk.Supersonic
import com.supersonic.mediationsdk.sdk.SupersonicFactory

import live.pocketnet.mc.presentation.view.utils.bindView

class OfferWallActivity : AppCompatActivity() {

    val rv_gift by bindView<RecyclerView>(R.id.rv_gift)
    val tv_coin by bindView<TextView>(R.id.tv_coin)
    val toolBar by bindView<Toolbar>(R.id.toolBar)

    /**
     * Assigned only inside initSupersonic's runAsync block. Reading it before that work has run
     * throws.
     */
    lateinit var mMediationAgent: Supersonic

    /**
     * The fixed catalogue that Adapter shows in declaration order. coinCount is shown as the
     * price, and -1 hides the coin row.
     */
    enum class Gift(var title: String, var imageRes: Int, var coinCount: Int) {
        APPLE("iTunes Gift Card $25", R.drawable.gift_cover_itunes_card_25, 2500),
        AMAZON("Amazon Live Gift Card $25", R.drawable.gift_cover_amazon_card_25, 2500),
        GOOGLE("Google Play Gift Card $25", R.drawable.gift_cover_google_card_25, 2500),
        XBOX("Xbox Gift Card $25", R.drawable.gift_cover_xbox_card, 2500),
        PAYPAL("PayPal Gift Card $25", R.drawable.gift_cover_paypal_card, 2500)
    }

    lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_offerwall)

        rv_gift.layoutManager = LinearLayoutManager(this)
        rv_gift.addItemDecoration(SpaceItemDecoration())
        rv_gift.adapter = Adapter()

        toolBar.setNavigationOnClickListener { finish() }

        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Offerwall SDK is loading")

        // Must come after the dialog is created, because initSupersonic shows it at once.
        initSupersonic()
    }

    override fun onPause() {
        super.onPause()
        // Skips the agent while the background setup has not assigned it, since touching the
        // lateinit field then would throw.
        if (::mMediationAgent.isInitialized) mMediationAgent.onPause(this)
    }

    fun initSupersonic() {
        progressDialog.show()
        // SDK setup and the advertising id lookup run off the main thread, because the advertising
        // id client refuses to run on the main thread.
        runAsync {
            mMediationAgent = SupersonicFactory.getInstance()
            mMediationAgent.setOfferwallListener(object : OfferwallListener{
                // totalCredits is the running balance, so the label is replaced rather than
                // incremented. Returning true tells the SDK the credit was accepted. The listener
                // may fire off the main thread, so views, dialogs and toasts go via runOnUiThread.
                override fun onOfferwallAdCredited(credits: Int, totalCredits: Int, totalCreditsFlag: Boolean): Boolean {
                    // you MUST return BOOLEAN indicating if the credit have received
                    //        successfully or not.
                    runOnUiThread {
                        tv_coin.text = "$totalCredits"
                    }
                    return true
                }

                // Runs on the UI thread. It dismisses the dialog only if it is still showing, then
                // asks the SDK for the current credit balance.
                override fun onOfferwallInitSuccess() = runOnUiThread {
                    toast("Offerwall loaded")
                    if(progressDialog.isShowing) progressDialog.dismiss()
                    // the Offerwall is ready and can be shown.
                    mMediationAgent.getOfferwallCredits()
                }

                // The error is nullable. Calling toString on null in Kotlin gives the text "null",
                // so a toast appears either way.
                override fun onOfferwallShowFail(error: SupersonicError?) {
                    // the OW window have failed to load
                    runOnUiThread { toast(error.toString()) }
                }

                override fun onOfferwallClosed() {
                    // the end user has closed the OW window.
                }

                override fun onGetOfferwallCreditsFail(error: SupersonicError?) {
                    // requesting the credit balance has failed.
                    runOnUiThread { toast(error.toString()) }
                }

                override fun onOfferwallOpened() {
                    // the OW window have been displayed to the end user.
                }

                override fun onOfferwallInitFail(error: SupersonicError?) = runOnUiThread {
                    // the SDK have received an error and has failed to initialize.
                    if(progressDialog.isShowing) progressDialog.dismiss()
                    toast(error.toString())
                }

            })

            // Set before initOfferwall so that the setting is in place when initialization starts.
            SupersonicConfig.getConfigObj().setClientSideCallbacks(true)
            // getID runs here on the background thread and may pass null when no advertising id
            // can be read.
            mMediationAgent.initOfferwall(this@OfferWallActivity, "YOUR_SUPERSONIC_APP_KEY", getID())
        }
    }

    /**
     * Takes a View, the signature a layout onClick attribute needs. Does nothing until the agent
     * exists.
     */
    fun onSupersonicClick(v: View) {
        if (::mMediationAgent.isInitialized) mMediationAgent.showOfferwall()
    }
    fun onNativeXClick(v: View) {

    }

    /**
     * Blocks while it queries Google Play services, so both callers run it inside runAsync. Any
     * failure is printed and gives null, as does a missing id.
     */
    fun getID(): String? {
        var adInfo: AdvertisingIdClient.Info? = null
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return adInfo?.id
    }

    /**
     * Rows come straight from Gift.values(), so position i shows the i-th declared gift, and the
     * row count equals the number of entries.
     */
    inner class Adapter : RecyclerView.Adapter<ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(inflateLayout(R.layout.viewholder_offerwall))
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            viewHolder.title.text = Gift.values()[position].title

            viewHolder.bgImage.setImageResource(Gift.values()[position].imageRes)

            // A count of -1 hides the coin row. Any other count is written as the price; for
            // example, 2500 shows "2500".
            if(Gift.values()[position].coinCount == -1) {
                viewHolder.coinContainer.visibility = View.GONE
            } else viewHolder.coin.text = Gift.values()[position].coinCount.toString()

            // Each tap builds the email inside runAsync, because the body includes the advertising
            // id and that lookup blocks.
            viewHolder.container.setOnClickListener {
                runAsync {
                    // ACTION_SENDTO with a mailto URI limits the handling apps to email clients.
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:redeem@rewards.example")
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Redeem Rewards")
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        "Device Id:${getID()} \nrequest to redeem a gift card."
                    )
                    startActivity(intent)
                }
            }
        }

        override fun getItemCount(): Int {
            return Gift.values().size
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val container by bindView<CardView>(R.id.cv_container)
        val title by bindView<TextView>(R.id.tv_title)
        val coin by bindView<TextView>(R.id.tv_coin)
        val coinContainer by bindView<LinearLayout>(R.id.ll_coin)
        val bgImage by bindView<ImageView>(R.id.iv_bg)

        init {
            val screenWidth = resources.displayMetrics.widthPixels
            val paddingWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                resources.displayMetrics
            ).toInt()

            // The 10dp on each side matches the left and right insets of SpaceItemDecoration.
            // Example: a 1080px screen at density 3 gives 1080 - 2*30 = 1020px wide and
            // 1020*300/620 = 493px tall, with integer division dropping the fraction.
            val imageWidth = screenWidth - paddingWidth * 2

            // keep the cover image at its 620x300 aspect ratio
            bgImage.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                imageWidth * 300 / 620
            )


        }
    }

    /**
     * Adds 10dp above each item and at its left and right, with nothing below.
     */
    inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // applyDimension converts dp to pixels for the current density, and toInt truncates.
            // For example, 10dp at density 2.625 is 26.25, which becomes 26.
            outRect.top = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                resources.displayMetrics
            ).toInt()

            outRect.left = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                resources.displayMetrics
            ).toInt()

            outRect.right = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                resources.displayMetrics
            ).toInt()
        }

    }

}
