/*
 * Reports a tapped menu row to the host activity by the row's title.
 */
package com.galtafen.view;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galtafen.GaltaFen;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final MenuFragment menu;


    MenuItemClickListener(MenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (GaltaFen.loggingEnabled) Log.i("MenuFragment", "Menu Item " + position + " Clicked");
        // Positions match items because MenuAdapter was built from an array in the same order, so
        // position 2 is TERMS.
        MenuItem menuItem = menu.items.get(position);

        ((MenuCallbacks) menu.getActivity()).onItemSelected(menuItem.title);
    }
}
