// Stand-in for Google Play services Plus sharing: builds a plain send intent carrying the text
// and the shared link.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    public static class Builder {
        private final Context context;
        private String type;
        private CharSequence text;
        private Uri contentUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /**
         * ACTION_SEND with the set type; EXTRA_TEXT is the text, then the content url after a
         * space when one is set.
         */
        public Intent getIntent() {
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (contentUrl != null) {
                if (body.length() > 0) {
                    body.append(' ');
                }
                body.append(contentUrl.toString());
            }
            // The SDK targets the Google+ app and passes the content url in its own extra; this
            // stub appends it to the plain send text.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(type);
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            return intent;
        }
    }
}
