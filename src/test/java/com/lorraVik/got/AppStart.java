package com.lorraVik.got;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, with Robolectric as its host: starts the manifest's launcher activity and prints
 * what its screen shows. Not one of the tests; the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test
  public void start() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Class<? extends Activity> launcher =
        Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    AppCompatActivity activity =
        (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    System.out.println("Title: " + activity.getSupportActionBar().getTitle());
    ListView sections = activity.findViewById(R.id.navigation_drawer);
    for (int i = 0; i < sections.getCount(); i++) {
      System.out.println("Section: " + sections.getItemAtPosition(i));
    }
  }
}
