/*
 * Shows a teacher's introduction received in the "introduction" extra, with a fixed placeholder
 * when it is missing or blank, and closes on the back button.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.StringUtils;

public class FindTeacherIntroductionActivity extends BaseActivity {
    /**
     * 返回
     */
    private Button backButton;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 教师简介
     */
    private TextView teacher_introduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_teacher_introduction);
        findViews();
        setListener();
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.titleText);
        backButton = (Button) findViewById(R.id.backButton);
        teacher_introduction = (TextView) findViewById(R.id.teacher_introduction);
        titleText.setText("个人简历");
        backButton.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // FindTeacherDatumActivity always puts this extra, even as null, so the bundle exists when
        // opened from there.
        Bundle bundle = intent.getExtras();
        String introduction = bundle.getString("introduction");
        // A null or blank text shows the placeholder instead.
        if (StringUtils.isNotBlank(introduction)) {
            teacher_introduction.setText("" + introduction);
        } else {
            teacher_introduction.setText("老师什么也没留下");
        }
    }

    private void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // finishActivity closes this screen and returns to the teacher profile.
                finishActivity();
            }
        });

    }
}
