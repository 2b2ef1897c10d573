/*
 * A loading dialog built on BaseDialog that fades in a progress view when it is created.
 * dismiss(boolean) swaps that view for a completed view, fades it out, and only when the fade ends
 * closes the dialog and optionally finishes the host activity.
 */
package com.dalvedor.focustimerpro.view.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.view.common.BaseDialog;

public class LoadingPopup extends BaseDialog {
    Activity activity;

    public LoadingPopup(Context context) {
        super(context);
        // The context must be an Activity; any other context fails this cast.
        this.activity = (Activity) context;
        // Set in the constructor before setLayout, because setLayout looks up the progress view.
        setContentView(R.layout.popup_loading);
        setLayout();
    }

    @Override
    public void setLayout() {
        super.setLayout();

        //animation
        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        findViewById(R.id.progress).setAnimation(ani);
    }

    /**
     * The dialog stays open until the fade-out animation ends.
     */
    public void dismiss(final boolean finish) {
        findViewById(R.id.progress).setVisibility(View.GONE);
        findViewById(R.id.completed).setVisibility(View.VISIBLE);

        Animation ani = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        ani.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dialog is dismissed before the activity is finished.
                dismiss();
                if (finish)
                    activity.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        findViewById(R.id.completed).setAnimation(ani);
    }
}
