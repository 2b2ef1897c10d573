/*
 * Shows the about screen, where tapping the license line opens LicenceActivity and repeated taps
 * on the version line report developer mode back, through setResult, to the activity that started
 * it. The tap count is an instance field, so it starts again from zero whenever the activity is
 * recreated.
 */
package com.dalvedor.focustimerpro.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.dalvedor.focustimerpro.R;
import com.dalvedor.focustimerpro.utils.CodeDefinition;
import com.dalvedor.focustimerpro.utils.ContextUtils;
import com.dalvedor.focustimerpro.utils.StringUtils;
import com.dalvedor.focustimerpro.view.common.BaseActivity;

public class AboutActivity extends BaseActivity{

    /**
     * Number of version taps in this instance; it keeps growing past five and is never reset here.
     */
    int count = 0;

    /*=========================================
     *			생명주기 관련 함수
     * ===========================================
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName("AboutActivity"));
        setContentView(R.layout.activity_about);

        getSupportActionBar().setBackgroundDrawable(ContextUtils.getDrawable(this, R.drawable.actionbar_gradient));

        init();
    }



    public void init(){
        TextView version = (TextView)findViewById(R.id.version);
        TextView licence = (TextView)findViewById(R.id.licence);
        licence.setText(StringUtils.stringUnderbarDeco(getString(R.string.setg_info_license)));

        // The version label is fixed text rather than read from the package, unlike the version
        // text SettingActivity builds.
        version.setText("Version " + "1.8.2" + " (#" + 143 + ")");

        licence.setOnClickListener(this);
        version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.licence){
            startActivity(new Intent(this, LicenceActivity.class));
        }
        else if (v.getId() == R.id.version){
            count++;

            // Tapping the version five times enables developer mode
            if (count >= 5){
                Toast.makeText(this, "개발자 모드가 실행되었습니다",Toast.LENGTH_SHORT).show();
                Intent result = new Intent();
                result.putExtra(CodeDefinition.DEVELOPMENT_MODE, true);
                // From the fifth tap on, each tap shows the toast again and sets the same
                // RESULT_OK result; SettingActivity acts on the result code alone for this
                // request.
                setResult(RESULT_OK, result);
            }
        }
    }
}
