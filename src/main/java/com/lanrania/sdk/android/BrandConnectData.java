package com.lanrania.sdk.android;

import java.io.Serializable;

/**
 * What the brand connect init hands to the offer wall listener.
 */
public class BrandConnectData implements Serializable {
    /**
     * InitRunnable sends it with resultType left at 0.
     */
    private int resultType;

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }
}
