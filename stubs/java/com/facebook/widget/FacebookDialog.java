// Stand-in for the Facebook SDK 3 (sign-in/share service): the native share dialog. No native
// app is installed here, so it can never be presented natively; present() hands the story to
// the system share sheet instead.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicInteger;

public class FacebookDialog {

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    public interface Callback {
        void onError(PendingCall pendingCall, Exception error, Bundle data);

        void onComplete(PendingCall pendingCall, Bundle data);
    }

    private static final AtomicInteger NEXT_REQUEST_CODE = new AtomicInteger(0x4600);

    private final Activity activity;
    private final String name;
    private final String link;

    private FacebookDialog(Activity activity, String name, String link) {
        this.activity = activity;
        this.name = name;
        this.link = link;
    }

    /**
     * The native dialog needs the native app, which is not installed.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        return false;
    }

    /**
     * Starts the share for result; the returned call carries the request code its result will
     * come back with.
     */
    public PendingCall present() {
        PendingCall call = new PendingCall(NEXT_REQUEST_CODE.getAndIncrement() & 0xffff);
        StringBuilder text = new StringBuilder();
        if (name != null && name.length() > 0) {
            text.append(name);
        }
        if (link != null && link.length() > 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, name);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivityForResult(Intent.createChooser(send, null), call.getRequestCode());
        return call;
    }

    public static class PendingCall {
        private final int requestCode;

        PendingCall(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    public static class ShareDialogBuilder {
        private final Activity activity;
        private String name;
        private String applicationName;
        private String caption;
        private String description;
        private String picture;
        private String link;

        public ShareDialogBuilder(Activity activity) {
            if (activity == null) {
                throw new IllegalArgumentException("activity must not be null");
            }
            this.activity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ShareDialogBuilder setApplicationName(String applicationName) {
            this.applicationName = applicationName;
            return this;
        }

        public ShareDialogBuilder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareDialogBuilder setPicture(String picture) {
            this.picture = picture;
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public FacebookDialog build() {
            return new FacebookDialog(activity, name, link);
        }
    }
}
