/*
 * Robolectric tests that drive MainActivity through its launches, drawer sections, action bar and
 * first-run prompts, and read the results from Config preferences, started intents, shown dialogs
 * and Analytics log lines. Before each test, firstLaunch resets the launch count and both prompt
 * flags. start builds the activity and drains the main looper, and pick and lastAnalyticsEvent,
 * which DonateActivityNewTest also imports, turn a drawer click into the started intent and the
 * last logged event. Tests that need a later launch raise applaunchcount before calling start.
 */
package com.lorraVik.got;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.lorraVik.got.screens.AboutUs;
import com.lorraVik.got.screens.DonateActivityNew;
import com.lorraVik.got.screens.DummiesActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private Context app;

  @Before
  public void firstLaunch() {
    // Config keeps its preferences across tests, so each test starts from a first launch.
    app = RuntimeEnvironment.getApplication();
    // With the count at zero, the next start is the first launch; tests set 2 or 3 here to reach
    // the third or fourth launch.
    Config.putInt("applaunchcount", 0, app);
    Config.putBoolean("showRateDialog", true, app);
    Config.putBoolean("showSupportDialog", true, app);
  }

  static MainActivity start() {
    // setup() runs create, start and resume; idling the looper afterwards runs any work posted
    // during them before the test looks at dialogs or fragments.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowLooper.idleMainLooper();
    return activity;
  }

  /** Picks a drawer section and returns the intent that it started, if any. */
  public static Intent pick(MainActivity activity, int position) {
    ListView sections = activity.findViewById(R.id.navigation_drawer);
    // The click reaches NavigationDrawerFragment's listener, which uses only the position, so a
    // null view is enough; the id passed is just the position again.
    sections.performItemClick(null, position, position);
    ShadowLooper.idleMainLooper();
    // getNextStartedActivity pops one recorded intent, so a section that starts nothing gives
    // null, and each call consumes the intent it returns.
    return shadowOf(activity).getNextStartedActivity();
  }

  public static String lastAnalyticsEvent() {
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Utils.ANALYTICS_TAG);
    // Utils.logAnalyticsEvent writes event + " " + bundle, so an event with a null bundle reads
    // "analytics_donate_clicked null"; null here means no event was logged at all.
    return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
  }

  /** Robolectric draws no frames: the drawer's slide is stepped here as drawing would. */
  static void slide(DrawerLayout drawer) {
    // Twenty 50 ms steps advance the clock by one second in all; computeScroll after each step
    // lets DrawerLayout move the drawer as it would on a drawn frame.
    for (int frame = 0; frame < 20; frame++) {
      ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
      drawer.computeScroll();
    }
  }

  @Test
  public void startShowsTitleIndicatorSectionsAndHome() {
    MainActivity activity = start();
    ActionBar actionBar = activity.getSupportActionBar();
    assertEquals("GOT Guide", actionBar.getTitle());
    // The up flag comes from NavigationDrawerFragment.setUp, which calls
    // setDisplayHomeAsUpEnabled(true).
    assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    Toolbar toolbar = activity.findViewById(androidx.appcompat.R.id.action_bar);
    // The action bar is a Toolbar, and its navigation icon's resource id shows that the drawer
    // indicator is in place.
    assertEquals(R.drawable.ic_drawer, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
    ListView sections = activity.findViewById(R.id.navigation_drawer);
    // The order must match drawer_sections, because pick and MainActivity both work by position:
    // position 1 is World Map, 6 is Credits.
    String[] names = {"Home", "World Map", "Guide", "Donate", "Tell a friend", "Other apps", "Credits"};
    assertEquals(names.length, sections.getCount());
    for (int i = 0; i < names.length; i++) {
      assertEquals(names[i], sections.getItemAtPosition(i));
    }
    // NavigationDrawerFragment calls selectItem(0) at first start, so the home fragment is
    // expected without any click.
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag("HomeScreenFragment").isVisible());
  }

  @Test
  public void launchCountStopsAtFiveAndPromptsShowFromThirdAndFourthLaunch() {
    // The dialog counts are cumulative because nothing is answered and both flags stay true.
    // Launches 1 and 2 show nothing, launch 3 shows the rate prompt (0 to 1), and from launch 4 on
    // each launch adds the rate and support prompts (1 to 3, 3 to 5, 5 to 7).
    int[] promptsShownSoFar = {0, 0, 1, 3, 5, 7};
    for (int launch = 1; launch <= 6; launch++) {
      start();
      // The count is expected to stop at 5, so launch 6 still reads 5.
      assertEquals(Math.min(launch, 5), Config.getInt("applaunchcount", 0, app));
      assertEquals(promptsShownSoFar[launch - 1], ShadowDialog.getShownDialogs().size());
    }
  }

  @Test
  public void eitherAnswerToTheRatePromptClearsItAndRatingOpensTheStorePage() {
    // A count of 2 makes this start the third launch, the first that shows the rate prompt.
    Config.putInt("applaunchcount", 2, app);
    MainActivity activity = start();
    // The positive button runs Utils.enjoyingAppDialog's listener, which clears showRateDialog
    // before it calls rateApp.
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(Config.getBoolean("showRateDialog", true, app));
    Intent store = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    // rateApp appends the package name, com.lorraVik.got, to the store link.
    assertEquals("market://details?id=com.lorraVik.got", store.getDataString());

    Config.putBoolean("showRateDialog", true, app);
    // The count is now 3, so this fourth launch also shows the support prompt;
    // getLatestAlertDialog still finds the rate prompt because the support prompt is not an
    // AlertDialog.
    start();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(Config.getBoolean("showRateDialog", true, app));

    // With no app for store links, rating shows nothing and still clears the prompt.
    Config.putBoolean("showRateDialog", true, app);
    // With checkActivities on, Robolectric throws ActivityNotFoundException for intents that no
    // activity resolves, which rateApp catches.
    shadowOf(activity.getApplication()).checkActivities(true);
    start();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    // The flag is cleared before rateApp runs, so a failed store link still leaves it false.
    assertFalse(Config.getBoolean("showRateDialog", true, app));
  }

  @Test
  public void supportPromptYesOpensDonateAndEitherButtonClearsIt() {
    // Count 3 makes this the fourth launch, and turning the rate flag off leaves the support
    // prompt as the only dialog.
    Config.putInt("applaunchcount", 3, app);
    Config.putBoolean("showRateDialog", false, app);
    MainActivity activity = start();
    Dialog support = ShadowDialog.getLatestDialog();
    // The support prompt is a plain Dialog with its own layout, so its buttons are found by id
    // rather than by DialogInterface constants.
    assertFalse(support instanceof AlertDialog);
    support.findViewById(R.id.support_ok).performClick();
    assertFalse(support.isShowing());
    assertFalse(Config.getBoolean("showSupportDialog", true, app));
    assertEquals(DonateActivityNew.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

    Config.putBoolean("showSupportDialog", true, app);
    // The count is 4 here, so this is the fifth launch; support still shows because its flag was
    // set back to true.
    activity = start();
    ShadowDialog.getLatestDialog().findViewById(R.id.support_no).performClick();
    assertFalse(Config.getBoolean("showSupportDialog", true, app));
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  @Test
  public void drawerSectionsOpenTheirScreensAndLogTheirModule() {
    MainActivity activity = start();
    Fragment home = activity.getSupportFragmentManager().findFragmentByTag("HomeScreenFragment");
    // Home starts no activity, keeps the same fragment instance and logs nothing.
    assertNull(pick(activity, 0));
    assertSame(home, activity.getSupportFragmentManager().findFragmentByTag("HomeScreenFragment"));
    assertNull(lastAnalyticsEvent());

    Intent worldMap = pick(activity, 1);
    assertEquals(DummiesActivity.class.getName(), worldMap.getComponent().getClassName());
    // A default of -1 makes a missing content_type extra fail the check instead of matching either
    // constant.
    assertEquals(Params.WORLD_MAP, worldMap.getIntExtra(Params.CONTENT_TYPE, -1));
    // Bundle.toString lists entries as key=value, so contains checks the module name inside the
    // logged bundle.
    assertTrue(lastAnalyticsEvent().contains("module_opened=analytics_world_map"));

    Intent guide = pick(activity, 2);
    assertEquals(DummiesActivity.class.getName(), guide.getComponent().getClassName());
    assertEquals(Params.GOT_GUIDE, guide.getIntExtra(Params.CONTENT_TYPE, -1));
    assertTrue(lastAnalyticsEvent().contains("module_opened=analytics_guide"));

    assertEquals(DonateActivityNew.class.getName(), pick(activity, 3).getComponent().getClassName());
    assertTrue(lastAnalyticsEvent().contains("module_opened=analytics_donate"));

    Intent chooser = pick(activity, 4);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, share.getAction());
    assertEquals("Android app - Game of Thrones Guide", share.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals(activity.getString(R.string.share_app_content), share.getStringExtra(Intent.EXTRA_TEXT));
    assertTrue(lastAnalyticsEvent().contains("module_opened=analytics_tell_a_friend"));

    // Other apps opens a market search for the publisher rather than one app's page.
    assertEquals("market://search?q=pub:Sample Publisher", pick(activity, 5).getDataString());
    assertTrue(lastAnalyticsEvent().contains("module_opened=analytics_other_apps"));

    assertEquals(AboutUs.class.getName(), pick(activity, 6).getComponent().getClassName());
    assertTrue(lastAnalyticsEvent().contains("module_opened=analytics_credits"));
    // Six sections logged one event each; Home logged none.
    assertEquals(6, ShadowLog.getLogsForTag(Utils.ANALYTICS_TAG).size());

    // With no app for store links, other apps shows nothing and still logs its module.
    shadowOf(activity.getApplication()).checkActivities(true);
    // The store link fails to start, so pick gives null, yet the module event is still logged,
    // bringing the count to 7.
    assertNull(pick(activity, 5));
    assertEquals(7, ShadowLog.getLogsForTag(Utils.ANALYTICS_TAG).size());
  }

  @Test
  public void upTogglesTheDrawerAndTheMenuAndSectionsSetTheTitle() {
    MainActivity activity = start();
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    // True means the home item was handled, which here toggles the drawer.
    assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
    slide(drawer);
    assertTrue(drawer.isDrawerOpen(Gravity.START));
    // isDrawerOpen asks the DrawerLayout about the container view passed to setUp.
    assertTrue(MainActivity.mNavigationDrawerFragment.isDrawerOpen());
    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    slide(drawer);
    assertFalse(drawer.isDrawerOpen(Gravity.START));
    activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
    slide(drawer);
    // selectItem closes the drawer before it reports the position, so the drawer opened above ends
    // closed.
    pick(activity, 0);
    slide(drawer);
    assertFalse(drawer.isDrawerOpen(Gravity.START));

    activity.getSupportActionBar().setTitle("elsewhere");
    // A null menu is passed, and the title is expected back at "GOT Guide".
    assertTrue(activity.onCreateOptionsMenu(null));
    assertEquals("GOT Guide", activity.getSupportActionBar().getTitle());

    String[] titles = {"Home", "Profile", "Reports"};
    for (int section = 1; section <= 3; section++) {
      // commitNow attaches the fragment before restoreActionBar runs; section numbers 1 to 3 are
      // expected to give the titles Home, Profile and Reports.
      activity.getSupportFragmentManager().beginTransaction()
          .add(MainActivity.PlaceholderFragment.newInstance(section), null).commitNow();
      activity.restoreActionBar();
      assertEquals(titles[section - 1], activity.getSupportActionBar().getTitle());
    }
  }

  @Test
  public void contentScreensShowTheWorldMapTheGuideAndTheCredits() {
    MainActivity main = start();
    // Feeding pick's intent to buildActivity starts DummiesActivity with the content_type extra
    // exactly as the drawer sent it.
    DummiesActivity worldMap = Robolectric.buildActivity(DummiesActivity.class, pick(main, 1)).setup().get();
    assertEquals("World Map", worldMap.getTitle());
    // isShown also needs every parent visible; DummiesActivity sets world_map VISIBLE and
    // guide_text GONE for the map.
    assertTrue(worldMap.findViewById(R.id.world_map).isShown());
    assertFalse(worldMap.findViewById(R.id.guide_text).isShown());

    DummiesActivity guide = Robolectric.buildActivity(DummiesActivity.class, pick(main, 2)).setup().get();
    assertEquals("Guide", guide.getTitle());
    assertFalse(guide.findViewById(R.id.world_map).isShown());
    assertTrue(guide.findViewById(R.id.guide_text).isShown());

    AboutUs credits = Robolectric.buildActivity(AboutUs.class, pick(main, 6)).setup().get();
    // The about_us layout's root is expected to be a TextView, the first child of the content
    // frame.
    TextView text = (TextView) ((android.view.ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals(credits.getString(R.string.credits_text), text.getText().toString());
    assertEquals("Credits", credits.getSupportActionBar().getTitle());
  }

  @Test
  public void configKeepsTypedValuesAndRefusesANullContext() {
    Config.putString("name", "Stark", app);
    Config.putInt("count", 7, app);
    Config.putBoolean("flag", true, app);
    assertEquals("Stark", Config.getString("name", null, app));
    assertEquals(7, Config.getInt("count", 0, app));
    assertTrue(Config.getBoolean("flag", false, app));
    try {
      Config.getInt("count", 0, null);
      // This throw lies inside the try but is not an IllegalArgumentException, so it escapes the
      // catch and fails the test when no exception is raised.
      throw new AssertionError("a null context was taken");
    } catch (IllegalArgumentException expected) {
    }
  }
}
