/*
 * Builds a navigation drawer with a profile header, six items and a divider, and turns item clicks
 * into section numbers for one OnSectionClickListener. Items left checkable (the three without
 * withCheckable(false)) are remembered in mCurrentSection and close the drawer. They reach the
 * listener after a delay, and only when the section changes, while the other items reach it at
 * once. The getters expose the drawer, header and profile item, and updateProfileItem pushes
 * changes to that item back into the header. Opening or closing the drawer makes the host rebuild
 * its options menu.
 */
package com.dorlatia.socialfeed.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.ui.profile.ProfileActivity;
import com.dorlatia.socialfeed.util.ServiceUtils;
import com.mikepenz.iconics.typeface.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Checkable;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

public class DrawerHelper implements Drawer.OnDrawerListener {

    /**
     * Milliseconds between closing the drawer and telling the listener about a newly chosen
     * checkable section.
     */
    static final int CHANGE_SECTION_DELAY = 400;
    private Toolbar mToolbar;
    private ProfileDrawerItem mProfileDrawerItem;
    private AccountHeader mAccountHeader;
    private Drawer mDrawer;
    private AppCompatActivity mActivity;
    /**
     * Starts at 0, which matches no DrawerSection value, so the first click on a checkable item
     * always counts as a change; it is updated only inside the click listener.
     */
    private int mCurrentSection;
    private OnSectionClickListener mOnSectionClickListener;

    public interface OnSectionClickListener {
        void onSectionClick(int section);
    }

    public static DrawerHelper create(Toolbar toolbar, final AppCompatActivity activity) {
        return new DrawerHelper(toolbar, activity);
    }

    public DrawerHelper(Toolbar toolbar, final AppCompatActivity activity) {
        mToolbar = toolbar;
        mActivity = activity;
        // Identifier 10 lies outside the DrawerSection values 1 to 6.
        mProfileDrawerItem = new ProfileDrawerItem().
                withIdentifier(10).
                withIcon(activity.getResources().getDrawable(R.drawable.profile)).
                withSelectable(true);

        mAccountHeader = new AccountHeaderBuilder().
                withActivity(activity).
                withSelectionListEnabled(false).
                withHeaderBackground(activity.getResources().getDrawable(ServiceUtils.getResIdFromAttr(activity.getTheme(),
                        R.attr.header_profile_drawable))).
                withProfileImagesClickable(false).
                withOnAccountHeaderSelectionViewClickListener(new AccountHeader.OnAccountHeaderSelectionViewClickListener() {
                    // Tapping the header's selection area opens ProfileActivity, and returning
                    // true reports the click as handled.
                    @Override
                    public boolean onClick(View view, IProfile iProfile) {
                        activity.startActivity(new Intent(activity, ProfileActivity.class));
                        return true;
                    }
                }).
                addProfiles(mProfileDrawerItem).
                build();

        // Each item's identifier is a DrawerSection constant, which becomes the section number
        // passed to the listener.
        mDrawer = new DrawerBuilder().withActivity(activity).
                withToolbar(toolbar).
                withAccountHeader(mAccountHeader).
                addDrawerItems(
                        new PrimaryDrawerItem().
                                withName(activity.getString(R.string.title_section1)).
                                withIcon(FontAwesome.Icon.faw_newspaper_o).
                                withIdentifier(DrawerSection.SECTION_HOME),
                        new PrimaryDrawerItem().
                                withName(activity.getString(R.string.title_section_popular)).
                                withIcon(FontAwesome.Icon.faw_star).
                                withIdentifier(DrawerSection.SECTION_POPULAR),
                        new PrimaryDrawerItem().
                                withName(activity.getString(R.string.title_section3)).
                                withIcon(FontAwesome.Icon.faw_heart).
                                withIdentifier(DrawerSection.SECTION_FAVORITES),
                        new PrimaryDrawerItem().
                                withName(activity.getString(R.string.title_section_profile)).
                                withIcon(FontAwesome.Icon.faw_home).
                                withIdentifier(DrawerSection.SECTION_PROFILE).
                                withCheckable(false),
                        new DividerDrawerItem(),
                        new PrimaryDrawerItem().
                                withName(activity.getString(R.string.title_section4)).
                                withIcon(FontAwesome.Icon.faw_users).
                                withIdentifier(DrawerSection.SECTION_ACCOUNTS).
                                withCheckable(false),
                        new PrimaryDrawerItem().
                                withName(activity.getString(R.string.title_section5)).
                                withIcon(FontAwesome.Icon.faw_gear).
                                withIdentifier(DrawerSection.SECTION_SETTINGS).
                                withCheckable(false)
                ).withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
            @Override
            public boolean onItemClick(AdapterView<?> parent, View view, int position, long id, IDrawerItem drawerItem) {
                boolean handled = false;
                // A null item leaves handled false.
                if (drawerItem != null) {
                    handled = true;
                    final int drawerSection = drawerItem.getIdentifier();
                    // With home current, tapping popular stores 2, closes the drawer and calls the
                    // listener 400 ms later on the main thread; tapping home again only closes the
                    // drawer.
                    if (drawerItem instanceof Checkable && ((Checkable) drawerItem).isCheckable()) {

                        if (mCurrentSection != drawerSection) {
                            mCurrentSection = drawerSection;
                            // The call is posted rather than made now so the drawer starts closing
                            // first, and because mCurrentSection is already updated, a second tap
                            // on the same item within the delay is ignored.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dispatchSectionItemClick(drawerSection);
                                }
                            }, CHANGE_SECTION_DELAY);
                        }
                        mDrawer.closeDrawer();
                    } else {
                        // Profile, accounts and settings reach the listener at once, and this code
                        // neither records them in mCurrentSection nor closes the drawer.
                        dispatchSectionItemClick(drawerSection);
                    }
                }
                return handled;
            }
        }).withHeaderClickable(true).
                withOnDrawerListener(this).
                withActionBarDrawerToggleAnimated(true).
                withActionBarDrawerToggle(true).
                build();
    }

    public int getCurrentSection() {
        return mCurrentSection;
    }

    public Drawer getDrawer() {
        return mDrawer;
    }

    public AccountHeader getAccountHeader() {
        return mAccountHeader;
    }

    public ProfileDrawerItem getProfileDrawerItem() {
        return mProfileDrawerItem;
    }

    /**
     * Call this after changing the item from getProfileDrawerItem so the header redraws it; the
     * header finds the item by identifier 10.
     */
    public void updateProfileItem() {
        mAccountHeader.updateProfileByIdentifier(mProfileDrawerItem);
    }

    /**
     * Selects the item in the drawer only and leaves mCurrentSection unchanged.
     */
    public void setSelectionByIdentifier(int section) {
        mDrawer.setSelectionByIdentifier(section);
    }

    @Override
    public void onDrawerOpened(View view) {
        // Invalidating makes the activity rebuild its options menu, so the menu can differ between
        // the open and closed drawer.
        mActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerClosed(View view) {
        mActivity.supportInvalidateOptionsMenu();
    }

    @Override
    public void onDrawerSlide(View view, float v) {
        
    }

    public void setOnSectionClickListener(OnSectionClickListener onSectionClickListener) {
        mOnSectionClickListener = onSectionClickListener;
    }

    private void dispatchSectionItemClick(final int drawerSection) {
        if (mOnSectionClickListener != null) {
            mOnSectionClickListener.onSectionClick(drawerSection);
        }
    }
}
