/*
 * Shows the credits with an activity whose onCreate only inflates the about_us layout and keeps no
 * other state.
 */
package com.lorraVik.got.screens;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorraVik.got.R;

/**
 * The credits screen.
 */
public class AboutUs extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about_us);
  }
}
