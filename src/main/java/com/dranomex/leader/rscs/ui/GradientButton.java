package com.dranomex.leader.rscs.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/** A button on a rounded background that shades from the accent colour to a darker one. */
public class GradientButton extends AppCompatButton {
    public GradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0xFF1E88E5, 0xFF0D47A1});
        background.setCornerRadius(getResources().getDisplayMetrics().density * 8);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
    }
}
