// Stand-in for the older Google consent SDK (not served): a consent form built for a privacy
// policy URL (nothing calls load or show on it).
package com.google.ads.consent;

import android.content.Context;
import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
