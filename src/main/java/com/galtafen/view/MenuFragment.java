/*
 * Shows the side menu as a vertically centred ListView of four fixed entries on a dark background,
 * with a logo pinned to the bottom. onCreate builds the entries, and onCreateView copies them into
 * a MenuAdapter. MenuItemClickListener maps a tapped row back to this fragment's items list and
 * reports its title to the host activity through MenuCallbacks.
 */
package com.galtafen.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galtafen.GaltaFenAssets;
import com.galtafen.UiUtils;

import java.util.ArrayList;

public class MenuFragment extends Fragment {

    private ListView menuList;
    private ImageView logoView;
    private Activity activity;
    /**
     * Package-visible so MenuItemClickListener can map a clicked position back to its item; list
     * order is the display order.
     */
    ArrayList<MenuItem> items = new ArrayList<MenuItem>();

    /**
     * Titles are raw keys: MenuAdapter localises them for display, and MenuItemClickListener
     * passes them unchanged to onItemSelected.
     */
    private void initItems() {
        items.add(new MenuItem( this, "OFFERS", GaltaFenAssets.offersIdleIcon, GaltaFenAssets.offersPressedIcon));
        items.add(new MenuItem(this, "SUPPORT", GaltaFenAssets.supportIdleIcon, GaltaFenAssets.supportPressedIcon));
        items.add(new MenuItem(this, "TERMS", GaltaFenAssets.termsIdleIcon, GaltaFenAssets.termsPressedIcon));
        items.add(new MenuItem(this, "PRIVACY", GaltaFenAssets.privacyIdleIcon, GaltaFenAssets.privacyPressedIcon));
    }

    @Override
    public void onAttach(Activity activity)
    {
        // This is checked before super.onAttach, so MenuItemClickListener's cast of getActivity()
        // to MenuCallbacks holds.
        if(activity instanceof MenuCallbacks) {
            this.activity = activity;
        } else {
            throw new ClassCastException();
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout containerLayout = new RelativeLayout(getActivity());
        containerLayout.setBackgroundColor(Color.parseColor("#ff262b2e"));
        menuList = new ListView(getActivity());

        // The adapter gets a snapshot array of items, so entries added later do not show until the
        // view is rebuilt.
        MenuAdapter menuAdapter = new MenuAdapter(this, getActivity(), items.toArray( new MenuItem[ items.size() ] ) );
        menuList.setAdapter( menuAdapter );

        menuList.setOnItemClickListener(new MenuItemClickListener(this));
        setHasOptionsMenu(true);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        menuList.setLayoutParams(layoutParams);
        containerLayout.addView(menuList);

        logoView = new ImageView(getActivity());
        RelativeLayout.LayoutParams logoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        logoLayoutParams.bottomMargin = (int)(10f * UiUtils.density);
        logoView.setLayoutParams(logoLayoutParams);
        logoView.setImageBitmap(GaltaFenAssets.menuLogoIcon);
        containerLayout.addView(logoView);

        return containerLayout;
    }
}
