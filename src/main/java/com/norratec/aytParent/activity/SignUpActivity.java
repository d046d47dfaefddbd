/*
 * A four-step sign-up wizard that swaps fragments into fl_Container: project, child, recommended
 * teacher, complete. initEvent picks the start from the extras: with myContest 1 it saves the
 * contest and sub-item ids to the "userInfo" preferences and jumps straight to the complete step;
 * otherwise it shows the project step and marks no sub-item. Each tap on the title's right button
 * moves count forward and checks values that the fragments leave in those same preferences
 * ("selectItem", "studentUuid", "data_message") and in the "myMap" collection before calling
 * startFragment. startFragment colors the step indicator and replaces the container.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.fragment.CompleteFragment;
import com.norratec.aytParent.fragment.ProjectFragment;
import com.norratec.aytParent.fragment.RecommendFragment;
import com.norratec.aytParent.fragment.SelectChildFragment;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;

import java.util.Map;

public class SignUpActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Holds the most recent instance from initView until its onDestroy, so other classes can reach
	 * the running activity.
	 */
	public static SignUpActivity intence=null;
	private TextView titleText;//标题文字
	private TextView titleRightButton;//右侧完成按钮
	private Button backButton;//返回按钮
	private FrameLayout fl_Container;//fragment布局容器
	private FragmentManager fm;
	private View view_Bottom;//底部按钮
	private ImageView iv_Project;//项目图标
	private TextView tv_Project;//项目Text
	private ImageView iv_Child;//孩子图标
	private TextView tv_Child;//孩子Text
	private ImageView iv_Teacher;//老师图标
	private TextView tv_Teacher;//老师Text
	private ImageView iv_Complete;//完成图标
	private TextView tv_Complete;//完成Text
	
	
	/**
	 * Index of the step being shown: 0 project, 1 child, 2 teacher, 3 complete. onClick raises it
	 * before checking the step, so a failed check must lower it again.
	 */
	private int count;//通过fragment次数
	private int contestId;//活动id
	private int subItemId;//项目id
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initData and initEvent use the views it looks up and it
		// also sets intence.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		// Clears the static only while it still points at this instance, so a newer instance that
		// has already replaced it keeps its reference.
		if (intence == this) {
			intence = null;
		}
		super.onDestroy();
	}

	private void initView() {
		setContentView(R.layout.activity_signup);
		intence=this;
		
		titleText = (TextView) findViewById(R.id.titleText);
		titleRightButton = (TextView) findViewById(R.id.titleRightButton);
		titleRightButton.setVisibility(View.VISIBLE);
		backButton = (Button) findViewById(R.id.backButton);
		backButton.setVisibility(View.VISIBLE);
		fl_Container=(FrameLayout) findViewById(R.id.fl_Container);
		view_Bottom=(View) findViewById(R.id.view_Bottom);//底部按钮
		view_Bottom.setVisibility(View.GONE);
		iv_Project=(ImageView) findViewById(R.id.iv_Project);//项目
		tv_Project=(TextView) findViewById(R.id.tv_Project);
		
		iv_Child=(ImageView) findViewById(R.id.iv_Child);//孩子
		tv_Child=(TextView) findViewById(R.id.tv_Child);
		
		iv_Teacher=(ImageView) findViewById(R.id.iv_Teacher);//老师
		tv_Teacher=(TextView) findViewById(R.id.tv_Teacher);
		
		iv_Complete=(ImageView) findViewById(R.id.iv_Complete);//完成
		tv_Complete=(TextView) findViewById(R.id.tv_Complete);
		
	}

	private void initData() {
		backButton.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
		titleText.setText(R.string.registration);
		titleRightButton.setText(R.string.next_step);//下一步
		
	}

	private void initEvent() {
		//加载第一个fragment
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// getInt yields 0 when the key is absent, so only an explicit 1 takes the direct path to
		// the complete step.
		int myContest = bundle.getInt("myContest");//判断是否跳转过来的
		sp=getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		if(myContest==1){
			//跳转过来的需要装载项目信息
			contestId=bundle.getInt(YzConstant.CONTESTID);//活动id
			subItemId=bundle.getInt("subItemId");//项目id
			
			//保存项目信息
			edit.putInt(YzConstant.CONTESTID, contestId);
			edit.putInt("contestSubItemId", subItemId);
			edit.commit();
			// Step 3 also resets count to 0 and hides the next button. The child and teacher
			// indicators below are colored by hand because their steps are skipped.
			startFragment(3);//直接加载完成fragment
			
			iv_Teacher.setImageResource(R.drawable.teacher_yellow);
			tv_Teacher.setTextColor(getResources().getColor(R.color.binded_color));
			
			iv_Child.setImageResource(R.drawable.child_yellow);
			tv_Child.setTextColor(getResources().getColor(R.color.binded_color));
		}else{
			contestId = bundle.getInt(YzConstant.CONTESTID); // 活动id
			//加载第一个活动fragment页面
			startFragment(0);
			//清除保存的项目id,活动id不用清除
			edit.putInt("contestSubItemId", -1);
			edit.putInt(YzConstant.CONTESTID, contestId);
			edit.commit();
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			finish();
			break;
		case R.id.titleRightButton:
			// Worked example: on the project page count is 0. A tap makes it 1, and if
			// "selectItem" holds a position the child fragment loads; if not, a toast appears and
			// count drops back to 0.
			count++;
			if(count==1){
				int selectItem = sp.getInt("selectItem", -1);// 获取选中的活动前面图标位置
				// -1 is the default when nothing was ever stored, meaning no project icon was
				// picked. The break skips loading any fragment.
				if (selectItem == -1) {//选中的图标位置为初始值
					Toast toast = Toast.makeText(this, getResources().getString(R.string.events_select), Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast((Toast) toast);
					}
					count--;
					break;
				}
				startFragment(count);
				
			}else if(count==2){
				// The empty default covers a missing key, so both an unset and a blank uuid count
				// as no child chosen.
				String studentUuid = sp.getString("studentUuid", "");
				if(StringUtils.isBlank(studentUuid)){
					//未选择孩子
					Toast toast = Toast.makeText(this, getResources().getString(R.string.select_childInfo), Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast((Toast) toast);
					}
					count--;
					break;
				}
				// The check passes when data_message is 0 or equals map.size()-1. For example, a
				// map of 4 entries needs data_message 3; any other value shows the required-fields
				// toast and returns count to 1.
				int dataMessage = sp.getInt("data_message", 0);
				Map<Integer, String> map = (Map) Utils.readCollection("myMap");
				if(map.size()-1==dataMessage||dataMessage==0){
					//必填项已填写完整,令其跳转到下一页
					
				}else{
					Toast toast = Toast.makeText(this, getResources().getString(R.string.allInfo_bitian), Toast.LENGTH_SHORT);
					if (!(toast instanceof Toast)) {
						toast.show();
					} else {
						VdsAgent.showToast((Toast) toast);
					}
					count--;
					break;
				}
				if(map.size()==1){
					//无自定义项
					startFragment(count);
				}else{
					//有自定义项
					startFragment(count);
				}
			}else{
				// Only count 3 reaches this branch. startFragment(3) resets count to 0 and hides
				// the button, so it can't climb higher.
				startFragment(count);
			}
			
			
			break;

		default:
			break;
		}
	}

	/**
	 * fragment联动操作
	 * （①先执行第一步，选择项目，然后点击下一步，切换到选择孩子的fragment页面；②点击下一步，判断是否已经选择了孩子，
	 *  如果有则显示推荐老师信息，如果没有则显示toast消息提示；③选择老师之后，点击完成，完成fragment切换）
	 */
	private void startFragment(int position) {//参数position表示需要在activity中切换到哪个fragment界面
		// 开始加载fragment
		fm = getSupportFragmentManager();// 创建管理器
		switch (position) {//根据判断进行fragment切换
		// Step 0 leaves every indicator as the layout draws it.
		case 0://第一个活动fragment
			FragmentTransaction ftProject = fm.beginTransaction();// 开启事物
			ProjectFragment projectFragment = new ProjectFragment();
			ftProject.replace(R.id.fl_Container, projectFragment);//项目fragment替换到id为fl_Container的容器中；
			ftProject.commit();// 提交事物
			break;
		case 1://第二个孩子fragment
			iv_Child.setImageResource(R.drawable.child_yellow);
			tv_Child.setTextColor(getResources().getColor(R.color.binded_color));
			FragmentTransaction ftChild = fm.beginTransaction();// 开启事物
			SelectChildFragment selectChildFragment = new SelectChildFragment();
			ftChild.replace(R.id.fl_Container, selectChildFragment);
			ftChild.commit();// 提交事物
			break;
		case 2://第三个推荐老师fragment
			iv_Teacher.setImageResource(R.drawable.teacher_yellow);
			tv_Teacher.setTextColor(getResources().getColor(R.color.binded_color));
			FragmentTransaction ftRecommend = fm.beginTransaction();// 开启事物
			RecommendFragment recommendFragment = new RecommendFragment();
			ftRecommend.replace(R.id.fl_Container, recommendFragment);
			ftRecommend.commit();// 提交事物
			break;
		case 3://第四个活动完成fragment
			iv_Complete.setImageResource(R.drawable.complete_yellow);
			tv_Complete.setTextColor(getResources().getColor(R.color.binded_color));
			FragmentTransaction ftComplete = fm.beginTransaction();// 开启事物
			CompleteFragment completeFragment = new CompleteFragment();
			ftComplete.replace(R.id.fl_Container, completeFragment);
			ftComplete.commit();// 提交事物
			count=0;
			titleRightButton.setVisibility(View.GONE);//进入完成页面，隐藏右上角TitleRightButton的同时重置count值
			break;

		default:
			break;
		}
	}

}
