/*
 * Shows the profile of the child held in the shared YzConstant.activityVo, covering name, age,
 * school, subject text and personal note, all through views looked up in the host activity. On
 * every resume findViews fills the labels from that object, and only then does setListener bind
 * the back button that findViews has just found. Back clears YzConstant.babyList and swaps
 * main_body to a new FragmentMy_datum on the back stack.
 */
package com.norratec.aytParent.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;

/**
 * @Description: 孩子个人信息
 */
@Instrumented
public class FragmentMy_Baby_datum extends Fragment {

	// 标题
	private TextView titleText;
	// 返回
	private Button backButton;
	// 宝贝头像
	private RoundImageView baby_datum_head;
	// 宝贝名字
	private TextView baby_datum_name;
	// 宝贝性别
	private ImageView baby_datum_gender_img;
	// 宝贝年龄
	private TextView baby_datum_age;
	// 宝贝学校
	private TextView baby_datum_toschool;
	// 宝贝报的科目
	private TextView baby_datum_kemu;
	// 宝贝的不足之处
	private TextView baby_datum_present;

	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater mInflater, ViewGroup container,
			Bundle savedInstanceState) {
		// No view is created without a container; the layout is inflated with the activity's
		// inflater instead of the one passed in.
		if (container == null) {
			return null;
		}
		LayoutInflater localInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return localInflater.inflate(R.layout.baby_datum, container, false);
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();

		// findViews must run first because setListener uses the backButton it assigns, and both
		// repeat on each resume, so the screen reflects activityVo as it is at that moment.
		findViews();
		setListener();
	}

	private void findViews() {
		// 标题
		titleText = (TextView) getActivity().findViewById(R.id.titleText);
		backButton = (Button) getActivity().findViewById(R.id.backButton);
		// 设置title
		titleText.setText(YzConstant.activityVo.getBaby_name());
		// The title bar and back button come from the activity layout and are reused here, so the
		// title shows the child's name.
		backButton.setVisibility(View.VISIBLE);
		// 宝贝头像
		baby_datum_head = (RoundImageView) getActivity().findViewById(
				R.id.baby_datum_head);
		// 宝贝名字
		baby_datum_name = (TextView) getActivity().findViewById(
				R.id.baby_datum_name);
		// 宝贝性别
		baby_datum_gender_img = (ImageView) getActivity().findViewById(
				R.id.baby_datum_gender_img);
		// 宝贝年龄
		baby_datum_age = (TextView) getActivity().findViewById(
				R.id.baby_datum_age);
		// 宝贝学校
		baby_datum_toschool = (TextView) getActivity().findViewById(
				R.id.baby_datum_toschool);
		// 宝贝报的科目
		baby_datum_kemu = (TextView) getActivity().findViewById(
				R.id.baby_datum_kemu);
		// 宝贝的不足之处
		baby_datum_present = (TextView) getActivity().findViewById(
				R.id.baby_datum_present);

		baby_datum_name.setText(YzConstant.activityVo.getBaby_name());
		String ageText = getResources().getString(R.string.baby_datum_age);
		// DateUtil.getYear turns the stored birthday string into an int, which fills the
		// baby_datum_age resource template.
		int age = DateUtil.getYear(YzConstant.activityVo.getBabyBrithday());
		String showageText = String.format(ageText, age);
		baby_datum_age.setText(showageText);

		baby_datum_toschool.setText(YzConstant.activityVo.getSchool());

		String kemuText = getResources().getString(
				R.string.baby_datum_kemu_string);
		// The subject template receives three values in order: the subject text from activityVo,
		// then the fixed strings 13 and 30.
		String showkemuText = String.format(kemuText,
				YzConstant.activityVo.getXuexikemu(), "13", "30");

		baby_datum_kemu.setText(showkemuText);
		String persentText = getResources().getString(
				R.string.baby_datum_present);
		// The personal note fills the single argument of the baby_datum_present template.
		String showpersentText = String.format(persentText,
				YzConstant.activityVo.getPersonalSM());
		baby_datum_present.setText(showpersentText);

	}

	private void setListener() {
		// 添加监听器
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				YzConstant.babyList.clear();
				// Leaving clears the cached babyList, then main_body is replaced by a fresh
				// FragmentMy_datum that is added to the back stack.
				getFragmentManager().findFragmentById(R.id.main_body);
				final Fragment mainFrag = new FragmentMy_datum();
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.main_body, mainFrag);
				transaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});
	}

	/**
	 * This hook and the two after it forward lifecycle and visibility changes to VdsAgent.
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
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

}
