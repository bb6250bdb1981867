/*
 * A stand-in for the Google Play store, for tests only: a BillingClient that sells nothing.
 * A test puts it in with @Config(shadows = ShadowBillingClientBuilder.class) and fills the catalogue.
 */
package playstore;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayStoreStandIn extends BillingClient {

  /** Product id to price, as the store lists them; set by the test. */
  public static final Map<String, String> catalogue = new LinkedHashMap<>();
  /** The store that the app's last build() made. */
  public static PlayStoreStandIn last;

  public final List<String> launched = new ArrayList<>();
  public final List<String> acknowledged = new ArrayList<>();
  private final PurchasesUpdatedListener listener;
  private boolean ready;

  PlayStoreStandIn(PurchasesUpdatedListener listener) {
    this.listener = listener;
    last = this;
  }

  public static BillingResult result(int responseCode) {
    return BillingResult.newBuilder().setResponseCode(responseCode).build();
  }

  @Override
  public void startConnection(BillingClientStateListener stateListener) {
    // Connects at once and reports OK on the calling thread, whereas the library's client binds to
    // the Play service and answers later.
    ready = true;
    stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
  }

  @Override
  public boolean isReady() {
    return ready;
  }

  @Override
  public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
    List<SkuDetails> found = new ArrayList<>();
    try {
      for (String sku : params.getSkusList()) {
        if (catalogue.containsKey(sku)) {
          found.add(new SkuDetails(new JSONObject().put("productId", sku)
              .put("type", params.getSkuType()).put("price", catalogue.get(sku)).toString()));
        }
      }
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
  }

  /** The flow stays unpaid: the user is taken to cancel, and nothing is sold. */
  @Override
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    // zzj() is the library's getter for the params' SkuDetails.
    for (SkuDetails skuDetails : params.zzj()) {
      launched.add(skuDetails.getSku());
    }
    // No purchase screen is shown here: the products are recorded, and USER_CANCELED with a null
    // purchase list goes straight to the builder's listener.
    listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
    return result(BillingResponseCode.USER_CANCELED);
  }

  /** Nothing is ever sold here, so no token is owned. */
  @Override
  public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                  AcknowledgePurchaseResponseListener responseListener) {
    // Records the token and answers ITEM_NOT_OWNED without contacting any store.
    acknowledged.add(params.getPurchaseToken());
    responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.ITEM_NOT_OWNED));
  }

  @Override
  public int getConnectionState() {
    // Unlike the library's client, these methods are not implemented and throw
    // UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  @Override
  public BillingResult isFeatureSupported(String feature) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Purchase.PurchasesResult queryPurchases(String skuType) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void endConnection() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params,
                                                PriceChangeConfirmationListener responseListener) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
    throw new UnsupportedOperationException();
  }
}
