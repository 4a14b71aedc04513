/*
 * An AppCompatButton with only the two-argument constructor that layout inflation uses.
 */
package com.mivivel.PayByQR.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The SDK's button.
 */
public class DIMOButton extends AppCompatButton {

    public DIMOButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
