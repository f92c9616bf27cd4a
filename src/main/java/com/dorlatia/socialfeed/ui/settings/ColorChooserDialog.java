/*
 * The theme list is the key set of ThemeManager.THEME_MAP in index order. ThemeAdapter draws each
 * key as an oval in that theme's colorPrimary, with the name from THEME_NAMES. A click closes the
 * dialog, and only a theme that differs from currentTheme goes to themeManager.applyThemeForce,
 * after which the host activity finishes. currentTheme is shared by the adapter, which draws the
 * ring, and the click handler, which skips the restart.
 */
package com.dorlatia.socialfeed.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorlatia.socialfeed.R;
import com.dorlatia.socialfeed.common.SingleTypeAdapter;
import com.dorlatia.socialfeed.theme.ThemeManager;
import com.dorlatia.socialfeed.theme.ThemeManagerFactory;
import com.dorlatia.socialfeed.theme.ThemeManagerImpl;
import com.dorlatia.socialfeed.util.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers the ten themes as circles of their primary colour, the current one ringed. Choosing
 * another theme stores it and restarts the host screen in it.
 */
public class ColorChooserDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Created from the factory when the fragment object is built.
     */
    ThemeManager themeManager = ThemeManagerFactory.create();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog takes the view through setView; the
        // layout's root must be a GridView or the cast fails.
        GridView grid = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_color_chooser, null);
        grid.setAdapter(new ThemeAdapter(getActivity()));
        grid.setOnItemClickListener(this);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_choose_theme)
                .setView(grid)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = getActivity();
        // The adapter's items are THEME_MAP keys, so the item is the theme number itself.
        int theme = (Integer) parent.getItemAtPosition(position);
        // Dismissed before the comparison, so the dialog closes even when the current theme is
        // picked again.
        dismiss();
        // currentTheme maps an unknown stored value to the default, so picking the default then
        // counts as no change and nothing restarts.
        if (theme != currentTheme(activity)) {
            // The restarted screen replaces this one.
            themeManager.applyThemeForce(activity, theme);
            activity.finish();
        }
    }

    /**
     * The stored theme number; nothing stored, or an unknown number, means the default theme.
     */
    static int currentTheme(Context context) {
        int theme = ThemeManagerImpl.getTheme(context);
        // A negative index means the map holds no such key.
        return ThemeManager.THEME_MAP.indexOfKey(theme) >= 0 ? theme : ThemeManager.THEME_DEFAULT;
    }

    static List<Integer> themes() {
        List<Integer> themes = new ArrayList<Integer>();
        // Index order of the map sets the order of the grid cells.
        for (int i = 0; i < ThemeManager.THEME_MAP.size(); i++) {
            themes.add(ThemeManager.THEME_MAP.keyAt(i));
        }
        return themes;
    }

    static class ThemeAdapter extends SingleTypeAdapter<Integer> {

        private final Context context;

        private final int currentTheme;

        ThemeAdapter(Context context) {
            super(context, R.layout.lv_color_chooser_item, themes());
            this.context = context;
            // Read once when the adapter is built, so the ring reflects the theme stored when the
            // dialog opened.
            this.currentTheme = currentTheme(context);
        }

        @Override
        protected int[] getChildViewIds() {
            return new int[]{R.id.theme_color, R.id.theme_name};
        }

        @Override
        protected void update(int position, Integer theme) {
            // Resolves colorPrimary from each theme's own style, not from the context's theme, so
            // every circle shows its own colour; gray is used when the attribute is missing.
            TypedArray attrs = context.getTheme().obtainStyledAttributes(
                    ThemeManagerImpl.getTheme(theme), new int[]{R.attr.colorPrimary});
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(attrs.getColor(0, Color.GRAY));
            // The TypedArray has to be recycled once the colour is read and is not used
            // afterwards.
            attrs.recycle();
            // theme is an Integer and currentTheme an int, so == unboxes and compares the values.
            if (theme == currentTheme) {
                // The ring width is 3 passed through ServiceUtils.getIntPixels.
                circle.setStroke(ServiceUtils.getIntPixels(context, 3), context.getResources().getColor(R.color.md_text));
            }
            // Indexes 0 and 1 follow the order in getChildViewIds: theme_color, then theme_name.
            imageView(0).setImageDrawable(circle);
            setText(1, ThemeManager.THEME_NAMES.get(theme));
        }
    }
}
