package com.lanrania.sdk.android;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Rebuilds the web controls bar on the UI thread from values passed by JavaScript.
 */
class ShowWebControlsTask
implements Runnable {
    final WebViewJsInterface owner;
    private final String backgroundColor;
    private final String position;
    private final String leftButtonAction;
    private final String leftButtonLabel;
    private final String rightButtonLabel;
    private final String rightButtonTarget;

    ShowWebControlsTask(WebViewJsInterface webViewJsInterface, String string2, String string3, String string4, String string5, String string6, String string7) {
        this.owner = webViewJsInterface;
        this.backgroundColor = string2;
        this.position = string3;
        this.leftButtonAction = string4;
        this.leftButtonLabel = string5;
        this.rightButtonLabel = string6;
        this.rightButtonTarget = string7;
    }

    @Override
    public void run() {
        // Any earlier bar is hidden and removed first, so the root never holds two bars.
        if (this.owner.activity.webControlsLayout != null) {
            this.owner.activity.webControlsLayout.setVisibility(8);
            this.owner.activity.rootLayout.removeView(this.owner.activity.webControlsLayout);
        }
        this.owner.activity.webControlsLayout = new RelativeLayout(this.owner.activity);
        // A fixed id lets the content view place itself relative to the bar.
        this.owner.activity.webControlsLayout.setId(1111111);
        if (this.backgroundColor == null) {
            // The colour has no leading '#', which is added here; an invalid value makes
            // Color.parseColor throw.
            this.owner.activity.webControlsLayout.setBackgroundColor(Color.parseColor("#AA000000"));
        } else {
            this.owner.activity.webControlsLayout.setBackgroundColor(Color.parseColor("#" + this.backgroundColor));
        }
        this.owner.activity.webControlsLayout.setVisibility(0);
        // 50 dp in pixels; at density 2.0 that is 100 px.
        int n2 = (int) TypedValue.applyDimension(1, 50.0f, this.owner.activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, n2);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, -1);
        // position must not be null. Any value other than "bottom" puts the bar on top.
        if (this.position.equalsIgnoreCase("bottom")) {
            // Rule 12 aligns the bar to the parent bottom; rule 2 puts the content above it.
            layoutParams.addRule(12, -1);
            layoutParams2.addRule(2, this.owner.activity.webControlsLayout.getId());
        } else {
            // Rule 10 aligns the bar to the parent top; rule 3 puts the content below it.
            layoutParams.addRule(10, -1);
            layoutParams2.addRule(3, this.owner.activity.webControlsLayout.getId());
        }
        this.owner.activity.contentView.setLayoutParams(layoutParams2);
        this.owner.activity.webControlsLayout.setLayoutParams(layoutParams);
        // The left button needs both a label and an action of "close" or "back"; otherwise it is
        // left out.
        if (this.leftButtonAction != null && this.leftButtonLabel != null && (this.leftButtonAction.equalsIgnoreCase("close") || this.leftButtonAction.equalsIgnoreCase("back"))) {
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -1);
            layoutParams3.addRule(9);
            layoutParams3.setMargins(5, 5, 0, 0);
            Button button = new Button(this.owner.activity);
            button.setLayoutParams(layoutParams3);
            button.setText(WebViewActivity.decodeText(this.leftButtonLabel));
            if (this.leftButtonAction.equalsIgnoreCase("close")) {
                button.setOnClickListener(new CloseClickListener(this));
            } else if (this.leftButtonAction.equalsIgnoreCase("back")) {
                button.setOnClickListener(new BackClickListener(this));
            }
            this.owner.activity.webControlsLayout.addView(button);
        }
        // The right button needs both a label and a target.
        if (this.rightButtonLabel != null && this.rightButtonTarget != null) {
            RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, -1);
            layoutParams4.addRule(11);
            layoutParams4.setMargins(0, 5, 5, 0);
            Button button = new Button(this.owner.activity);
            button.setLayoutParams(layoutParams4);
            button.setText(WebViewActivity.decodeText(this.rightButtonLabel));
            button.setOnClickListener(new NavigateClickListener(this, this.rightButtonTarget));
            this.owner.activity.webControlsLayout.addView(button);
        }
        // Added last, after both buttons are in place.
        this.owner.activity.rootLayout.addView(this.owner.activity.webControlsLayout);
        this.owner.activity.rootLayout.invalidate();
    }
}
