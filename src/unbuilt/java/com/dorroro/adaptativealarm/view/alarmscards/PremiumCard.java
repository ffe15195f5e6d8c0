/*
 * Card whose single action is a buy button: onFinishInflate wires the button to this card, and a
 * click on it calls buyPremium on the main activity. setMainActivity must be called before the
 * first click, because onClick uses that field without a null check.
 */
package com.dorroro.adaptativealarm.view.alarmscards;

import android.content.Context;
import android.support.v7.widget.bm;
import android.util.AttributeSet;
import android.view.View;

import com.dorroro.adaptativealarm.MainActivity;
import com.dorroro.adaptativealarm.R;

public class PremiumCard extends bm implements View.OnClickListener {
    private MainActivity mainActivity;
    private PremiumViewHolder viewHolder;

    public PremiumCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PremiumCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PremiumCard(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    /**
     * Only buy_button is registered with this listener, so the switch has a single case.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.buy_button:
                mainActivity.buyPremium();
                break;
        }
    }

    /**
     * The button is looked up after inflation because the card's children exist only then.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.buy_button).setOnClickListener(this);
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }
    public void setViewHolder(PremiumViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }
}
