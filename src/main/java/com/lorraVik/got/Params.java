/*
 * Holds shared constants. The int codes are passed as the CONTENT_TYPE intent extra to pick what
 * DummiesActivity shows. The strings are analytics values that MainActivity logs with
 * Utils.logAnalyticsEvent.
 */
package com.lorraVik.got;

public class Params {
  /**
   * World map is 0 and guide is 1; MainActivity sends these two as CONTENT_TYPE.
   */
  public static final int WORLD_MAP = 0;
  public static final int GOT_GUIDE = 1;
  public static final int FAMILY_TREE = 2;
  public static final int OTHERS = 3;
  /**
   * Used both as the bundle key and as the event name when MainActivity logs a drawer selection.
   */
  public static final String ANALYTICS_MODULE = "module_opened";
  public static final String ANALYTICS_WORLD_MAP = "analytics_world_map";
  public static final String ANALYTICS_GUIDE = "analytics_guide";
  public static final String ANALYTICS_DONATE = "analytics_donate";
  public static final String ANALYTICS_SEARCHED_FOR = "analytics_searched_for";
  public static final String ANALYTICS_DONATE_CLICKED = "analytics_donate_clicked";
  public static final String ANALYTICS_WRITE_REVIEW_CLICKED = "analytics_write_review_clicked";
  public static final String ANALYTICS_OTHER_APPS = "analytics_other_apps";
  public static final String ANALYTICS_CREDITS = "analytics_credits";
  public static final String ANALYTICS_TELL_A_FRIEND = "analytics_tell_a_friend";
  public static final String ANALYTICS_SEARCH_GUIDE = "analytics_search_guide";
  public static final String ANALYTICS_SEARCH_HOUSE = "analytics_search_house";
  public static final String FAMILY = "family";
  public static final String CONTENT_TYPE = "content_type";

}
