// Stand-in for the Facebook SDK's AppInviteContent (a sign-in and sharing service; not served).
package com.facebook.share.model;

public class AppInviteContent {

    /**
     * Public fields here; the SDK's class offers getters such as getApplinkUrl instead.
     */
    public final String appLink;
    public final String previewImageUrl;
    public final String promoText;
    public final String promoCode;

    AppInviteContent(Builder builder) {
        appLink = builder.appLink;
        previewImageUrl = builder.previewImageUrl;
        promoText = builder.promoText;
        promoCode = builder.promoCode;
    }

    /** The content's builder. */
    public static class Builder {
        private String appLink;
        private String previewImageUrl;
        private String promoText;
        private String promoCode;

        public Builder setApplinkUrl(String appLink) {
            this.appLink = appLink;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public Builder setPromotionDetails(String promoText, String promoCode) {
            this.promoText = promoText;
            this.promoCode = promoCode;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
