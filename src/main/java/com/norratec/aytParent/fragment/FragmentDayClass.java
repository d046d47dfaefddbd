/*
 * Shows the title bar for today's courses. onCreateView inflates fragment_day_class into its
 * container, and findViews then sets the title text, shows the right-hand image and an orange
 * button labelled 列表, reads the stored userUuid and prepares a progress dialog. setListener sends
 * clicks from the image and the button to onClick, where only the image opens KeBiaoActivity. The
 * lifecycle overrides report to the GrowingIO agent.
 */
package com.norratec.aytParent.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.KeBiaoActivity;

/**
 * 今日课程
 */
@Instrumented
public class FragmentDayClass extends Fragment implements View.OnClickListener {

    private FragmentActivity activity;

    /**标题控制的控件**/
    private TextView titleText;
    private ImageView titleImage;
    private Button backButton_1;

    /**加载提示对话框**/
    private ProgressDialog dialog;

    /**用户信息存储**/
    private SharedPreferences sp;
    /**登录的用户UUID**/
    private String userUuid;
    /**今日课程显示布局**/
    private View layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is built and findViews never
        // runs.
        if(container==null){
            return null;
        }
        activity=getActivity();
        LayoutInflater lif=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        layout=lif.inflate(R.layout.fragment_day_class,container,false);
        findViews();
        setListener();
        return layout;
    }

    /**
     * 获取控件
     */
    private void findViews() {
        // Every lookup goes through layout, so this must run after inflation and before
        // setListener.
        titleText = (TextView) layout.findViewById(R.id.titleText);
        titleImage = (ImageView) layout.findViewById(R.id.titleImage);
        backButton_1 = (Button) layout.findViewById(R.id.backButton_1);
        titleText.setText("今日课程");
        titleImage.setImageDrawable(getResources().getDrawable(R.drawable.title_right_img));
        titleImage.setVisibility(View.VISIBLE);
        backButton_1.setTextColor(Color.parseColor("#ff9600"));
        backButton_1.setText("列表");
        backButton_1.setVisibility(View.VISIBLE);
        sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        userUuid = sp.getString("userUuid","");
        // Built once per fragment instance, so a recreated view reuses the same dialog.
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setMessage("请稍候...");
            dialog.setCanceledOnTouchOutside(false);
        }
    }
    /**
     * 设置监听器
     */
    private void setListener() {
        backButton_1.setOnClickListener(this);
        titleImage.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        // The back button's id has no case, so its clicks fall to default and do nothing.
        switch (v.getId()) {
            case R.id.titleImage:
                intent = new Intent(getActivity(), KeBiaoActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Each lifecycle override calls super and then reports to the GrowingIO agent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
