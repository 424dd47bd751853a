/*
 * Holder for one menu entry: its title key, its idle and pressed icon bitmaps, and the
 * MenuFragment that created it.
 */
package com.galtafen.view;

import android.graphics.Bitmap;

class MenuItem {
    final MenuFragment owner;
    public String title;
    public Bitmap normalIcon;
    public Bitmap pressedIcon;


    public MenuItem(MenuFragment owner, String title, Bitmap normalIcon, Bitmap pressedIcon) {
        this.owner = owner;
        this.title = title;
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;
    }

}
