/*
 * Robolectric tests of the donate screen, each opened from MainActivity's Donate section as a user
 * would. Tests without the ShadowBillingClientBuilder shadow get the library's own client and
 * expect the buttons untouched. Tests with it fill PlayStoreStandIn's static catalogue before
 * opening, then read the launched and acknowledged lists of the instance held in
 * PlayStoreStandIn.last.
 */
package com.lorraVik.got.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.Purchase;
import com.lorraVik.got.MainActivity;
import com.lorraVik.got.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import playstore.PlayStoreStandIn;
import playstore.ShadowBillingClientBuilder;

import static com.lorraVik.got.MainActivityTest.lastAnalyticsEvent;
import static com.lorraVik.got.MainActivityTest.pick;
import static playstore.PlayStoreStandIn.result;

@RunWith(RobolectricTestRunner.class)
public class DonateActivityNewTest {

  private static final int[] BUTTONS = {R.id.btn_donate_1, R.id.btn_donate_2, R.id.btn_donate_3,
      R.id.btn_donate_4, R.id.btn_donate_5, R.id.btn_donate_6};
  /**
   * SKUS pairs with BUTTONS by index: button i is expected to sell SKUS[i].
   */
  private static final String[] SKUS = {MainActivity.SKU_DONATE1, MainActivity.SKU_DONATE2,
      MainActivity.SKU_DONATE3, MainActivity.SKU_DONATE4, MainActivity.SKU_DONATE5,
      MainActivity.SKU_DONATE6};

  /** Opens the screen as a user does, from the drawer's Donate section. */
  private static DonateActivityNew open() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    return Robolectric.buildActivity(DonateActivityNew.class, pick(main, 3)).setup().get();
  }

  private static Purchase purchase(String token) throws Exception {
    // Only the purchase token matters to the acknowledgement checks; the signature is left empty.
    return new Purchase("{\"productId\":\"got_donate_30\",\"purchaseToken\":\"" + token + "\"}", "");
  }

  @Test
  public void opensWithUpTitleFontAndButtonsSlidingInOneAfterAnother() {
    DonateActivityNew activity = open();
    ActionBar actionBar = activity.getSupportActionBar();
    assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    Typeface font = ((TextView) activity.findViewById(R.id.tv_title)).getTypeface();
    assertEquals(Typeface.createFromAsset(activity.getAssets(), "fonts/got.ttf"), font);

    // Each step runs the next scheduled task: the visible buttons always lead, and grow by one.
    for (int shown = 0; shown < BUTTONS.length; ) {
      ShadowLooper looper = shadowOf(Looper.getMainLooper());
      // A zero next-task time means the queue is empty, so a button that never appears fails here
      // instead of looping forever.
      assertNotEquals("no task left", Duration.ZERO, looper.getNextScheduledTaskTime());
      looper.runOneTask();
      int visible = 0;
      // Trace: with shown at 0, one task runs and the first button appears, so visible is 1 and 1
      // - 0 <= 1 holds.
      while (visible < BUTTONS.length && activity.findViewById(BUTTONS[visible]).isShown()) {
        visible++;
      }
      for (int later = visible; later < BUTTONS.length; later++) {
        // Buttons not yet shown must be INVISIBLE, not GONE, so they still take their place in the
        // layout.
        assertEquals(View.INVISIBLE, activity.findViewById(BUTTONS[later]).getVisibility());
      }
      assertTrue(visible - shown <= 1);
      shown = visible;
    }

    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void withoutAStoreTheButtonsKeepTheirWordsAndDoNothing() {
    DonateActivityNew activity = open();
    for (int button : BUTTONS) {
      Button donate = activity.findViewById(button);
      // Without store prices the buttons keep the layout's text and get no click listener.
      assertEquals("Donate", donate.getText().toString());
      assertFalse(donate.hasOnClickListeners());
    }
  }

  @Test
  @Config(shadows = ShadowBillingClientBuilder.class)
  public void eachButtonShowsItsPriceAndLaunchesAnUnpaidFlowForItsProduct() {
    for (int i = 0; i < SKUS.length; i++) {
      // Prices run "€1.00" to "€6.00" by index, so each button's text can be matched to its
      // product.
      PlayStoreStandIn.catalogue.put(SKUS[i], "€" + (i + 1) + ".00");
    }
    DonateActivityNew activity = open();
    PlayStoreStandIn store = PlayStoreStandIn.last;
    for (int i = 0; i < BUTTONS.length; i++) {
      Button donate = activity.findViewById(BUTTONS[i]);
      assertEquals("€" + (i + 1) + ".00", donate.getText().toString());
      donate.performClick();
      assertEquals("analytics_donate_clicked null", lastAnalyticsEvent());
      // Each click adds one entry in order, so entry i belongs to button i.
      assertEquals(SKUS[i], store.launched.get(i));
    }
    // Every flow ends USER_CANCELED with a null purchase list, so nothing reaches acknowledgement.
    assertTrue(store.acknowledged.isEmpty());
  }

  @Test
  @Config(shadows = ShadowBillingClientBuilder.class)
  public void purchasesAreAcknowledgedOnlyWhenOkOrAlreadyOwned() throws Exception {
    DonateActivityNew activity = open();
    PlayStoreStandIn store = PlayStoreStandIn.last;
    // Trace: OK with a and b acknowledges both, ITEM_ALREADY_OWNED with c acknowledges c, OK with
    // a null list adds nothing, and USER_CANCELED with d is skipped, which leaves [a, b, c].
    activity.onPurchasesUpdated(result(BillingResponseCode.OK), Arrays.asList(purchase("a"), purchase("b")));
    activity.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), Arrays.asList(purchase("c")));
    activity.onPurchasesUpdated(result(BillingResponseCode.OK), null);
    activity.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), Arrays.asList(purchase("d")));
    assertEquals(Arrays.asList("a", "b", "c"), store.acknowledged);
  }

  @Test
  public void writeReviewIsUnderlinedLogsAndOpensTheStorePage() {
    DonateActivityNew activity = open();
    TextView review = activity.findViewById(R.id.tv_write_review);
    assertTrue((review.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
    review.performClick();
    assertEquals("analytics_write_review_clicked null", lastAnalyticsEvent());
    // The review link opens the same store details page as the rate prompt.
    assertEquals("market://details?id=com.lorraVik.got",
        shadowOf(activity).getNextStartedActivity().getDataString());
  }
}
