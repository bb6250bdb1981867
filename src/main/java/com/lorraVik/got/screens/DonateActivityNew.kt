/*
 * Runs a donation screen on Google Play Billing. On creation, six hidden buttons slide in one
 * after another while a billing client connects and queries in-app product details for six product
 * ids. Each product that comes back puts its price on the matching button and makes that button
 * start a purchase. Purchase results arrive in onPurchasesUpdated, which acknowledges each
 * purchase. The billing client is built in setupBillingClient, and every other billing method
 * relies on it being built first.
 */
package com.lorraVik.got.screens

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.lorraVik.got.Params
import com.lorraVik.got.R
import com.lorraVik.got.Utils

class DonateActivityNew : AppCompatActivity(), PurchasesUpdatedListener {

    var TAG = "GOT"
    var btnDonate1: Button? = null
    var btnDonate2: Button? = null
    var btnDonate3: Button? = null
    var btnDonate4: Button? = null
    var btnDonate5: Button? = null
    var btnDonate6: Button? = null
    var context: Context? = null
    private lateinit var billingClient: BillingClient

    /**
     * These ids are queried together and must match the strings in donateClicked exactly; a
     * product whose id has no branch there gets no button.
     */
    private val skuList = listOf(
        "got_donate_30",
        "got_donate_60",
        "got_donate_120",
        "got_donate_240",
        "got_donate_480",
        "got_donate_960"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.donations_page)
        context = this
        initUI()
        // Runs after initUI so the button fields are already set when the billing callback writes
        // prices into them.
        setupBillingClient()
        // The non-null assertion throws if the activity's theme provides no action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    private fun initUI() {
        Utils.setGOTTypeFace(context, findViewById<TextView>(R.id.tv_title))
        btnDonate1 = findViewById(R.id.btn_donate_1)
        btnDonate2 = findViewById(R.id.btn_donate_2)
        btnDonate3 = findViewById(R.id.btn_donate_3)
        btnDonate4 = findViewById(R.id.btn_donate_4)
        btnDonate5 = findViewById(R.id.btn_donate_5)
        btnDonate6 = findViewById(R.id.btn_donate_6)
        // Each button stays invisible until its own slide-in animation ends.
        btnDonate1?.visibility = View.INVISIBLE
        btnDonate2?.visibility = View.INVISIBLE
        btnDonate3?.visibility = View.INVISIBLE
        btnDonate4?.visibility = View.INVISIBLE
        btnDonate5?.visibility = View.INVISIBLE
        btnDonate6?.visibility = View.INVISIBLE

        // Delays rise from 100 ms to 1100 ms in steps of 200 ms, so buttons 1 through 6 appear in
        // that order, 200 ms apart.
        initAnime(btnDonate1, 100)
        initAnime(btnDonate2, 300)
        initAnime(btnDonate3, 500)
        initAnime(btnDonate4, 700)
        initAnime(btnDonate5, 900)
        initAnime(btnDonate6, 1100)

