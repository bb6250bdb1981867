package com.lorraVik.got;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class Utils {

  /**
   * The app has no analytics service here: events go to the Android log under this tag.
   */
  public static final String ANALYTICS_TAG = "Analytics";

  /**
   * The rate prompt. Either answer clears "showRateDialog", so it is not asked again.
   */
  public static void enjoyingAppDialog(final Context context) {
    DialogInterface.OnClickListener answered = new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        Config.putBoolean("showRateDialog", false, context);
        if (which == DialogInterface.BUTTON_POSITIVE) {
          rateApp(context);
        }
      }
    };
    new AlertDialog.Builder(context)
        .setMessage(R.string.rate_question)
        .setPositiveButton(R.string.rate_yes, answered)
        .setNegativeButton(R.string.rate_no, answered)
        .show();
  }

  /**
   * Opens the app's page in the store. With no app for market: URIs, nothing is shown.
   */
  public static void rateApp(Context context) {
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW,
          Uri.parse("market://details?id=" + context.getPackageName())));
    } catch (ActivityNotFoundException ex) {

    }
  }

  /**
   * Writes the event name and its bundle, which may be null, to the Android log.
   */
  public static void logAnalyticsEvent(Context context, String event, Bundle bundle) {
    Log.i(ANALYTICS_TAG, event + " " + bundle);
  }

  public static void showToast(String message, Context context) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
  }

  public static void setGOTTypeFace(Context context, TextView textView) {
    textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/got.ttf"));
  }
}
