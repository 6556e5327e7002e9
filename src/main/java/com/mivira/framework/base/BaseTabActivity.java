/*
 * Tab screen base: initViews2 sets a bottom-navigation layout, maps the three menu ids to pager
 * positions, and fills a non-swipeable pager with one fragment per class from getTabClasses.
 * Selecting a new tab moves the pager and calls onTabSelected; selecting the current one calls
 * onTabReselected.
 */
package com.mivira.framework.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.dalbetix.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivira.framework.widget.viewpager.FragmentViewPagerAdapter;
import com.mivira.framework.widget.viewpager.MyFragmentPagerAdapter;
import com.mivira.framework.widget.viewpager.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabActivity<T extends BasePresenter> extends BaseActivity<T> {
  private BottomNavigationView bottomNavigation;
  private MyViewPager viewPager;
  private Class[] tabClasses;
  private List<BaseFragment> fragments;
  /**
   * -1 so the first selection always counts as a change.
   */
  private int currentTab = -1;

  private void initFragments() throws IllegalAccessException, InstantiationException {
    fragments = new ArrayList<>();
    for (Class clazz : tabClasses) {
      // The lookup uses each tab's own position.
      BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag
        (MyFragmentPagerAdapter.makeFragmentName(viewPager.getId(), fragments.size()));
      if (fragment == null) {
        fragment = (BaseFragment) clazz.newInstance();
        fragment.setMode(BaseFragment.DEFAULT_MODE);
      }
      fragments.add(fragment);
    }
    FragmentViewPagerAdapter viewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
    viewPager.setSlideable(false);
    // A limit equal to the tab count keeps every page alive while switching.
    viewPager.setOffscreenPageLimit(tabClasses.length);
    viewPager.setAdapter(viewPagerAdapter);

  }

  protected abstract Class[] getTabClasses();

  @Override
  protected void initViews2(Bundle savedInstanceState) {
    onPreInit();
    setTitleBarVisible(false);
    setContentView(R.layout.activity_base_tab);
    bottomNavigation = (BottomNavigationView) findViewById(R.id.bottombar_basttab);
    viewPager = (MyViewPager) findViewById(R.id.viewpager_basttab);
    bottomNavigation.setOnNavigationItemSelectedListener
      (new BottomNavigationView.OnNavigationItemSelectedListener() {
         @Override
         public boolean onNavigationItemSelected(@NonNull MenuItem item) {
           // Unknown item ids fall back to tab 0.
           int tab = item.getItemId() == R.id.tab0 ? 0 : (item.getItemId() == R.id.tab1 ? 1
             : (item.getItemId() == R.id.tab2 ? 2 : 0));
           if (currentTab != tab) {
             viewPager.setCurrentItem(tab, false);
             onTabSelected(tab);
             currentTab = tab;
           } else {
             onTabReselected(tab);
           }

           return true;
         }
       });
    tabClasses = getTabClasses();
    // A class that cannot be instantiated or is not a BaseFragment is only logged, and the pager
    // is left without an adapter.
    try {
      initFragments();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }


  protected abstract void onTabSelected(int position);

  protected abstract void onTabReselected(int position);

  protected abstract void onPreInit();


}
