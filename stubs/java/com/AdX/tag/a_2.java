/*
 * STAND-IN for the AdX tracker's start call, an ad-tracking service that can't be had here: it
 * only records the values it is given.
 */
package com.AdX.tag;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    public static final List<Object[]> received = new ArrayList<Object[]>();

    public static void a(Context context, int value) {
        received.add(new Object[] {context, value});
    }
}
