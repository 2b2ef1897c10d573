package com.dalvedor.focustimerpro.view.popup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.view.common.BaseDialog;

/**
 * Short "done" popup that closes itself about a second after it is shown.
 */
public class CompletedPopup extends BaseDialog {

    public CompletedPopup(Context context) {
        super(context);
        setContentView(R.layout.popup_completed);
        setLayout();
    }

    @Override
    public void show() {
        super.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                    // the owning activity finished first and took the window with it
                }
            }
        }, 1000);
    }
}
