package com.galtafen.model;

/**
 * Type of interactive advertising supported.
 *
 *
 */
public enum ConversionType {

    /**
     * Constant order is relied on: ordinals are stored in the JSON feed, in parcels and in intent
     * extras.
     */
    AUTO_SELECT,
    PURCHASE,
    FREE_TRIAL,
    REGISTRATION,
    MOBILE_CONTENT,
    VIDEO,
    APP_INSTALL;

    /**
     * Maps a ordinal java value into a proper value.
     *
     * @param ordinal int.
     * @return Conversion type.
     */
    public static ConversionType fromOrdinal(int ordinal) {
        // Throws ArrayIndexOutOfBoundsException for negative values or values of 7 or more.
        return ConversionType.values()[ordinal];
    }

    @Override
    public String toString() {
        // Appends the ordinal to the name, for example "VIDEO 5".
        return this.name() + " " + this.ordinal();
    }
}
