/*
 * Shows the last tutorial screen as a dialog over an Activity and, when it is closed, records that
 * the tutorial was seen. onCreate sets the content view and then calls setLayout, which styles the
 * window, wires the close button and picks a background image by the device language. The close
 * button leads to onClick and then startMain, which saves the flag, may reveal a view in the host
 * activity's layout, and dismisses the dialog.
 */
package com.dalvedor.focustimerpro.view.tutorial;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.SessionUtils;
import com.dalvedor.focustimerpro.view.common.BaseDialog;

import java.util.Locale;

/**
 * =======================================================================================
 *      Class Name  : TutorialDialog
 *      Description : 마지막 튜토리얼 화면에 대한 Dialog를 정의
 * =======================================================================================
 */
public class TutorialDialog extends BaseDialog {
    /**
     * Host activity, kept so startMain can reach a view in its layout; the constructor casts the
     * context, so a context that is not an Activity throws ClassCastException.
     */
    Activity activity;

    public TutorialDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_tutorial);

        // Must run after setContentView, because setLayout looks up views by id in that content.
        setLayout();
    }

    @Override
    public void setLayout() {
        Window window = getWindow();

        // setStatusBarColor exists only from Lollipop, and it takes effect only with system bar
        // backgrounds drawn and translucent status cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.black_07));
        }

        window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));

        ImageButton closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);

        // Any default language code containing "en" gets the English image; every other language
        // gets the other image.
        if(Locale.getDefault().getLanguage().toLowerCase().contains("en"))
            findViewById(R.id.tutorial_bg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.img_tutorial_05_en));
        else
            findViewById(R.id.tutorial_bg).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.img_tutorial_05_3x));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                startMain();
                break;
            default:
                break;
        }
    }

    public void startMain() {
        SessionUtils.putBoolean(getContext(), CodeDefinition.TUTORIAL_CHECKED, true);

        // RED_CHECKED reads as false when it was never stored, so the red toast layout in the host
        // activity is shown until that flag is saved as true.
        if(!SessionUtils.getBoolean(getContext(), CodeDefinition.RED_CHECKED, false))
            activity.findViewById(R.id.layout_main_redtoast).setVisibility(View.VISIBLE);

        dismiss();
    }
}
