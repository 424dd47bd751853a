package com.galtafen;

/**
 * Receives exactly one of the two calls per GaltaFenConfig.load that completes.
 */
public interface ConfigListener {
    public void onConfigLoaded();
    public void onConfigError(Exception e);
}