        var btnWriteReview = findViewById<TextView>(R.id.tv_write_review)
        btnWriteReview.paint.isUnderlineText = true
        btnWriteReview.setOnClickListener {
            Utils.logAnalyticsEvent(context, Params.ANALYTICS_WRITE_REVIEW_CLICKED, null)
            Utils.rateApp(context)
        }
    }

    /**
     * Handler() without arguments binds to the calling thread's looper, which is the main thread
     * when called from onCreate. The posted animation is not cancelled if the activity finishes
     * before the delay ends.
     */
    private fun initAnime(view: View?, delay: Int) {
        Handler().postDelayed(
            { animate(view, R.anim.in_from_right) },
            delay.toLong()
        )
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }


    /**
     * view!! throws if a button id was not found in the layout. The listener is attached right
     * after the animation starts and makes the view visible only when the animation ends.
     */
    private fun animate(view: View?, animationId: Int) {
        val animation = AnimationUtils.loadAnimation(context, animationId)
        view!!.startAnimation(animation)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(arg0: Animation) {
                view.visibility = View.VISIBLE
            }
        })
    }

    private fun setupBillingClient() {
        // The library requires enablePendingPurchases before the client can be built. This
        // activity receives every purchase result through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this)
            .enablePendingPurchases().setListener(this).build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // Products are loaded only on OK. Any other setup result leaves all buttons
                // without a price and without a click action.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d("", "Setup Billing Done")
                    loadAllSKUs()
                }
            }

            // No reconnect is attempted when the service disconnects.
            override fun onBillingServiceDisconnected() {
            }
        })
    }


    /**
     * Expression body: when the client is not ready, the method only prints a line and queries
     * nothing.
     */
    private fun loadAllSKUs() = if (billingClient.isReady) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(skuList)
            .setType(BillingClient.SkuType.INAPP)
            .build()
        billingClient.querySkuDetailsAsync(
            params,
            SkuDetailsResponseListener { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    for (skuDetails in skuDetailsList) {
                        donateClicked(skuDetails.sku, skuDetails)
                    }
                }
            })
    } else {
        println("Billing Client not ready")
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // Acknowledges every purchase only when the result is OK or ITEM_ALREADY_OWNED and the
        // list is non-null. USER_CANCELED and all other codes leave the purchases as they are.
        if ((billingResult.responseCode == BillingClient.BillingResponseCode.OK
                    || billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
            && purchases != null
        ) {
            for (purchase in purchases) {
                acknowledgePurchase(purchase.purchaseToken)
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        }
    }

    /**
     * Acknowledges one purchase by its token. The call is asynchronous, and its result comes back
     * in the lambda.
     */
    private fun acknowledgePurchase(purchaseToken: String) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        billingClient.acknowledgePurchase(acknowledgePurchaseParams) { billingResult ->
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
        }
    }

    /**
     * Logs the message as an error under TAG and shows it to the user as a toast.
     */
    fun complain(message: String) {
        Log.e(TAG, "**** Safe app Error: $message")
        Utils.showToast(message, context)
    }

    /**
     * Binds one product to its button. The button shows the localized price, and its click
     * listener captures this SkuDetails object. Until details arrive, a button has no listener, so
     * clicking it does nothing. Ids not listed below match no branch and are ignored.
     */
    private fun donateClicked(sku:String, skuDetails: SkuDetails) {
        when (sku) {
            "got_donate_30" -> {
                btnDonate1?.text = skuDetails.price
                btnDonate1?.setOnClickListener {
                    launchBillingFlow(skuDetails)
                }
            }
            "got_donate_60" -> {
                btnDonate2?.text = skuDetails.price
                btnDonate2?.setOnClickListener {
                    launchBillingFlow(skuDetails)
                }
            }
            "got_donate_120" -> {
                btnDonate3?.text = skuDetails.price
                btnDonate3?.setOnClickListener {
                    launchBillingFlow(skuDetails)
                }
            }
            "got_donate_240" -> {
                btnDonate4?.text = skuDetails.price
                btnDonate4?.setOnClickListener {
                    launchBillingFlow(skuDetails)
                }
            }
            "got_donate_480" -> {
                btnDonate5?.text = skuDetails.price
                btnDonate5?.setOnClickListener {
                    launchBillingFlow(skuDetails)
                }
            }
            "got_donate_960" -> {
                btnDonate6?.text = skuDetails.price
                btnDonate6?.setOnClickListener {
                    launchBillingFlow(skuDetails)
                }
            }
        }
    }

    /**
     * Logs the donate click to analytics, then opens the purchase UI over this activity. The
     * outcome is delivered to onPurchasesUpdated, not returned from this method.
     */
    private fun launchBillingFlow(skuDetails : SkuDetails) {
        Utils.logAnalyticsEvent(context, Params.ANALYTICS_DONATE_CLICKED, null)
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(skuDetails)
            .build()
        billingClient.launchBillingFlow(this, billingFlowParams)
    }

}
