// Stand-in for the Facebook SDK's AppInviteContent (a sign-in and sharing service; not served).
package com.facebook.share.b;

public class a_2 {

    public final String appLink;
    public final String previewImageUrl;
    public final String promoText;
    public final String promoCode;

    a_2(a_3 builder) {
        appLink = builder.appLink;
        previewImageUrl = builder.previewImageUrl;
        promoText = builder.promoText;
        promoCode = builder.promoCode;
    }

    /** The content's builder. */
    public static class a_3 {
        private String appLink;
        private String previewImageUrl;
        private String promoText;
        private String promoCode;

        /** Sets the app link. */
        public a_3 a(String appLink) {
            this.appLink = appLink;
            return this;
        }

        /** Sets the preview image's URL. */
        public a_3 b(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        /** Sets the promotion text and code. */
        public a_3 a(String promoText, String promoCode) {
            this.promoText = promoText;
            this.promoCode = promoCode;
            return this;
        }

        /** Builds the content. */
        public a_2 a() {
            return new a_2(this);
        }
    }
}
