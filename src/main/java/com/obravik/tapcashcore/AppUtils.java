package com.obravik.tapcashcore;

public class AppUtils
{
    /** The app's server (usage and session reports, daily push, referrers); a run may point it elsewhere. */
    public static String serverUrl = "https://api.obravik.example";
}
