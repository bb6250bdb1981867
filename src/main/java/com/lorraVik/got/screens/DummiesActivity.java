package com.lorraVik.got.screens;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lorraVik.got.Params;
import com.lorraVik.got.R;

/**
 * Shows the content named by the content_type extra: the world map for Params.WORLD_MAP, the guide
 * for Params.GOT_GUIDE.
 */
public class DummiesActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dummies);
    boolean worldMap =
        getIntent().getIntExtra(Params.CONTENT_TYPE, Params.GOT_GUIDE) == Params.WORLD_MAP;
    setTitle(worldMap ? R.string.world_map : R.string.guide);
    findViewById(R.id.world_map).setVisibility(worldMap ? View.VISIBLE : View.GONE);
    findViewById(R.id.guide_text).setVisibility(worldMap ? View.GONE : View.VISIBLE);
  }
}
