/*
 * An AppCompatButton subclass for use in layouts, adding nothing beyond the XML constructor.
 */
package com.dranomex.leader.rscs.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class GradientButton extends AppCompatButton {
    public GradientButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
