// Stand-in for the Facebook SDK 3 (sign-in/share service): the web feed dialog that posts a
// story. It shows the story's name and link with Share and Cancel buttons and reports the
// outcome to its listener exactly once.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog extends Dialog {

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private final OnCompleteListener listener;
    private boolean completed = false;

    private WebDialog(Context context, Bundle params, OnCompleteListener listener) {
        super(context);
        this.listener = listener;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Plain views and buttons stand in for the SDK's web page of the feed dialog.
        TextView nameView = new TextView(context);
        nameView.setText(params.getString("name", ""));
        layout.addView(nameView);

        TextView linkView = new TextView(context);
        linkView.setText(params.getString("link", ""));
        layout.addView(linkView);

        Button shareButton = new Button(context);
        shareButton.setText("Share");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle values = new Bundle();
                // Nothing is posted; the post id is a random UUID, not the SDK's id of a published
                // story.
                values.putString("post_id", UUID.randomUUID().toString());
                complete(values, null);
                dismiss();
            }
        });
        layout.addView(shareButton);

        Button cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                complete(new Bundle(), null);
                dismiss();
            }
        });
        layout.addView(cancelButton);

        setContentView(layout);
    }

    /**
     * Back and touches outside come through here: the post is abandoned.
     */
    @Override
    public void cancel() {
        complete(null, new FacebookOperationCanceledException("User canceled the dialog"));
        super.cancel();
    }

    private void complete(Bundle values, FacebookException error) {
        if (completed) {
            return;
        }
        completed = true;
        if (listener != null) {
            listener.onComplete(values, error);
        }
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Bundle params;
        private OnCompleteListener listener;

        /**
         * The session is ignored here, though the SDK's builder takes the app id and access token
         * from it.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params;
        }

        public FeedDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, params, listener);
        }
    }
}
