/*
 * Shows a translucent help image as a dialog, loaded either from a URL through Picasso or from a
 * drawable resource. newInstance stores the URL and a resource list holding zero or one id in the
 * arguments bundle, and onCreateView reads them back. A spinner shows until the image is ready,
 * and tapping the image or its container closes the dialog. A Runnable set through
 * setOnDismissCallback runs at most once, whether the dialog is cancelled, dismissed or destroyed.
 */
package com.telteren.mobile.fragment;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telteren.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HelpDialogFragment extends DialogFragment {

    private static final String HELP_IMAGE = "help_image";
    private static final String HELP_URL = "help_url";
    @InjectView(R.id.help_imageview) ImageView mHelpImageview;
    @InjectView(R.id.help_container) FrameLayout mHelpContainer;
    @InjectView(R.id.activity_spinner) ProgressBar mActivitySpinner;

    /**
     * Cleared after it runs, so a callback fires only for the first close event after it is set.
     */
    private Runnable onDismissCallback;

    /**
     * At least one of url or imageResource must be non-null, or this throws. If both are given,
     * onCreateView uses the URL and ignores the resource.
     */
    public static HelpDialogFragment newInstance(String url, Integer imageResource) throws Exception {
        HelpDialogFragment fragment = new HelpDialogFragment();

        // Ensure at least one argument is present
        if (url == null && imageResource == null) {
            throw new Exception("Must supply either a URL or Image Resource to Help Dialog");
        }

        Bundle args = new Bundle();
        args.putString(HELP_URL, url);
        // The list is always stored, so the key is present even with no resource: a URL-only call
        // stores an empty list.
        ArrayList<Integer> imageResources = new ArrayList<>();
        if (imageResource != null) {
            imageResources.add(imageResource);
        }
        args.putIntegerArrayList(HELP_IMAGE, imageResources);
        fragment.setArguments(args);
        return fragment;
    }

    public HelpDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title translucent theme lets the semi-transparent window background set in
        // onCreateView show through.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the xml layout and bind ButterKnife
        final View view = inflater.inflate(R.layout.help_dialog, container);
        ButterKnife.inject(this, view);

        //set the background color to semi-transparent black
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x88000000));

        // Display the loading spinner
        mActivitySpinner.setVisibility(View.VISIBLE);
        // The image stays hidden until a source has been applied, so only the spinner is visible
        // meanwhile.
        mHelpImageview.setVisibility(View.GONE);

        // Get support image from URL or Resource
        final String helpUrl = getArguments().getString(HELP_URL);
        // A non-null URL takes priority, and any resource in the list is then ignored.
        if (helpUrl != null) {
            Picasso.with(getActivity()).load(helpUrl).into(mHelpImageview,
                new Callback() {
                    @Override
                    public void onSuccess() {
                        // For URLs containing "snapshot", the downloaded image is replaced by the
                        // bundled snapshot drawable and pinned to the top, the same as the
                        // resource branch below.
                        if (helpUrl.contains("snapshot")) {
                            mHelpImageview.setImageResource(R.drawable.help_snapshot_large2x);
                            mHelpImageview.setScaleType(ImageView.ScaleType.FIT_START);
                        }

                        mActivitySpinner.setVisibility(View.GONE);
                        mHelpImageview.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError() {
                        // A failed load closes the dialog, and the dismiss callback then runs
                        // through onDismiss.
                        getDialog().dismiss();
                    }
                }
            );
        } else {
            ArrayList<Integer> imageResources = getArguments().getIntegerArrayList(HELP_IMAGE);
            // With an empty or missing list, the spinner stays visible and the image stays hidden.
            if (imageResources != null && imageResources.size() > 0) {
                mActivitySpinner.setVisibility(View.GONE);
                mHelpImageview.setVisibility(View.VISIBLE);
                // Only the first entry is used.
                mHelpImageview.setImageResource(imageResources.get(0));

                // Set position of image to be at top of imageview
                if (imageResources.get(0) == R.drawable.help_snapshot_large2x){
                    mHelpImageview.setScaleType(ImageView.ScaleType.FIT_START);
                }
            }
        }
        // A tap on the container or on the image itself closes the dialog, which runs the dismiss
        // callback through onDismiss.
        mHelpContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        mHelpImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // onCancel, onDismiss and onDestroy all run the callback; the first to run it clears it,
        // so one close fires it once. With no callback set, nothing runs.
        if (onDismissCallback != null) {
            onDismissCallback.run();
            onDismissCallback = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissCallback != null) {
            onDismissCallback.run();
            onDismissCallback = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (onDismissCallback != null) {
            onDismissCallback.run();
            onDismissCallback = null;
        }
    }

    /**
     * Replaces any earlier callback. Passing null means nothing runs on close.
     */
    public void setOnDismissCallback(Runnable runnable) {
        onDismissCallback = runnable;
    }
}
