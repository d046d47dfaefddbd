/*
 * Shows one image full screen from the "img_show" extra and closes on the back button or on any
 * touch that no child view handles.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.utils.StringUtils;

import java.io.File;

public class ImageShowActivity extends BaseActivity {
    private ImageView show_image;
    private Button btn_back;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_show);
        findViews();
    }

    private void findViews() {
        show_image = (ImageView) findViewById(R.id.show_image);
        btn_back = (Button) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText("");
        titleText.setVisibility(View.GONE);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras; a missing or blank "img_show" leaves the image view empty.
        String imgURL = bundle.getString("img_show");
        if (StringUtils.isNotBlank(imgURL)) {
            // A value starting with "h", as an http or https address does, is loaded as a URL;
            // anything else is read as a local file path.
            if (imgURL.substring(0, 1).equals("h")) {
                Picasso.with(this).load(imgURL).placeholder(R.drawable.banner_error).error(R.drawable.banner_error).into(show_image);
            } else {
                Picasso.with(this).load(new File(imgURL)).placeholder(R.drawable.banner_error).error(R.drawable.banner_error).into(show_image);
            }
        }
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishActivity();
            }
        });
    }

    /**
     * 触摸屏幕任意位置返回
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gets only the touches no child view consumed; returning true marks the touch handled
        // after closing the screen.
        finishActivity();
        return true;
    }
}
