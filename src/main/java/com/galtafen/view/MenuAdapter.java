/*
 * Builds each menu row in code as a horizontal LinearLayout holding an icon and a bold title, and
 * the row's background, text and icon all react to the pressed state. MenuFragment supplies the
 * MenuItem array and the fragment whose activity is the views' context, and titles are localised
 * through GaltaFenLocalisation.
 */
package com.galtafen.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtafen.GaltaFenAssets;
import com.galtafen.GaltaFenLocalisation;
import com.galtafen.UiUtils;

class MenuAdapter extends ArrayAdapter<MenuItem> {

    final MenuFragment menu;

    public MenuAdapter(MenuFragment menu, Context context, MenuItem[] menuItems) {
        // getView below builds its views in code, so it does not use the layout and text view
        // resource IDs passed to ArrayAdapter.
        super(context, -1, -1, menuItems);
        this.menu = menu;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String title = super.getItem(position).title;

        LinearLayout container = new LinearLayout(menu.getActivity());
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        container.setId(5000);

        ImageView iconImage = new ImageView(menu.getActivity());
        iconImage.setId(5001);
        // Sizes are dips scaled by UiUtils.density: at density 2.0 the icon is 64 by 64 px with a
        // 100 px left margin.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int)(32f * UiUtils.density), (int)(32f * UiUtils.density));
        iconParams.leftMargin = (int)(50f * UiUtils.density);
        iconImage.setLayoutParams(iconParams);
        container.addView(iconImage);

        TextView titleText = new TextView(menu.getActivity());
        titleText.setTypeface(GaltaFenAssets.fontTypeface, Typeface.BOLD);

        // ColorStateList takes the first state set that matches, so the pressed entry must come
        // before the wild card, which matches everything.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed}, // pressed
                StateSet.WILD_CARD // default
        };

        // Colors pair with states by index, so the pressed title takes the row's idle background
        // color and the idle title takes the pressed background color; text and background swap
        // when tapped.
        int[] colors = new int[] {
                Color.parseColor("#ff262b2e"),
                Color.parseColor("#ff00ffc6")
        };

        ColorStateList textColors = new ColorStateList(states, colors);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleText.setTextColor(textColors);
        titleText.setId(5002);
        titleParams.leftMargin = (int)(10f * UiUtils.density);
        titleText.setLayoutParams(titleParams);
        container.addView(titleText);

        // Icon drawable built from the item's idle and pressed bitmaps.
        StateListDrawable iconImageDrawable = UiUtils.createIconStateDrawable(super.getItem(position).normalIcon, super.getItem(position).pressedIcon);

        titleText.setText(GaltaFenLocalisation.lookup(title, GaltaFenLocalisation.translate(title)));
        iconImage.setImageDrawable(iconImageDrawable);

        StateListDrawable background = new StateListDrawable();
        // The same first-match rule as the text colors applies, so the pressed state goes first
        // and the wild card last as the fallback.
        background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#ff00ffc6")));
        background.addState(StateSet.WILD_CARD, new ColorDrawable(Color.parseColor("#ff262b2e")));
        container.setBackgroundDrawable(background);

        return container;
    }
}
