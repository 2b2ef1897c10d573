/*
 * Full-screen dialog on a light Material theme without an action bar. setLayout paints the window
 * background, and on Lollipop and later the status bar, with the same color resource; clicks do
 * nothing.
 */
package com.dalvedor.focustimerpro.view.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalvedor.focustimerpro.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
    public BaseDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Material_Light_NoActionBar);
    }

    public void setLayout() {
        Window w = getWindow();

        // A status bar color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // translucency cleared, and the API exists only from Lollipop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.black_07));
        }

        w.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.black_07));
    }

    @Override
    public void onClick(View view) {

    }
}
