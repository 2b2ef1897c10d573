/*
 * Shows one tutorial page from the image, message and last-page flag in its arguments. init reads
 * those arguments into the inflated view: the last page shows a start button in place of the
 * message. Tapping start opens MainActivity and finishes the host activity.
 */
package com.dalvedor.focustimerpro.view.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.view.common.BaseFragment;
import com.dalvedor.focustimerpro.view.main.MainActivity;

/**
 * =======================================================================================
 *      Class Name  : TutorialFragment
 *      Description : 각각의 Tutorial 화면을 출력하는 Fragment
 * =======================================================================================
 */
public class TutorialFragment extends BaseFragment {
    boolean isLast = false;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is assigned before init(), which finds its child views through it.
        mView = inflater.inflate(R.layout.element_tutorial, container, false);
        init();
        return mView;
    }

    private void init() {
        // The fragment must be created with an arguments Bundle; a missing key yields 0 for the
        // image, false for isLast and null for the message.
        int tutorialImage = getArguments().getInt("tutorialImage");
        isLast = getArguments().getBoolean("isLast");
        String message = getArguments().getString("message");

        ImageView tutorialImageView = (ImageView) mView.findViewById(R.id.tutorial_image);
        Button startButton = (Button) mView.findViewById(R.id.start_button);
        TextView messageView = (TextView) mView.findViewById(R.id.tutorial_message);

        // The button and the message are exclusive: the last page shows only the button, and every
        // other page shows only the message.
        if(isLast) { startButton.setVisibility(View.VISIBLE); messageView.setVisibility(View.GONE); }
        else { startButton.setVisibility(View.GONE); messageView.setVisibility(View.VISIBLE); }

        tutorialImageView.setImageResource(tutorialImage);
        startButton.setOnClickListener(this);
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.start_button:
                startActivity(new Intent(getActivity(), MainActivity.class));
                // Finishing the host removes the tutorial from the back stack, so Back in
                // MainActivity does not return here.
                getActivity().finish();
                break;
            default: break;
        }
    }
}
