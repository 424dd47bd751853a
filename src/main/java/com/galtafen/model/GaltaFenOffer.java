package com.galtafen.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.galtafen.GaltaFen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Token Ads Offer object.
 *
 *
 */
public class GaltaFenOffer implements Parcelable {

    private String title;
    private String clickUrl;
    private String subtitle;
    private String squareImageUrl;
    private String longImageUrl;
    private String wideImageUrl;
    private String iconImageUrl;
    private double credits;
    private String priceTerm;
    private String appRanking;
    private ConversionType conversionType;
    private String creditsLabel;
    private String currencyImageUrl;

    /**
     * Token Ads Offers Creator;
     */
    public static final Creator<GaltaFenOffer> CREATOR = new OfferCreator();

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing either order shifts
     * every later value.
     */
    GaltaFenOffer(Parcel in) {
        this.title = in.readString();
        this.clickUrl = in.readString();
        this.squareImageUrl = in.readString();
        this.longImageUrl = in.readString();
        this.wideImageUrl = in.readString();
        this.iconImageUrl = in.readString();
        this.credits = in.readDouble();
        this.priceTerm = in.readString();
        this.creditsLabel = in.readString();
        this.subtitle = in.readString();
        this.appRanking = in.readString();
        this.currencyImageUrl = in.readString();

        // Reads the enum ordinal written last by writeToParcel; reordering ConversionType
        // constants changes which type is restored.
        this.conversionType = ConversionType.fromOrdinal(in.readInt());
    }

    /**
     * Creates an offer from its JSON representation.
     *
     * @param jsonOffer The offer JSON.
     * @param currencyName Singular currency name.
     * @param currencyNamePlural Plural currency name.
     * @param currencyImageUrl Currency image URL.
     * @throws JSONException when a field is missing or the conversion type is unknown.
     */
    public GaltaFenOffer(JSONObject jsonOffer, String currencyName, String currencyNamePlural, String currencyImageUrl) throws JSONException {
        try {
            this.title = jsonOffer.getString("title");
            // The JSON value is prefixed with "http:", so the feed is expected to hold
            // scheme-relative URLs such as "//host/path".
            this.clickUrl = "http:" + jsonOffer.getString("clickURL");
            this.credits = jsonOffer.getDouble("credits");
            this.subtitle = jsonOffer.getString("subtitle");
            this.priceTerm = jsonOffer.getString("priceTerm");
            // more than one credit: use the plural currency name
            if (credits > 1) {
                this.creditsLabel = currencyNamePlural;
            } else {
                this.creditsLabel = currencyName;
            }
            this.currencyImageUrl = currencyImageUrl;
            // Ordinal-based; a value outside 0..6 is an unknown type, reported as a JSONException.
            this.conversionType = ConversionType.fromOrdinal(jsonOffer.getInt("conversionType"));
            if (GaltaFen.loggingEnabled) {
                Log.i("GaltaFenOffer", "title: " + title + " add type: " + conversionType.toString() + " description: " + subtitle);
            }
            // App installs carry four artwork URLs and a ranking; other types fill only
            // squareImageUrl from "thumbnail".
            if (this.conversionType == ConversionType.APP_INSTALL) {
                this.appRanking = jsonOffer.getString("appRanking");
                this.squareImageUrl = "http:" + jsonOffer.getString("artworkSqr");
                this.longImageUrl = "http:" + jsonOffer.getString("artworkLong");
                this.wideImageUrl = "http:" + jsonOffer.getString("artworkWide");
                this.iconImageUrl = "http:" + jsonOffer.getString("artworkIcon");
            } else {
                this.squareImageUrl = "http:" + jsonOffer.getString("thumbnail");
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new JSONException("conversionType: " + e.getMessage());
        }
    }

    /**
     * Returns the type of the offer.
     *
     * @return Conversion type.
     */
    public ConversionType getConversionType() {
        return this.conversionType;
    }

    /**
     * Gets the title value of the offer.
     *
     * @return The title of the offer.
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * Gets the click URL of the offer.
     *
     * @return The click URL.
     */
    public String getClickUrl() {
        return this.clickUrl;
    }

    public String getSquareImageUrl() {
        return this.squareImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getCredits() {
        return this.credits;
    }

    public String getPriceTerm() {
        return this.priceTerm;
    }

    public String getCreditsLabel() {
        return this.creditsLabel;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getAppRanking() {
        return this.appRanking;
    }

    public String getCurrencyImageUrl() {
        return this.currencyImageUrl;
    }

    /**
     * writeToParcel
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.title);
        out.writeString(this.clickUrl);
        out.writeString(this.squareImageUrl);
        out.writeString(this.longImageUrl);
        out.writeString(this.wideImageUrl);
        out.writeString(this.iconImageUrl);
        out.writeDouble(this.credits);
        out.writeString(this.priceTerm);
        out.writeString(this.creditsLabel);
        out.writeString(this.subtitle);
        out.writeString(this.appRanking);
        out.writeString(this.currencyImageUrl);
        // conversionType must be set here, or ordinal() throws a NullPointerException.
        out.writeInt(this.conversionType.ordinal());
    }
}
