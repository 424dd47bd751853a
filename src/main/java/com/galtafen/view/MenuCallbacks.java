/*
 * The host activity implements this to learn which menu item was picked, by title, and when a
 * screen asks to close.
 */
package com.galtafen.view;

public interface MenuCallbacks {
    void onItemSelected(String itemName);

    void onCloseRequested();
}
