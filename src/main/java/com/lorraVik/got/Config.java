/*
 * Keeps one app-wide SharedPreferences instance and its editor in static fields, so typed get and
 * put helpers can read and write settings from anywhere. Each helper first calls getSharedObject
 * with the caller's context. That call builds the cache once, from the default preferences of the
 * first non-null context it receives. Writes go through the one shared editor and are committed at
 * once.
 */
package com.lorraVik.got;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Config {

  public static Context context;
  private static SharedPreferences sp;
  private static SharedPreferences.Editor edit;

  /**
   * Throws on a null context on every call, even after the cache exists. Otherwise it fills sp and
   * edit only while sp is null, so contexts passed later are not used.
   */
  public static void getSharedObject(Context ctx) {
    if (ctx == null) {

      throw new IllegalArgumentException("Please provide a context for using this class methods.");
    } else {

      if (sp == null) {
        sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        edit = sp.edit();
      }
    }
  }


  public static void setContext(Context context) {
    if (context != null) {
      Config.context = context;

    }
  }


  public static int getInt(String key, Integer i, Context ctx) {
    getSharedObject(ctx);
    return sp.getInt(key, i);
  }

  public static int getInt(String key, int i, Context ctx) {
    getSharedObject(ctx);
    return sp.getInt(key, i);
  }

  public static String getString(String key, String i, Context ctx) {
    getSharedObject(ctx);
    return sp.getString(key, i);
  }

  /**
   * Each put is synchronized because every writer stages and commits on the same static editor.
   * commit() writes the change before the method returns.
   */
  public static synchronized void putInt(String key, Integer i, Context ctx) {
    getSharedObject(ctx);
    edit.putInt(key, i);
    edit.commit();
  }

  /*
   * Get and put boolean into SP
   */
  public static boolean getBoolean(String key, boolean b, Context ctx) {
    getSharedObject(ctx);
    return sp.getBoolean(key, b);
  }

  public static synchronized void putBoolean(String key, boolean b, Context ctx) {
    getSharedObject(ctx);
    edit.putBoolean(key, b);
    edit.commit();
  }


  public static synchronized void putInt(String key, int i, Context ctx) {
    getSharedObject(ctx);
    edit.putInt(key, i);
    edit.commit();
  }


  public static synchronized void putString(String key, String i, Context ctx) {
    getSharedObject(ctx);
    edit.putString(key, i);
    edit.commit();
  }
}
