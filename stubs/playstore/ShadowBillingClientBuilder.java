/*
 * Part of the Play store stand-in, for tests only: makes BillingClient.newBuilder(…).build() hand
 * the app a PlayStoreStandIn instead of the library's client.
 */
package playstore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(BillingClient.Builder.class)
public class ShadowBillingClientBuilder {

  @RealObject
  private BillingClient.Builder realBuilder;
  private PurchasesUpdatedListener listener;

  @Implementation
  protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
    this.listener = listener;
    return realBuilder;
  }

  @Implementation
  protected BillingClient build() {
    return new PlayStoreStandIn(listener);
  }
}
