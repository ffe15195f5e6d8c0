/*
 * setColor drops the alpha and getColor always answers an opaque colour, where the library's
 * picker keeps alpha; the preview follows each bar move and each setColor.
 */
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Stand-in of the "colorpicker" library's ColorPickerView (com.rarepebble), which is not in this
 * build's offline repository: a preview of the colour above one bar each for red, green and blue.
 */
public class ColorPickerView extends LinearLayout {
    private final View preview;
    private final SeekBar[] bars = new SeekBar[3];

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        preview = new View(context);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * getResources().getDisplayMetrics().density)));
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { preview.setBackgroundColor(getColor()); }
                @Override public void onStartTrackingTouch(SeekBar seekBar) { }
                @Override public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            addView(bars[i]);
        }
    }

    public int getColor() {
        return Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
    }

    public void setColor(int color) {
        bars[0].setProgress(Color.red(color));
        bars[1].setProgress(Color.green(color));
        bars[2].setProgress(Color.blue(color));
        preview.setBackgroundColor(getColor());
    }
}
