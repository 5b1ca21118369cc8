/*
 * Decodes a list of items, each with ids, title, price, time and two flags. After decoding, the
 * app can attach a Play Billing SkuDetails to each item. Gson fills only the annotated fields.
 */
package com.zenvaro.webservice.responsepojo;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetQuizResp {
    @SerializedName("status")
    private boolean status;
    @SerializedName("message")
    private String message;
    @SerializedName("result")
    private List<Result> result;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("id")
        private String id;
        @SerializedName("product_id")
        private String productId;
        @SerializedName("title")
        private String title;
        /**
         * The price is the server's text, kept apart from any price inside the attached
         * SkuDetails.
         */
        @SerializedName("price")
        private String price;
        @SerializedName("time")
        private String time;
        @SerializedName("payment")
        private boolean payment;
        @SerializedName("end_mock_test")
        private boolean endMockTest;
        /**
         * This field is transient and has no key, so Gson neither reads nor writes it. It stays
         * null until setSkuDetails is called, and it is not sent on re-serialization.
         */
        private transient SkuDetails skuDetails;

        public String getId() {
            return id;
        }

        public String getProductId() {
            return productId;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }

        public boolean getPayment() {
            return payment;
        }

        public boolean getEndMockTest() {
            return endMockTest;
        }

        public SkuDetails getSkuDetails() {
            return skuDetails;
        }

        public void setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
        }
    }
}
