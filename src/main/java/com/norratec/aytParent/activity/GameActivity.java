/*
 * Hosts two game lists in one container and switches between them with a radio group: the first
 * button shows AllGameFragment, the second MyGameFragment. Both the group's check-change callback
 * and its click callback go to the one-argument onCheckedChanged. That method builds a new
 * fragment and replaces the content of record_container. Setup checks the first button and loads
 * its fragment, so the screen opens on the full list.
 */
package com.norratec.aytParent.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.fragment.AllGameFragment;
import com.norratec.aytParent.fragment.MyGameFragment;

public class GameActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private ImageView iv_bar_ib_back;//返回
    private TextView tv_Select;//当前查询
    private RadioGroup rg_comment;
    private RadioButton rb_Nocomment;//全部
    /**
     * Set from getSupportFragmentManager at each switch.
     */
    private FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        initView();
        initClickedListener();
    }

    private void initView() {
        rg_comment = (RadioGroup) findViewById(R.id.rg_comment);
        iv_bar_ib_back = (ImageView) findViewById(R.id.iv_bar_ib_back);
        rb_Nocomment = (RadioButton) findViewById(R.id.rb_Nocomment);
        tv_Select = (TextView) findViewById(R.id.tv_Select);
    }

    private void initClickedListener() {
        rg_comment.setOnClickListener(this);
        rg_comment.setOnCheckedChangeListener(this);
        // Checking the first button and then calling the switch directly leaves the full game list
        // in the container at start.
        rb_Nocomment.setChecked(true);
        onCheckedChanged(R.id.rb_Nocomment);
        iv_bar_ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    /**
     * 全部游戏      我的游戏
     */
    public void onCheckedChanged(final int checkedId) {
        // Each call creates a new fragment and replaces the container's content, so the fragment
        // shown before and its state are dropped; an id other than the two buttons changes
        // nothing.
        fm = getSupportFragmentManager();
        switch (checkedId) {
            case R.id.rb_Nocomment:
                FragmentTransaction ft = fm.beginTransaction();
                AllGameFragment allGameFragment = new AllGameFragment();
                ft.replace(R.id.record_container, allGameFragment);
                ft.commit();
                break;
            case R.id.rb_commented:
                FragmentTransaction et = fm.beginTransaction();
                MyGameFragment myGameFragment = new MyGameFragment();
                et.replace(R.id.record_container, myGameFragment);
                et.commit();
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Maps the clicked button's id to the same switch used for check changes.
        switch (v.getId()) {
            case R.id.rb_Nocomment: //全部fragment
                onCheckedChanged(R.id.rb_Nocomment);
                break;
            case R.id.rb_commented://我的fragment
                onCheckedChanged(R.id.rb_commented);
                break;
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // The group reports the newly checked button's id, which picks the fragment to show.
        switch (checkedId) {
            case R.id.rb_Nocomment://全部fragment
                onCheckedChanged(R.id.rb_Nocomment);
                break;
            case R.id.rb_commented://我的fragment
                onCheckedChanged(R.id.rb_commented);
                break;
        }
    }
}
