/*
 * Shows the details of one training activity, read from the shared static YzConstant.activityVo,
 * and offers a back button that swaps in FragmentFind_Peixun. onCreateView only inflates the
 * layout. Each onResume looks up the views through the host activity, fills them from activityVo,
 * sets the title bar and then attaches the back listener, so activityVo must be set before the
 * fragment resumes. The remaining lifecycle overrides forward events to the GrowingIO agent.
 */
package com.norratec.aytParent.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;

@Instrumented
public class Fragment_Peixun_Detail extends Fragment {
	/**
	 * These fields are reassigned on every resume, and titleText and backButton belong to the host
	 * activity's title bar rather than to this fragment's layout.
	 */
	private Button backButton;
	private TextView titleText;
	private RelativeLayout peixun_detail_beijing;
	private RoundImageView peixun_detail_icon;
	private TextView peixun_detail_name;
	private TextView peixun_detail_kemu;
	private TextView peixun_detail_introduce;
	private RatingBar peixun_detail_grade;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater comes from the host activity's system service instead of the passed one,
		// and attachToRoot is false because the fragment manager adds the returned view to
		// container itself.
		LayoutInflater layoutInflater = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.peixun_detail, container,
				false);
		return layout;
	}

	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		super.onResume();
		// findViews must run before setListener, because the listener is set on the backButton
		// that findViews assigns; running both on every resume refills the page from activityVo
		// each time it returns.
		findViews();
		setListener();
	}

	private void findViews() {
		// Searching the activity's view tree finds the title bar views outside this fragment, and
		// also the detail views, since this layout is attached by the time onResume runs.
		titleText = (TextView) getActivity().findViewById(R.id.titleText);
		backButton = (Button) getActivity().findViewById(R.id.backButton);
		peixun_detail_beijing = (RelativeLayout) getActivity().findViewById(
				R.id.peixun_detail_beijing);
		peixun_detail_icon = (RoundImageView) getActivity().findViewById(
				R.id.peixun_detail_icon);
		peixun_detail_name = (TextView) getActivity().findViewById(
				R.id.peixun_detail_name);
		peixun_detail_kemu = (TextView) getActivity().findViewById(
				R.id.peixun_detail_kemu);
		peixun_detail_grade = (RatingBar) getActivity().findViewById(
				R.id.peixun_detail_grade);
		peixun_detail_introduce = (TextView) getActivity().findViewById(
				R.id.peixun_detail_introduce);

		peixun_detail_name.setText(YzConstant.activityVo.getName());
		peixun_detail_kemu.setText(YzConstant.activityVo.getXuexikemu());
		peixun_detail_grade.setRating(YzConstant.activityVo.getGrade());
		// The six leading spaces indent the first line of the introduction.
		peixun_detail_introduce.setText("      "
				+ YzConstant.activityVo.getIntroduce());

		titleText.setText(YzConstant.activityVo.getName());
		backButton.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Fragment fragment = getFragmentManager().findFragmentById(
						R.id.main_body);
				Fragment details = new FragmentFind_Peixun();
				FragmentTransaction transaction = getFragmentManager()
						.beginTransaction();
				// Whatever occupies main_body is replaced by a new FragmentFind_Peixun, and adding
				// the transaction to the back stack lets the system back key return to this detail
				// page.
				transaction.replace(R.id.main_body, details);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				transaction.addToBackStack(null);
				transaction.commit();
			}
		});

	}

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
