package com.galtafen.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Offer creator class.
 *
 *
 */
class OfferCreator implements Parcelable.Creator {

    /**
     * Creates an array of given size.
     *
     * @param size Size of offers to create.
     * @return Array of Token Ads Offers.
     */
    public GaltaFenOffer[] createOfferArray(int size) {
        // Array elements start as null; the Parcel framework fills them.
        return new GaltaFenOffer[size];
    }

    /**
     * @see Parcelable.Creator
     */
    @Override
    public GaltaFenOffer createFromParcel(Parcel source) {
        // Must stay in step with the field order of GaltaFenOffer.writeToParcel.
        return new GaltaFenOffer(source);
    }

    /**
     * @see Parcelable.Creator
     */
    @Override
    public Object[] newArray(int size) {
        // Returns a GaltaFenOffer[] even though the raw interface signature declares Object[].
        return createOfferArray(size);
    }
}
