/*
 * A toast pinned to the top of the screen that reuses the popup_break layout to show a message.
 * Tapping its layout opens MainActivity.
 */
package com.dalvedor.focustimerpro.view.popup;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.view.main.MainActivity;

public class BreakToast extends Toast {

    Context mContext;

    public BreakToast(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * time goes straight to Toast.setDuration, so it is expected to be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public void showToast(String msg, int time) {

        LayoutInflater inflater
                = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflated with no parent because the toast, not a view hierarchy, owns this view.
        final View view = inflater.inflate(R.layout.popup_break, null);

        TextView msgBox = (TextView) view.findViewById(R.id.text);
        msgBox.setText(msg);

        view.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the activity start when mContext is not an Activity,
                // such as an application or service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        show(this, view, time);

    }

    /**
     * Gravity, duration and view are all set before show().
     */
    private void show(Toast toast, View view, int time) {
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(time);
        toast.setView(view);
        toast.show();
    }
}
