package com.obravik.obravik.offer;

import android.content.Context;

import com.personaly.Personaly;

/** Opens the Personaly offer wall for the user the page gave. */
public class PersonaOffers {

    /** The app's hash at Personaly; a run may point it elsewhere. */
    public static String appHash = "obravik";

    private static String userId;

    public static void startWithUserId(Context context, String userId) {
        // Only stores the id; no wall opens here.
        PersonaOffers.userId = userId;
    }

    public static void start(Context context) {
        // The user id is null until startWithUserId has run.
        Personaly.openWall(context, appHash, userId);
    }
}
