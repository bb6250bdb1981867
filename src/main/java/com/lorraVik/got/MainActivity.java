/*
 * Hosts the navigation drawer and the main content container, and reacts to drawer selections.
 * onCreate finds the drawer fragment declared in the layout, wires it to the DrawerLayout, and
 * runs a launch-count check. That check, stored through Config, decides whether to show the rating
 * and support dialogs. Position 0 swaps the home fragment into the container. Positions 1 to 6
 * start an activity, a share chooser or a store search, then log an analytics event under
 * Params.ANALYTICS_MODULE.
 */
package com.lorraVik.got;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lorraVik.got.screens.AboutUs;
import com.lorraVik.got.screens.DonateActivityNew;
import com.lorraVik.got.screens.DummiesActivity;
import com.lorraVik.got.screens.HomeScreenFragment;

public class MainActivity extends AppCompatActivity
    implements NavigationDrawerFragment.NavigationDrawerCallbacks {

  public static final String SKU_DONATE1 = "got_donate_30";
  public static final String SKU_DONATE2 = "got_donate_60";
  public static final String SKU_DONATE3 = "got_donate_120";
  public static final String SKU_DONATE4 = "got_donate_240";
  public static final String SKU_DONATE5 = "got_donate_480";
  public static final String SKU_DONATE6 = "got_donate_960";
  /**
   * Static, and assigned in onCreate; onCreateOptionsMenu reads it, so it must be set before the
   * menu is built.
   */
  public static NavigationDrawerFragment mNavigationDrawerFragment;
  String TAG = "GOT";
  Context context;
  DrawerLayout drawerLayout;
  /**
   * Starts as the activity title, is changed by onSectionAttached and is shown by
   * restoreActionBar.
   */
  private CharSequence mTitle;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    context = this;
    // setContentView must run first, so the fragment declared in activity_main can be found for
    // setUp below.
    mNavigationDrawerFragment = (NavigationDrawerFragment)
        getSupportFragmentManager().findFragmentById(
            R.id.navigation_drawer);
    mTitle = getTitle();

    // Set up the drawer.

    drawerLayout = findViewById(R.id.drawer_layout);
    // Replaces the Up arrow with the drawer icon; taps on it arrive in onOptionsItemSelected as
    // android.R.id.home.
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer );
    mNavigationDrawerFragment
        .setUp(R.id.navigation_drawer, findViewById(R.id.drawer_layout));


    // Each run of onCreate counts as one launch.
    rateAppDialog();
    getSupportActionBar().setTitle("GOT Guide");
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  public void rateAppDialog() {

    // Worked trace: with stored counts 0 and 1, no dialog shows; at 2 only the rating dialog can
    // show; from 3 both can. The int overload is chosen here because 0 is a primitive literal.
    int appLaunchCount = Config.getInt("applaunchcount", 0, getApplicationContext());
    boolean showRate = Config.getBoolean("showRateDialog", true, getApplicationContext());
    boolean showSupport = Config.getBoolean("showSupportDialog", true, context);
    Log.d("", "appLaunchCount ::" + appLaunchCount);
    Log.d("", "showRateDialog ::" + showRate);
    // The two checks are independent, so from a count of 3 both dialogs may open in the same call.
    if (appLaunchCount > 1 && showRate) {
      Utils.enjoyingAppDialog(context);
    }
    if (appLaunchCount > 2 && showSupport) {
      showSupportDevDialog();
    }


    // The count stops at 5 and then stays there, so the thresholds stay met and only the two
    // stored flags can stop the dialogs.
    if (appLaunchCount < 5) {
      Config.putInt("applaunchcount", appLaunchCount + 1, getApplicationContext());
    }
  }

  public void showSupportDevDialog() {

    // The translucent theme without a title bar leaves all visible framing to the
    // support_developer_dialog layout.
    final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
    dialog.setContentView(R.layout.support_developer_dialog);
    TextView supportOkButton = dialog.findViewById(R.id.support_ok);
    TextView supportNoButton = dialog.findViewById(R.id.support_no);

    supportOkButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        startActivity(new Intent(MainActivity.this, DonateActivityNew.class));

        // Both buttons clear showSupportDialog, so the dialog is not offered again; only this one
        // also opens the donate screen.
        Config.putBoolean("showSupportDialog", false, context);
        dialog.dismiss();
      }
    });

    supportNoButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Config.putBoolean("showSupportDialog", false, context);
        dialog.dismiss();
      }
    });

    dialog.show();
  }

  void complain(String message) {
    Log.e(TAG, "**** GOT app Error: " + message);

  }


  @Override
  public void onNavigationDrawerItemSelected(int position) {
    FragmentManager fragmentManager = getSupportFragmentManager();

    // Hides the soft keyboard on every drawer selection, before any screen change.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    // A single bundle serves the switch; each non-home case puts one module name in it and logs it
    // after starting its screen.
    Bundle bundle = new Bundle();
    switch (position) {

      case 0:
        // The same tag string is used to look up the fragment and to add it in the replace below,
        // so the two must stay in step.
        Fragment home = getSupportFragmentManager().findFragmentByTag("HomeScreenFragment");
        // Skips the replace when home is already showing, so tapping Home again does not rebuild
        // it.
        if (home != null && home.isVisible()) {
          // already at home screen. do nothing

        } else {
          HomeScreenFragment homeScreenFragment = new HomeScreenFragment();
          // update the main content by replacing fragments
          fragmentManager.beginTransaction()

              .replace(R.id.container, homeScreenFragment, "HomeScreenFragment")

              .commit();


        }
        break;

      case 1:

        bundle.putString(Params.ANALYTICS_MODULE, Params.ANALYTICS_WORLD_MAP);
        Intent i = new Intent(context, DummiesActivity.class);
        // Cases 1 and 2 open the same activity; only the CONTENT_TYPE extra, an int from Params,
        // differs.
        i.putExtra(Params.CONTENT_TYPE, Params.WORLD_MAP);
        startActivity(i);
        Utils.logAnalyticsEvent(context, Params.ANALYTICS_MODULE, bundle);

        break;

      case 2:
        bundle.putString(Params.ANALYTICS_MODULE, Params.ANALYTICS_GUIDE);
        i = new Intent(context, DummiesActivity.class);
        i.putExtra(Params.CONTENT_TYPE, Params.GOT_GUIDE);
        startActivity(i);
        Utils.logAnalyticsEvent(context, Params.ANALYTICS_MODULE, bundle);

        break;

      case 3:
        bundle.putString(Params.ANALYTICS_MODULE, Params.ANALYTICS_DONATE);
        startActivity(new Intent(context, DonateActivityNew.class));
        Utils.logAnalyticsEvent(context, Params.ANALYTICS_MODULE, bundle);

        break;

      case 4:
        bundle.putString(Params.ANALYTICS_MODULE, Params.ANALYTICS_TELL_A_FRIEND);

        // A plain-text share is offered through a chooser. A missing handler is caught and
        // ignored, and the event is still logged.
        Intent mailintent = new Intent(android.content.Intent.ACTION_SEND);
        mailintent.setType("text/plain");
        mailintent.putExtra(android.content.Intent.EXTRA_SUBJECT,
            "Android app - Game of Thrones Guide");
        mailintent.putExtra(android.content.Intent.EXTRA_TEXT,
            getResources().getString(R.string.share_app_content));

        try {
          startActivity(Intent.createChooser(mailintent, "Select an App"));
        } catch (ActivityNotFoundException ex) {

        }
        Utils.logAnalyticsEvent(context, Params.ANALYTICS_MODULE, bundle);

        break;

      case 5:
        bundle.putString(Params.ANALYTICS_MODULE, Params.ANALYTICS_OTHER_APPS);
        this.openOtherApps();
        Utils.logAnalyticsEvent(context, Params.ANALYTICS_MODULE, bundle);

        break;

      case 6:

        bundle.putString(Params.ANALYTICS_MODULE, Params.ANALYTICS_CREDITS);
        startActivity(new Intent(context, AboutUs.class));
        Utils.logAnalyticsEvent(context, Params.ANALYTICS_MODULE, bundle);

        break;

    }


  }


  /**
   * Any ActivityNotFoundException is swallowed inside this method, so the caller in case 5 logs
   * its event whether or not a store opened.
   */
  private void openOtherApps() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("market://search?q=pub:Sample Publisher"));
    // With no app for market: URIs, nothing is shown.
    try {
      startActivity(intent);
    } catch (ActivityNotFoundException ex) {

    }
  }

  /**
   * Called from PlaceholderFragment.onAttach with that fragment's section number; values other
   * than 1 to 3 leave mTitle as it was.
   */
  public void onSectionAttached(int number) {
    switch (number) {
      case 1:
        mTitle = "Home";
        break;
      case 2:
        mTitle = "Profile";
        break;
      case 3:
        mTitle = "Reports";
        break;
    }
  }

  /**
   * Puts mTitle on the action bar with standard navigation and the title visible.
   */
  public void restoreActionBar() {
    ActionBar actionBar = getSupportActionBar();
    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    actionBar.setDisplayShowTitleEnabled(true);
    actionBar.setTitle(mTitle);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // While the drawer is closed, restores the action bar and returns true; while it is open, the
    // result comes from the superclass.
    if (!mNavigationDrawerFragment.isDrawerOpen()) {
      // Only show items in the action bar relevant to this screen
      // if the drawer is not showing. Otherwise, let the drawer
      // decide what to show in the action bar.

      restoreActionBar();
      return true;
    }
    return super.onCreateOptionsMenu(menu);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Respond to the action bar's Up/Home button
      case android.R.id.home:
        // The home button toggles the drawer at the START edge.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
          drawerLayout.closeDrawer(Gravity.START);
        } else {
          drawerLayout.openDrawer(Gravity.START);
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * A placeholder fragment containing a simple view.
   */
  public static class PlaceholderFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static PlaceholderFragment newInstance(int sectionNumber) {
      // The section number travels in the fragment arguments, which onAttach reads, so instances
      // are expected to come from here.
      PlaceholderFragment fragment = new PlaceholderFragment();
      Bundle args = new Bundle();
      args.putInt(ARG_SECTION_NUMBER, sectionNumber);
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      // Passing false leaves attaching the view to the container that receives it.
      View rootView = inflater.inflate(R.layout.fragment_main, container, false);
      return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
      // The cast requires the host activity to be a MainActivity.
      super.onAttach(activity);
      ((MainActivity) activity).onSectionAttached(
          getArguments().getInt(ARG_SECTION_NUMBER));
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[],
                                         int[] grantResults) {

  }
}
