/*
 * Shows the babies held in the shared YzConstant.babyList, with navigation buttons around that
 * list. On every resume, findViews looks up the title, back button, add button and list. It seeds
 * the shared list through getData and attaches a new MyDatumBabyAdapter, and setListener then
 * wires the clicks. Tapping a row stores the chosen ActivityVo in YzConstant.activityVo and opens
 * MyBabyDatumActivity. The add button opens MyAddBabyActivity, and the back button swaps
 * FragmentMy into main_body. The lifecycle overrides also report resume, pause, hidden and
 * visibility changes to VdsAgent.
 */
package com.norratec.aytParent.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.MyAddBabyActivity;
import com.norratec.aytParent.activity.MyBabyDatumActivity;
import com.norratec.aytParent.entity.ActivityVo;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.MyListView;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.List;

@Instrumented
public class FragmentMy_datum extends Fragment {
	private TextView titleText;
	private Button backButton;
	private Button my_datum_add_baby;
	private MyListView my_datum_baby;
	List<ActivityVo> listvo;
	/**
	 * Per-instance flag that only getData reads and sets.
	 */
	private boolean sampleBabiesAdded = false;
	public void onAttach(Activity activity) {  
        // 当前Fragment被添加到Activity时回调  
        super.onAttach(activity);  
    }  
	  
    @Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
    }  
  
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {  
        // 加载Fragment的布局，自定义实现内容  
        if (container == null) {  
            // Currently in a layout without a container, so no  
            // reason to create our view.  
            return null;  
        }  
        // The view is inflated with attachToRoot false because the fragment framework adds the
        // returned view to the container itself.
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()  
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        return layoutInflater.inflate(R.layout.my_datum, container, false);  
    }  
  
    @Override  
    public void onResume() {  
    	VdsAgent.onFragmentResume(this);
        super.onResume();  
        // findViews must run before setListener, which uses the buttons and list that findViews
        // assigns. Both repeat on every resume, so the adapter and listeners are rebuilt each
        // time, and entries added to YzConstant.babyList while paused show on return.
        findViews();  
        setListener();
  
    }  
    private void findViews(){
    	// Every lookup goes through getActivity().findViewById, so it searches the whole activity
    	// window rather than only the view from onCreateView. Each cast assumes the id exists
    	// there with that widget type.
    	titleText = (TextView) getActivity().findViewById(R.id.titleText);
		backButton = (Button) getActivity().findViewById(R.id.backButton);
		my_datum_add_baby = (Button) getActivity().findViewById(R.id.my_datum_add_baby);
		backButton.setVisibility(View.VISIBLE);
		titleText.setText("我的资料");
		my_datum_baby = (MyListView) getActivity().findViewById(R.id.my_datum_baby);
		// The list is filled from YzConstant.babyList by getData(), which appends its two sample
		// entries only on its first call, so later resumes do not add copies to the shared list.
		my_datum_baby.setAdapter(new MyDatumBabyAdapter(getData()));
    }
    private void setListener(){
    	// Back replaces the content of main_body with a new FragmentMy using a fade, and
    	// addToBackStack lets the system back key undo the swap.
    	backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				getFragmentManager().findFragmentById(R.id.main_body);
		    	Fragment details=new FragmentMy();
		    	FragmentTransaction ft=getFragmentManager().beginTransaction();
		    	ft.replace(R.id.main_body, details);
		    	ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    	ft.addToBackStack(null);
		    	ft.commit();
		    	
			}
		});
    	// position indexes YzConstant.babyList directly, matching what the adapter renders. The
    	// chosen entry is handed over through the static YzConstant.activityVo field, and the
    	// Intent carries no extras.
    	my_datum_baby.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				YzConstant.activityVo = YzConstant.babyList.get(position);
				Intent intent = new Intent(getActivity(),MyBabyDatumActivity.class);
				startActivity(intent);
			}
		});
    	my_datum_add_baby.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				VdsAgent.onClick(this, arg0);
				Intent intent = new Intent(getActivity(),MyAddBabyActivity.class);
				startActivity(intent);
			}
		});
    }
    /**
     * Counts and items come from the list passed in, while getView reads rows from
     * YzConstant.babyList; the two agree because getData returns that very list.
     */
    class MyDatumBabyAdapter extends BaseAdapter{
		List<ActivityVo> baby_list;
		public MyDatumBabyAdapter(List<ActivityVo> baby_list){
			this.baby_list = baby_list;
		}
		@Override
		public int getCount() {
			return baby_list.size();
		}

		@Override
		public Object getItem(int position) {
			return baby_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated and its views cached in a ViewHolder tag only when there is no
			// recycled view; otherwise the cached holder is reused. Only the name is bound, and
			// the image view is looked up but left as the layout sets it.
			if(convertView == null){
				viewHolder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				convertView = inflater.inflate(R.layout.my_datum_item,parent,false);
				viewHolder.my_datum_baby_name = (TextView) convertView.findViewById(R.id.my_datum_baby_name);
				viewHolder.my_datum_baby_img = (RoundImageView) convertView.findViewById(R.id.my_datum_baby_img);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ActivityVo vo = YzConstant.babyList.get(position);
			viewHolder.my_datum_baby_name.setText(vo.getBaby_name());
			return convertView;
		}
		
	}
	/**
	 * Adds two fixed sample babies to the shared YzConstant.babyList once and returns that same
	 * list, not a copy.
	 */
	private List<ActivityVo> getData(){
		if (sampleBabiesAdded) {
			return YzConstant.babyList;
		}
		sampleBabiesAdded = true;
		ActivityVo clvo = new ActivityVo();
		clvo.setBaby_name("林小雨");
		clvo.setBabyGender("女");
		clvo.setBabyBrithday("2009-05-08");
		clvo.setXuexikemu("舞蹈中级班");
		clvo.setSchool("艺艺多培训中心");
		clvo.setPersonalSM("我是一个热爱舞蹈的小盆友，今年6岁了，请大家以后多多指教");
		YzConstant.babyList.add(clvo);
		
		ActivityVo clvo1 = new ActivityVo();
		clvo1.setBaby_name("林子航");
		clvo1.setBabyGender("男");
		clvo1.setBabyBrithday("2008-05-08");
		clvo1.setXuexikemu("武术进阶班");
		clvo1.setSchool("艺艺多培训中心");
		clvo1.setPersonalSM("大家好，我叫林子航，我从3岁开始学习武术，以后还多多指教");
		YzConstant.babyList.add(clvo1);
		return YzConstant.babyList;
	}
	/**
	 * Caches one row's child views so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView my_datum_baby_name;
		RoundImageView my_datum_baby_img;
	}
	/**
	 * Forwards hidden-state changes to VdsAgent after the framework call; no fragment state
	 * changes here.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this,hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this) ;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this,isVisibleToUser);
    }
}
