/*
 * A game product from the server that is later paired with its Play billing details. Gson fills
 * the id and product id from the JSON, and OSCEGameList sets the SkuDetails after its query has
 * matched the product id.
 */
package com.zenvaro.webservice.responsepojo;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

public class GameModel {
    @SerializedName("id")
    private String id;
    /**
     * Compared case-insensitively with billing SKUs, so differences in letter case still match.
     */
    @SerializedName("product_id")
    private String productId;
    /**
     * Transient, so Gson skips it during deserialization; it stays null until a billing match sets
     * it.
     */
    private transient SkuDetails skuDetails;

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
