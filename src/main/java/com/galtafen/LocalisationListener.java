package com.galtafen;

/**
 * Receives the outcome of GaltaFenLocalisation.loadLocalisations.
 */
public interface LocalisationListener {
    public void onLoaded();
    public void onError(Exception e);
}
