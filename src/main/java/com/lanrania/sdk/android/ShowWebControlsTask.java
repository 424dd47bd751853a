/*
 * Builds a 50 dp controls bar on the UI thread and docks it to the top or bottom of the activity's
 * root layout, replacing any bar already there. The content view is laid out above or below the
 * bar by the bar's id, so the bar takes space rather than covering content. An optional left
 * button closes or goes back, and an optional right button navigates through
 * NavigateClickListener; both labels are decoded. The new bar is kept in the activity's
 * webControlsLayout, which HideWebControlsTask later removes.
 */
package com.lanrania.sdk.android;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

class ShowWebControlsTask
implements Runnable {
    final WebViewJsInterface owner;
    /**
     * Hex color without '#', such as "FF0000"; null selects the default translucent black.
     */
    private final String backgroundColor;
    /**
     * Only "bottom" (any case) docks at the bottom; any other value docks at the top. It must be
     * non-null because equalsIgnoreCase is called on it.
     */
    private final String position;
    private final String leftButtonAction;
    private final String leftButtonLabel;
    private final String rightButtonLabel;
    private final String rightButtonTarget;

    ShowWebControlsTask(WebViewJsInterface webViewJsInterface, String backgroundColor, String position, String leftButtonAction, String leftButtonLabel, String rightButtonLabel, String rightButtonTarget) {
        this.owner = webViewJsInterface;
        this.backgroundColor = backgroundColor;
        this.position = position;
        this.leftButtonAction = leftButtonAction;
        this.leftButtonLabel = leftButtonLabel;
        this.rightButtonLabel = rightButtonLabel;
        this.rightButtonTarget = rightButtonTarget;
    }

    @Override
    public void run() {
        // Removes the old bar first, so the root layout never holds two bars with the same id.
        if (this.owner.activity.webControlsLayout != null) {
            this.owner.activity.webControlsLayout.setVisibility(View.GONE);
            this.owner.activity.rootLayout.removeView(this.owner.activity.webControlsLayout);
        }
        this.owner.activity.webControlsLayout = new RelativeLayout(this.owner.activity);
        // The fixed id lets the content view's ABOVE or BELOW rule refer to this bar.
        this.owner.activity.webControlsLayout.setId(1111111);
        if (this.backgroundColor == null) {
            // "#AA000000" is black with alpha 0xAA, which is 170 of 255 or about two thirds
            // opaque.
            this.owner.activity.webControlsLayout.setBackgroundColor(Color.parseColor("#AA000000"));
        } else {
            this.owner.activity.webControlsLayout.setBackgroundColor(Color.parseColor("#" + this.backgroundColor));
        }
        this.owner.activity.webControlsLayout.setVisibility(View.VISIBLE);
        // Converts 50 dp to pixels using the screen density, e.g. 100 px at density 2.0; the cast
        // truncates any fraction.
        int barHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0f, this.owner.activity.getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (this.position.equalsIgnoreCase("bottom")) {
            barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            contentParams.addRule(RelativeLayout.ABOVE, this.owner.activity.webControlsLayout.getId());
        } else {
            barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            contentParams.addRule(RelativeLayout.BELOW, this.owner.activity.webControlsLayout.getId());
        }
        this.owner.activity.contentView.setLayoutParams(contentParams);
        this.owner.activity.webControlsLayout.setLayoutParams(barParams);
        // The left button appears only when both its action and label are given and the action is
        // close or back in any case; any other action shows no left button.
        if (this.leftButtonAction != null && this.leftButtonLabel != null && (this.leftButtonAction.equalsIgnoreCase("close") || this.leftButtonAction.equalsIgnoreCase("back"))) {
            RelativeLayout.LayoutParams leftButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            leftButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // These margins are raw pixels and are not scaled by density like the bar height.
            leftButtonParams.setMargins(5, 5, 0, 0);
            Button button = new Button(this.owner.activity);
            button.setLayoutParams(leftButtonParams);
            button.setText(WebViewActivity.decodeText(this.leftButtonLabel));
            if (this.leftButtonAction.equalsIgnoreCase("close")) {
                button.setOnClickListener(new CloseClickListener(this));
            } else if (this.leftButtonAction.equalsIgnoreCase("back")) {
                button.setOnClickListener(new BackClickListener(this));
            }
            this.owner.activity.webControlsLayout.addView(button);
        }
        // The right button needs both a label and a target; the target is decoded only when the
        // button is clicked.
        if (this.rightButtonLabel != null && this.rightButtonTarget != null) {
            RelativeLayout.LayoutParams rightButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rightButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightButtonParams.setMargins(0, 5, 5, 0);
            Button button = new Button(this.owner.activity);
            button.setLayoutParams(rightButtonParams);
            button.setText(WebViewActivity.decodeText(this.rightButtonLabel));
            button.setOnClickListener(new NavigateClickListener(this, this.rightButtonTarget));
            this.owner.activity.webControlsLayout.addView(button);
        }
        // The bar is added after its buttons, then the root is invalidated so it redraws.
        this.owner.activity.rootLayout.addView(this.owner.activity.webControlsLayout);
        this.owner.activity.rootLayout.invalidate();
    }
}
