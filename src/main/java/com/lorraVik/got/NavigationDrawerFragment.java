package com.lorraVik.got;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

/**
 * The drawer: lists the app's sections in the order of MainActivity's switch and hands the picked
 * position to the activity.
 */
public class NavigationDrawerFragment extends Fragment {

  private NavigationDrawerCallbacks mCallbacks;
  private DrawerLayout mDrawerLayout;
  private View mFragmentContainerView;
  private ListView mDrawerListView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mCallbacks = (NavigationDrawerCallbacks) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    mDrawerListView = (ListView) inflater.inflate(
        R.layout.fragment_navigation_drawer, container, false);
    mDrawerListView.setAdapter(new ArrayAdapter<>(inflater.getContext(),
        android.R.layout.simple_list_item_activated_1,
        getResources().getStringArray(R.array.drawer_sections)));
    mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectItem(position);
      }
    });
    // At the first start the home screen is shown; nothing else fills the container.
    if (savedInstanceState == null) {
      selectItem(0);
    }
    return mDrawerListView;
  }

  /**
   * Called by the activity once its layout is set; turns on the action bar's home button, which
   * shows the activity's drawer indicator and toggles the drawer.
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout) {
    mFragmentContainerView = getActivity().findViewById(fragmentId);
    mDrawerLayout = drawerLayout;
    ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setHomeButtonEnabled(true);
  }

  public boolean isDrawerOpen() {
    return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
  }

  private void selectItem(int position) {
    mDrawerListView.setItemChecked(position, true);
    if (mDrawerLayout != null) {
      mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
    mCallbacks.onNavigationDrawerItemSelected(position);
  }

  public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
  }
}
