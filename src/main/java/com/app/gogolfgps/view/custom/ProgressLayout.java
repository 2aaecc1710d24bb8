package com.app.gogolfgps.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for the views it wraps in the layout (the content). It shows either that content, a
 * progress bar (loading), an image with a message (empty), or an image, a message and a button
 * (error). The state views are built here, so no extra layouts are needed.
 */
public class ProgressLayout extends RelativeLayout {

    private final List<View> contentViews = new ArrayList<>();
    /**
     * Content views that were visible when the content was last hidden. showContent makes only
     * these visible again, so a child the layout or the caller keeps hidden stays hidden.
     */
    private final List<View> hiddenContentViews = new ArrayList<>();
    private boolean showingContent = true;

    private ProgressBar progressBar;
    private LinearLayout stateView;
    private ImageView stateImage;
    private TextView stateText;
    private Button stateButton;

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        progressBar = new ProgressBar(getContext());
        LayoutParams progressParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(CENTER_IN_PARENT);
        progressBar.setVisibility(GONE);
        addView(progressBar, progressParams);

        stateView = new LinearLayout(getContext());
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER_HORIZONTAL);
        stateView.setPadding(padding, padding, padding, padding);
        stateImage = new ImageView(getContext());
        stateView.addView(stateImage, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        stateText = new TextView(getContext());
        stateText.setGravity(Gravity.CENTER);
        stateText.setPadding(0, padding, 0, padding);
        stateView.addView(stateText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        stateButton = new Button(getContext());
        stateView.addView(stateButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        LayoutParams stateParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stateParams.addRule(CENTER_IN_PARENT);
        stateView.setVisibility(GONE);
        addView(stateView, stateParams);
    }

    /**
     * Every child other than the state views built above counts as content.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child != progressBar && child != stateView) {
            contentViews.add(child);
        }
    }

    public void showLoading() {
        hideContent();
        stateView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void showContent() {
        progressBar.setVisibility(GONE);
        stateView.setVisibility(GONE);
        if (!showingContent) {
            for (View view : hiddenContentViews) {
                if (view.getVisibility() == GONE) {
                    view.setVisibility(VISIBLE);
                }
            }
            hiddenContentViews.clear();
            showingContent = true;
        }
    }

    /**
     * A null drawable shows the message alone.
     */
    public void showEmpty(Drawable emptyImageDrawable, String emptyTextContent) {
        showState(emptyImageDrawable, emptyTextContent, null, null);
    }

    /**
     * Like showEmpty, plus a button with the given text that calls onClickListener.
     */
    public void showError(Drawable errorImageDrawable, String errorTextContent, String errorButtonText, View.OnClickListener onClickListener) {
        showState(errorImageDrawable, errorTextContent, errorButtonText, onClickListener);
    }

    private void showState(Drawable drawable, String text, String buttonText, View.OnClickListener onClickListener) {
        hideContent();
        progressBar.setVisibility(GONE);
        stateImage.setImageDrawable(drawable);
        stateImage.setVisibility(drawable != null ? VISIBLE : GONE);
        stateText.setText(text);
        if (buttonText != null) {
            stateButton.setText(buttonText);
            stateButton.setOnClickListener(onClickListener);
            stateButton.setVisibility(VISIBLE);
        } else {
            stateButton.setOnClickListener(null);
            stateButton.setVisibility(GONE);
        }
        stateView.setVisibility(VISIBLE);
    }

    private void hideContent() {
        if (showingContent) {
            for (View view : contentViews) {
                if (view.getVisibility() != GONE) {
                    hiddenContentViews.add(view);
                    view.setVisibility(GONE);
                }
            }
            showingContent = false;
        }
    }
}
