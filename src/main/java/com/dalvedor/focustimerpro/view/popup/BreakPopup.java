/*
 * A translucent dialog that shows a message and passes taps on its root layout to the caller's
 * listener. Touching outside the content cancels it.
 */
package com.dalvedor.focustimerpro.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;

public class BreakPopup extends Dialog {
    String msg;
    View.OnClickListener listener;

    public BreakPopup(Context context, String msg, View.OnClickListener listener) {
        super(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        this.msg = msg;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_break);
        initView();
    }

    /**
     * Called from onCreate after setContentView, so msg and listener must be set through the
     * constructor.
     */
    public void initView() {
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));

        TextView msgBox = (TextView) findViewById(R.id.text);
        msgBox.setText(msg);
        // The dialog does not dismiss itself on this tap; the caller's listener decides what
        // happens.
        findViewById(R.id.layout).setOnClickListener(listener);

        setCanceledOnTouchOutside(true);
    }
}
