/*
 * Holds typed references to the home screen's views: the drawer and its navigation view, the URL
 * bar with its navigation and settings buttons, the tab strip and the pager. Callers can use these
 * fields instead of looking views up by id. A concrete subclass fills the fields once from the
 * inflated hierarchy, and inflate is the entry point that builds one through the data binding
 * runtime.
 */
package com.ralmerio.avnc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.ralmerio.avnc.R;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public abstract class ActivityHomeBinding extends ViewDataBinding {
    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final NavigationView drawerNav;

    @NonNull
    public final ImageButton navigationBtn;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final ImageButton settingsBtn;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final LinearLayout urlbar;

    public ActivityHomeBinding(Object _bindingComponent, View _root,
            DrawerLayout drawerLayout, NavigationView drawerNav, ImageButton navigationBtn,
            ViewPager2 pager, ImageButton settingsBtn, TabLayout tabLayout, LinearLayout urlbar) {
        // The 0 tells the base binding that this layout observes no fields, so it reserves no
        // observer slots.
        super(_bindingComponent, _root, 0);
        this.drawerLayout = drawerLayout;
        this.drawerNav = drawerNav;
        this.navigationBtn = navigationBtn;
        this.pager = pager;
        this.settingsBtn = settingsBtn;
        this.tabLayout = tabLayout;
        this.urlbar = urlbar;
    }

    @NonNull
    public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must attach the returned
        // binding's root itself, for example as the activity content.
        return ViewDataBinding.<ActivityHomeBinding>inflateInternal(inflater, R.layout.activity_home, null, false, DataBindingUtil.getDefaultComponent());
    }
}
