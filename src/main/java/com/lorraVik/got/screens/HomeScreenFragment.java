package com.lorraVik.got.screens;

import androidx.fragment.app.Fragment;

import com.lorraVik.got.R;

/**
 * The home screen, shown in MainActivity's container.
 */
public class HomeScreenFragment extends Fragment {

  public HomeScreenFragment() {
    super(R.layout.fragment_home);
  }
}
