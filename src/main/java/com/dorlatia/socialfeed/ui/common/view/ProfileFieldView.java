/*
 * Shows one profile field as an icon, a label, a text value and an optional edit control, inflated
 * from a layout resource into this LinearLayout. The constructor caches the four child views, then
 * applies the XML attributes through the same public setters callers can use later.
 */
package com.dorlatia.socialfeed.ui.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatia.socialfeed.R;

public class ProfileFieldView extends LinearLayout {
    private TextView mProfileFieldLabel;
    private TextView mProfileFieldText;
    private TextView mProfileFieldEdit;
    private ImageView mProfileFieldIcon;

    public ProfileFieldView(Context context) {
        this(context, null);
    }

    public ProfileFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflation must come first, because the attributes are applied through setters that need
        // the child views.
        inflater.inflate(R.layout.view_profile_field, this, true);

        mProfileFieldLabel = (TextView) findViewById(R.id.field_label);
        mProfileFieldText = (TextView) findViewById(R.id.field_text);
        mProfileFieldIcon = (ImageView) findViewById(R.id.field_icon);
        mProfileFieldEdit = (TextView) findViewById(R.id.field_edit);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.ProfileFieldView, 0, 0);

        String label = arr.getString(R.styleable.ProfileFieldView_pfv_label);
        String text = arr.getString(R.styleable.ProfileFieldView_pfv_text);
        int iconRes = arr.getResourceId(R.styleable.ProfileFieldView_pfv_icon, 0);
        // Defaults when the attributes are absent: not editable, label and text both shown.
        boolean isEditable = arr.getBoolean(R.styleable.ProfileFieldView_pfv_editable, false);
        boolean labelVisible = arr.getBoolean(R.styleable.ProfileFieldView_pfv_showLabel, true);
        boolean textVisible = arr.getBoolean(R.styleable.ProfileFieldView_pfv_showText, true);
        arr.recycle();

        showLabel(labelVisible);
        showText(textVisible);
        setEditable(isEditable);

        // A missing or empty label or text leaves whatever the layout defines in place.
        if (!TextUtils.isEmpty(label)) {
            setLabel(label);
        }
        if (!TextUtils.isEmpty(text)) {
            setText(text);
        }
        // getResourceId returns the fallback 0 when no icon is given, and then no icon is set.
        if (iconRes != 0) {
            setIcon(iconRes);
        }
    }

    /**
     * GONE frees the edit control's space, and the hidden control cannot be clicked.
     */
    public void setEditable(boolean editable){
        if(editable){
            mProfileFieldEdit.setVisibility(VISIBLE);
        } else {
            mProfileFieldEdit.setVisibility(GONE);
        }
    }

    public void showLabel(boolean show){
        mProfileFieldLabel.setVisibility(show ? VISIBLE : GONE);
    }

    public void showText(boolean show){
        mProfileFieldText.setVisibility(show ? VISIBLE : GONE);
    }

    public void setLabel(String label) {
        mProfileFieldLabel.setText(label);
    }

    public void setText(String text) {
        mProfileFieldText.setText(text);
    }

    public void setIcon(int icon) {
        mProfileFieldIcon.setImageResource(icon);
    }

    /**
     * The listener stays attached while the edit control is hidden, and only fires once
     * setEditable(true) shows it.
     */
    public void setOnEditClickListener(View.OnClickListener onClickListener) {
        mProfileFieldEdit.setOnClickListener(onClickListener);
    }
}
