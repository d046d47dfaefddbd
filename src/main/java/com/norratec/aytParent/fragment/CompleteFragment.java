/*
 * Shows a contest registration summary: the contest banner, title, time window, fee, and each
 * registered child with their form answers, plus pay and cancel-registration actions. The stored
 * "contestSubItemId" picks one of two sources. At -1 the page is built from collections and
 * preferences saved on the device. Otherwise GetSignedContest is called; its callback fills
 * contestInfo, ctSignedInfoList, childList and postList, and handler message 0 then refreshes the
 * header and requests each child's form, whose callback fills listMap and posts message 1 to bind
 * ChildAdapter. Every request goes through the single asynTask field, so each init*Task method
 * must run immediately before its matching execute call.
 */
package com.norratec.aytParent.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.activity.ContestDetailActivity;
import com.norratec.aytParent.activity.MatchPayAct;
import com.norratec.aytParent.activity.PaySuccessAct;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.ContestInfo;
import com.norratec.aytParent.entity.CtSignedInfo;
import com.norratec.aytParent.entity.StudentsDatas;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.MyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报名成功
 *
 */
@Instrumented
public class CompleteFragment extends Fragment implements View.OnClickListener {

	private TextView tv_Title;
	private RoundImageView rv_Game;
	private TextView tv_Time;
	/**
	 * tv_payText is both the pay button and the status label; its click listener is attached or
	 * removed depending on whether payment is still possible.
	 */
	private TextView tv_SubItemFee,tv_payText,tv_cancelSignUp;
	private MyListView ml_Item;
	private ProgressDialog dialog;
	private SharedPreferences sp;
	private String userUuid;
	/**
	 * Registration fields read from the "contestdataMap" collection in local mode only; the pay
	 * click reads contest, sub-item, student, teacher, org and field1 to field20 values from it.
	 */
	private Map<String,String> dataMap;
	/**
	 * Local-mode form answers read from the "myMap" collection; initData turns its values into
	 * display rows for the single child at position 0.
	 */
	private Map<Integer,String> myMap;
	private ChildAdapter childAdapter;
	private RelativeLayout rl_Game;
	private FragmentActivity activity;
	/**
	 * Contest id from the "userInfo" preferences, or -1 when absent; it is sent with the
	 * signed-contest, form and cancel requests.
	 */
	private int id;
	/**
	 * -1 means there is no stored sub-item and the page runs in local mode; any other value means
	 * the registration exists on the server.
	 */
	private int subItemId,order_no;
	/**
	 * Shared by every request; each init*Task method replaces it with a task bound to its own
	 * endpoint and callback.
	 */
	private NetAsynTask asynTask;
	/**
	 * One entry per signed record in the GetSignedContest response, in response order; the handler
	 * reads the fee from the first entry.
	 */
	private List<CtSignedInfo> ctSignedInfoList = new ArrayList<CtSignedInfo>();
	private ContestInfo contestInfo = new ContestInfo();
	private List<ChildrenInfo> childList = new ArrayList<ChildrenInfo>();
	/**
	 * Student UUIDs in first-seen order, kept free of duplicates; a child is added to childList
	 * only when its UUID is new here, so both lists stay index-aligned.
	 */
	private List<String> postList = new ArrayList<String>();
	/**
	 * Display rows per child, keyed by the child's index in childList. A row is encoded as text:
	 * "label#@" heads a checkbox group whose values follow as bare rows, "label@value~" is a
	 * textarea answer, "label@value" is a label/value pair, and ItemMlAdapter decodes these forms.
	 */
	private Map<Integer,List<String>> listMap = new TreeMap<Integer, List<String>>();
/**
 * Carries results from the network callbacks back into the UI: 0 refreshes the contest header and
 * fee and chains the form request, 1 rebinds the child list.
 */
private Handler handler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Posted only after GetSignedContest succeeds, so contestInfo and the lists already hold
		// that response.
		case 0:
			if(contestInfo!=null){
				Picasso.with(activity).load(contestInfo.getBannerURL()).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(rv_Game);
				tv_Title.setText(contestInfo.getTitle());
				tv_Time.setText(getString(R.string.registration_time)+"："+
					DateUtil.formatDateLong(DateUtil.df6, contestInfo.getStartTime())+"-"
				+DateUtil.formatDateLong(DateUtil.df6, contestInfo.getEndTime()));
				
				// ctSignedInfoList.get(0) is read only when at least one child was parsed, because
				// every child comes from a signed record that was also added to ctSignedInfoList.
				if(childList.size()>0){
					CtSignedInfo ctSignedInfo = ctSignedInfoList.get(0);
					SharedPrefsUtil.putValue(getActivity(), "subItemFee", ctSignedInfo.getSubItemFee()*childList.size());
					// The fee is multiplied by the child count and then divided by 100 exactly,
					// so the shown amount is the stored total at the line above: 1250 shows 12.5.
					tv_SubItemFee.setText(getString(R.string.paymoney)+"：￥"+BigDecimal.valueOf(ctSignedInfo.getSubItemFee()*childList.size()).divide(BigDecimal.valueOf(100)).toPlainString());
				}
			}
			
			// Form answers are requested per student UUID, so without any students the list stays
			// unbound.
			if(postList.size()>0){
				getSelfSignUp();
			}
		break;
		// Sent by the form callback on success and on failure, so the child list is shown even if
		// the form rows could not be parsed.
		case 1:
			childAdapter = new ChildAdapter();
			ml_Item.setAdapter(childAdapter);
			break;
		}
	}
};
	/**
	 * Distinct student names from the signed records, in the order they first appear.
	 */
	private List<String> nameList = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_complete, null);
		initView(view);
		// initView must come first because initData writes to the views it finds; initEvent comes
		// after initData, so the pay listener ends up attached in every mode.
		initData();
		initEvent();
		return view;
	}

	private void initView(View view) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage(getResources().getString(R.string.please_wait));
		tv_Title = (TextView) view.findViewById(R.id.tv_Title);
		rv_Game = (RoundImageView) view.findViewById(R.id.rv_Game);
		tv_Time = (TextView) view.findViewById(R.id.tv_Time);
		tv_SubItemFee = (TextView) view.findViewById(R.id.tv_SubItemFee);
		tv_payText = (TextView) view.findViewById(R.id.tv_payText);
		tv_cancelSignUp = (TextView) view.findViewById(R.id.tv_cancelSignUp);
		rv_Game.setType(1);
		ml_Item = (MyListView) view.findViewById(R.id.ml_Item);
		rl_Game = (RelativeLayout) view.findViewById(R.id.rl_Game);
	}

	private void initEvent() {
		tv_payText.setOnClickListener(this);
		tv_cancelSignUp.setOnClickListener(this);
		// Opens the contest detail screen for this contest, passing the stored end time in seconds
		// and -1 under a separate key.
		rl_Game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				Intent intent = new Intent(activity,ContestDetailActivity.class);
				Bundle bundle =new Bundle();
				bundle.putInt(YzConstant.CONTESTID, id);
				bundle.putLong("endtime", SharedPrefsUtil.getValue(activity, "endtime", 0L));
				bundle.putInt("取消", -1);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
	/**
	 * Caches the views of one child row so a recycled row skips the findViewById calls.
	 */
	class ViewHolder{
		public ImageView iv_Sex;
		public RoundImageView rv_Icon;
		public TextView tv_Name;
		public MyListView item_Ml;
	}
	/**
	 * Binds one row per childList entry: name, a sex icon, an avatar, and a nested list of that
	 * child's form rows taken from listMap.
	 */
	class ChildAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return childList.size();
		}
		@Override
		public Object getItem(int position) {
			return childList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				convertView=View.inflate(getActivity(), R.layout.item_child, null);
				holder.iv_Sex=(ImageView) convertView.findViewById(R.id.iv_Sex);
				holder.rv_Icon=(RoundImageView) convertView.findViewById(R.id.rv_Icon);
				holder.tv_Name=(TextView) convertView.findViewById(R.id.tv_Name);
				holder.item_Ml=(MyListView) convertView.findViewById(R.id.item_Ml);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			ChildrenInfo childrenInfo = childList.get(position);
			holder.tv_Name.setText(childrenInfo.getName());
			int sex = childrenInfo.getSex();
			// Sex 1 shows the boy icon; every other value, including 0 for missing data, shows the
			// girl icon.
			holder.iv_Sex.setBackgroundResource(sex==1?R.drawable.boy:R.drawable.girl);
			// A blank icon URL skips the image load, so the row keeps whatever image its view
			// already holds.
			if(!StringUtils.isBlank(childrenInfo.getIconURL())){
				Picasso.with(activity).load(childrenInfo.getIconURL()).placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(holder.rv_Icon);
			}
			ItemMlAdapter itemAdapter = new ItemMlAdapter();
			// Rows without an entry in listMap have their adapter cleared, so a recycled item_Ml
			// shows no rows.
			itemAdapter.list=listMap.get(position);
			if(listMap.get(position)!=null){
				holder.item_Ml.setAdapter(itemAdapter);
			}else{
				holder.item_Ml.setAdapter(null);
			}
			return convertView;
		}
	}
	
	/**
	 * Builds the task that submits a new registration (signUp 1) from local mode. On code 1 a paid
	 * entry goes to the payment screen, while a free entry is charged at once with amount 0
	 * through the charge task.
	 */
	private void initSignUpTask() {
		asynTask = new NetAsynTask("signUp_contest_ident", "https://app.example:8902/AppSvr/SignUpContest/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
				if (dialog != null) {
					VdsAgent.showDialog(dialog);
				}
			}

			@Override
			public void afterTask(String result) {
				// An empty response counts as a server error, and the progress dialog shown in
				// beforeTask is closed here because no later step runs.
				if (StringUtils.isBlank(result)) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Utils.toast(
							getActivity(),
							getResources().getString(R.string.server_error1));
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					if(code==1){
						
						// A fresh registration has no order yet, so the stored order number is
						// reset to 0 before getSignUpContest next reads it.
						SharedPrefsUtil.putValue(getActivity(), "order_no", 0);
						int subItemFee = SharedPrefsUtil.getValue(activity, "subItemFee", 0);
						// The fee is the one stored by initData in local mode, in hundredths; a
						// negative value matches neither branch, so no screen opens.
						if(subItemFee>0){
							Intent intent = new Intent(getActivity(), MatchPayAct.class);
							startActivity(intent);
						}else if(subItemFee==0){
							String sub = SharedPrefsUtil.getValue(activity, "subject", "");
							// With a zero fee the suffix is always "-0", so for an org name "Club"
							// the subject becomes "Club-0".
							String subject = sub+"-"+subItemFee/100;
							String title = SharedPrefsUtil.getValue(activity, "title", "");
							String itemName = SharedPrefsUtil.getValue(activity, "itemName", "");
							String subItemName = SharedPrefsUtil.getValue(activity, "subItemName", "");
							String body = title+"."+itemName+"."+subItemName;
							String description = SharedPrefsUtil.getValue(activity, "description", "");
							int time_expire = SharedPrefsUtil.getValue(activity, "time_expire", 0);
							int subItemId = SharedPrefsUtil.getValue(activity, "subItemId", 0);
							String stu = SharedPrefsUtil.getValue(activity, "students", "");
							// "students" holds comma-joined UUIDs; in local mode the pay click
							// stores the one UUID, so this yields a one-element array.
							String[] students = stu.split(",");
							Map<String , Object> map = new HashMap<String, Object>();
							map.put("clientType", "1");
							map.put("userUuid",userUuid);
							map.put("order_no", 0);
							map.put("amount", subItemFee);
							map.put("subject", subject);
							map.put("body", body);
							map.put("description", description);
							map.put("time_expire", time_expire);
							map.put("subItemId", subItemId);
							map.put("students", students);
							map.put("channel", "");
							
							// The charge task replaces asynTask before execute; the sign-up task
							// has already delivered its result, so it is not needed again.
							initPayTask();
							asynTask.execute(map);
						}
					}
					else if(code==46){
						Utils.createDialog(getActivity(), getResources().getString(R.string.events_text8));
					}
					else{
						Utils.createDialog(getActivity(), getResources().getString(R.string.events_text9)+"（"+code+"）");
					}
					// Reached after every non-exception outcome, so the progress dialog closes
					// whether or not a screen was opened.
					if (dialog != null) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null) {
						dialog.dismiss();
					}
					Utils.toast(getActivity(), getResources().getString(R.string.server_error1));
				}
			}
		});
	}
	
	/**
	 * Builds the task that records a charge; a code of 1 opens the payment success screen and any
	 * other code is shown in a toast with the code appended.
	 */
	private void initPayTask() {
		asynTask = new NetAsynTask("contest_charge_ident", "https://app.example:8902/AppSvr/ContestCharge/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				if (StringUtils.isBlank(result)) {
				Utils.toast(activity, getResources().getString(R.string.server_error1));
			}
			try {
				JSONObject object = new JSONObject(result);
				int code = object.getInt("code");
				if(code==1){
					Intent intent = new Intent(activity, PaySuccessAct.class);
					startActivity(intent);
				}
				else{
					Utils.toast(activity, getResources().getString(R.string.dataBack_error)+"（"+code+"）");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		});
	}
	
	/**
	 * Builds the task that withdraws a registration; it uses the same endpoint as sign-up, and the
	 * signUp value 2 in the request separates the two.
	 */
	private void initCancelSignUpTask() {
		asynTask = new NetAsynTask("signUp_contest_ident", "https://app.example:8902/AppSvr/SignUpContest/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
				if (dialog != null) {
					VdsAgent.showDialog(dialog);
				}
			}

			@Override
			public void afterTask(String result) {
				if (StringUtils.isBlank(result)) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Utils.toast(getActivity(), getResources().getString(R.string.server_error1));
					return;
				}
				try {
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					if(code==1){
						Utils.toast(getActivity(), getResources().getString(R.string.events_text10));
						// On success the hosting activity is closed, so the screen does not keep
						// showing a registration that no longer exists.
						getActivity().finish();
					}
					else{
						Utils.createDialog(getActivity(), getResources().getString(R.string.events_text11)+"（"+code+"）");
					}
					if (dialog != null) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (dialog != null) {
						dialog.dismiss();
					}
					Utils.toast(getActivity(), getResources().getString(R.string.server_error1));
				}
			}
		});
	}
	
	/**
	 * For server registrations the pay and cancel controls are recomputed and the data is fetched
	 * again each time the page resumes, so a payment made on another screen is reflected.
	 */
	@Override
	public void onResume() {
		VdsAgent.onFragmentResume(this);
		if(subItemId!=-1){
			int totalFee = SharedPrefsUtil.getValue(getActivity(), "totalFee", 0);
			int totalPurch = SharedPrefsUtil.getValue(getActivity(), "totalPurch", 0);
			long endtime = SharedPrefsUtil.getValue(getActivity(), "endtime", 0L);
			// "endtime" is in seconds, so the current time is divided by 1000 to compare; for
			// example 1700000000 ends the contest once the clock passes that second.
			if(System.currentTimeMillis()/1000 > endtime){
				tv_cancelSignUp.setVisibility(View.GONE);
				tv_payText.setOnClickListener(null);
				tv_payText.setText(R.string.has_ended);
			}
			else if(totalPurch<totalFee){
				tv_cancelSignUp.setVisibility(View.VISIBLE);
				tv_payText.setOnClickListener(this);
				tv_payText.setText(R.string.pay_no1);
			}else{
				tv_cancelSignUp.setVisibility(View.GONE);
				tv_payText.setOnClickListener(null);
				tv_payText.setText(R.string.pay_yes);
			}
			getSignUpContest();
			}
		super.onResume();
	}
	/**
	 * Reads the user, contest and sub-item ids from the "userInfo" preferences and then either
	 * starts the server load or builds the whole page from local data.
	 */
	private void initData() {
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		id = sp.getInt(YzConstant.CONTESTID, -1);
		subItemId = sp.getInt("contestSubItemId", -1);
		// Uses the same three-way status as onResume: ended, unpaid, or paid.
		if(subItemId!=-1){
			int totalFee = SharedPrefsUtil.getValue(getActivity(), "totalFee", 0);
			int totalPurch = SharedPrefsUtil.getValue(getActivity(), "totalPurch", 0);
			long endtime = SharedPrefsUtil.getValue(getActivity(), "endtime", 0L);
			if(System.currentTimeMillis()/1000 > endtime){
				tv_cancelSignUp.setVisibility(View.GONE);
				tv_payText.setOnClickListener(null);
				tv_payText.setText(R.string.has_ended);
			}
			else if(totalPurch<totalFee){
				tv_cancelSignUp.setVisibility(View.VISIBLE);
				tv_payText.setOnClickListener(this);
				tv_payText.setText(R.string.pay_no1);
			}
			else{
				tv_cancelSignUp.setVisibility(View.GONE);
				tv_payText.setOnClickListener(null);
				tv_payText.setText(R.string.pay_yes);
			}
			// This value is stored in the field but not sent; getSignUpContest reads "order_no"
			// from preferences itself.
			order_no = SharedPrefsUtil.getValue(getActivity(), "order_no", 0);
			getSignUpContest();
		}else{
			dataMap = (Map<String, String>) Utils.readCollection("contestdataMap");
			String contestBannerURL = sp.getString("contestBannerURL", "");
			String contestTime = sp.getString("contestTime", "");
			String contestTitle = sp.getString("contestTitle", "");
			tv_Title.setText(contestTitle);
			tv_Time.setText(contestTime);
			Picasso.with(activity).load(contestBannerURL).placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1).into(rv_Game);
			
			myMap = (Map<Integer, String>) Utils.readCollection("myMap");
			List<String> itemList = new ArrayList<String>();
			// A value holding "#" is a checkbox group stored as "label#@a,b": splitting on "@"
			// gives "label#" and "a,b", which become the rows "label#", "a" and "b". Other
			// non-blank values are added as one row each.
			for (Integer key : myMap.keySet()) {
				if(!StringUtils.isBlank(myMap.get(key))){
					if(myMap.get(key).contains("#")){
						String[] split = myMap.get(key).split("@");
						itemList.add(split[0]);
						String[] split2 = split[1].split(",");
						for (int i = 0; i < split2.length; i++) {
							itemList.add(split2[i]);
						}
					}else{
						itemList.add(myMap.get(key));
					}
				}
			}
			// Local mode has exactly one child, so all rows belong to position 0.
			listMap.put(0, itemList);
			
			ChildrenInfo childrenInfo = new ChildrenInfo();
			childrenInfo.setName(dataMap.get("studentName"));
			// studentSex must be a numeric string here; a missing or non-numeric value throws and
			// stops page setup.
			childrenInfo.setSex(Integer.parseInt(dataMap.get("studentSex")));
			childrenInfo.setIconURL(dataMap.get("studentUrl"));
			childList.add(childrenInfo);
			childAdapter = new ChildAdapter();
			ml_Item.setAdapter(childAdapter);
			
			// The fee is stored again under "subItemFee" so the sign-up callback can choose
			// between paying and the free charge; for 3000 the label shows 30.
			int subItemFee = sp.getInt("subItemFee", 0);
			SharedPrefsUtil.putValue(getActivity(), "subItemFee", subItemFee);
			tv_SubItemFee.setText(getString(R.string.paymoney)+"：￥"+BigDecimal.valueOf(subItemFee).divide(BigDecimal.valueOf(100)).toPlainString());
			// A free entry changes the button text, but clicking still submits the sign-up
			// request.
			if(subItemFee==0){
				tv_payText.setText(R.string.registration_free);
			}
		}
	}
	
	/**
	 * Requests the signed contest record for this user, contest, sub-item and stored order number;
	 * the result arrives in the callback built by initSignUpContestTask.
	 */
	private void getSignUpContest() {
		int order_no = SharedPrefsUtil.getValue(getActivity(), "order_no", 0);
		Map<String, Object> parentMap = new HashMap<String, Object>();
		parentMap.put("clientType", "1");
		parentMap.put("userUuid", userUuid);
		parentMap.put(YzConstant.CONTESTID, id);
		parentMap.put("subItemId",subItemId);
		parentMap.put("order_no",order_no);
		initSignUpContestTask();
		asynTask.execute(parentMap);
	}
	
	/**
	 * Builds the GetSignedContest task. On code 1 it fills contestInfo and the child lists, stores
	 * the teacher, org and student details in preferences for the pay and cancel flows, and posts
	 * message 0.
	 */
	private void initSignUpContestTask() {
		asynTask = new NetAsynTask("find_getsignupcontest_ident", "https://app.example:8902/AppSvr/GetSignedContest/", new NetAsynTask.NetTaskCallback() {
			
			@Override
			public void beforeTask() {
				if(dialog !=null){
					VdsAgent.showDialog(dialog);
				}
			}
			
			@Override
			public void afterTask(String result) {
				try {
					// An empty response closes the progress dialog without a toast, so the page
					// keeps its earlier content.
					if(StringUtils.isBlank(result)){
						if(dialog !=null){
							dialog.dismiss();
						}
						return;
					}
					JSONObject object = new JSONObject(result);
					int code = object.getInt("code");
					if(code==1){
						JSONObject jsonObject = object.getJSONObject("contest");
						int id = jsonObject.getInt("id");
						String orgName = jsonObject.getString("orgName");
						String title = jsonObject.getString("title");
						String bannerURL = jsonObject.getString("bannerURL");
						long startTime = jsonObject.getLong("startTime");
						long endTime = jsonObject.getLong("endTime");
						contestInfo = new ContestInfo();
						contestInfo.setId(id);
						contestInfo.setOrgName(orgName);
						contestInfo.setTitle(title);
						contestInfo.setBannerURL(bannerURL);
						contestInfo.setStartTime(startTime);
						contestInfo.setEndTime(endTime);
						// Stored as the charge subject prefix used by the sign-up callback.
						SharedPrefsUtil.putValue(getActivity(), "subject", orgName);
						JSONArray jsonArray = object.getJSONArray("signeds");
						for (int i = 0; i < jsonArray.length(); i++) {
							CtSignedInfo  ctSignedInfo = new CtSignedInfo ();
							JSONObject json = jsonArray.getJSONObject(i);
							String studentName = json.getString("studentName");
							int studentSex = json.getInt("studentSex");
							String studentUuid = json.getString("studentUuid");
							String studentIconURL = json.getString("studentIconURL");
							String teacherUuid = json.getString("teacherUuid");
							String teacherName = json.getString("teacherName");
							String teacherPhone = json.getString("teacherPhone");
							// The value is ignored, but getInt still throws if the key is missing,
							// so every signed record needs a numeric teacherSex.
							json.getInt("teacherSex");
							String itemName = json.getString("itemName");
							String subItemName = json.getString("subItemName");
							int subItemFee = json.getInt("subItemFee");
							int subItemPurch = json.getInt("subItemPurch");
							int orgId = json.getInt("orgId");
							String org_Name = json.getString("orgName");
							int order_no = json.getInt("order_no");
							
							// Written once per record, so with several records the last record's
							// teacher and org values are the ones the cancel request sends.
							SharedPrefsUtil.putValue(getActivity(), "teacherUuid", teacherUuid);
							SharedPrefsUtil.putValue(getActivity(), "teacherName", teacherName);
							SharedPrefsUtil.putValue(getActivity(), "teacherPhone", teacherPhone);
							SharedPrefsUtil.putValue(getActivity(), "orgName", org_Name);
							SharedPrefsUtil.putValue(getActivity(), "orgId", orgId);
							
							ctSignedInfo.setItemName(itemName);
							ctSignedInfo.setSubItemName(subItemName);
							ctSignedInfo.setSubItemFee(subItemFee);
							ctSignedInfo.setSubItemPurch(subItemPurch);
							ctSignedInfo.setTeacherName(teacherName);
							ctSignedInfo.setOrder_no(order_no);
							
							ctSignedInfoList.add(ctSignedInfo);
							// A student with several signed records appears once in childList, and
							// its row sits at the same index as its UUID in postList.
							if(!postList.contains(studentUuid)){
								postList.add(studentUuid);
								ChildrenInfo childrenInfo = new ChildrenInfo();
								childrenInfo.setName(studentName);
								childrenInfo.setSex(studentSex);
								childrenInfo.setIconURL(studentIconURL);
								childList.add(childrenInfo);
							}
							if(!nameList.contains(studentName)){
								nameList.add(studentName);
							}
						}
						// Joins the UUIDs with commas, for example ["a", "b"] becomes "a,b";
						// cancelling splits this string back into one entry per student.
						String s = "";
						for (int i = 0; i < postList.size(); i++) {
							if(i==0){
								s=postList.get(i);
							}else{
								s+=","+postList.get(i);
							}
						}
						String stuName = "";
						for (int i = 0; i < childList.size(); i++) {
							if(i==0){
								stuName=childList.get(i).getName();
							}else{
								stuName+=","+childList.get(i).getName();
							}
						}
						SharedPrefsUtil.putValue(getActivity(), "students", s);
						SharedPrefsUtil.putValue(getActivity(), "studentName", stuName);
						// The header refresh runs on the handler's thread, and message 0 then
						// chains the form request.
						handler.sendEmptyMessage(0);
						dialog.dismiss();
					}
					else{
						Utils.toast(activity, getResources().getString(R.string.dataBack_error)+"("+code+")");
						if(dialog !=null){
							dialog.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(dialog !=null){
						dialog.dismiss();
					}
					Utils.toast(activity, getResources().getString(R.string.server_error1));
				}
			}
		});
	}
	
	
	
	/**
	 * Requests every student's form answers in one call, using the UUIDs collected from the signed
	 * records.
	 */
	private void getSelfSignUp() {
		Map<String , Object> parentMap = new HashMap<String, Object>();
		parentMap.put("studentUuids", postList);
		parentMap.put(YzConstant.CONTESTID, id);
		parentMap.put("subItemId", subItemId);
		initSelfSignUpTask();
		asynTask.execute(parentMap);
	}
	
	/**
	 * Builds the form task. The response is keyed by child name, and each child's answers become
	 * display rows stored in listMap at that child's index.
	 */
	private void initSelfSignUpTask() {
		asynTask= new NetAsynTask("getselfcontest_ident", "https://app.example/contestSignUp/getByStus", new NetAsynTask.NetTaskCallback() {
			
			@Override
			public void beforeTask() {
			}
			
			@Override
			public void afterTask(String result) {
				try {
					// A null or malformed response throws here and falls to the catch block, which
					// still posts message 1.
					JSONObject object = new JSONObject(result);
					String itmeName = SharedPrefsUtil.getValue(getActivity(), "itemName", "");
					String subItemName = SharedPrefsUtil.getValue(getActivity(), "subItemName", "");
					for (int j = 0; j < childList.size(); j++) {
						JSONArray  jsonArray = object.getJSONArray(childList.get(j).getName());
						// Only the first inner array for each student name is read. The response
						// must hold a key for every child's name, or getJSONArray throws and
						// the remaining children are shown without form rows.
						JSONArray jsonArr = jsonArray.getJSONArray(0);
						List<String> itemList = new ArrayList<String>();
						// The first row is always the entry's item and sub-item names from
						// preferences, in label@value form.
						itemList.add("参赛项目@"+itmeName+" "+subItemName);
						for (int k = 0; k < jsonArr.length(); k++) {
							JSONObject jsonObject = jsonArr.getJSONObject(k);
							String type = jsonObject.getString("type");
							String label = jsonObject.getString("label");
							String value = jsonObject.getString("value");
							String filedName = jsonObject.getString("filedName");
							// Fields left blank are dropped, so a child's list holds only answered
							// fields.
							if(StringUtils.isBlank(value)){
								continue;
							}
							// A checkbox answer such as "x,y" becomes a header row "label#@"
							// followed by the rows "x" and "y".
							if("checkbox".equals(type)){
								itemList.add(label+"#@");
								
								String[] split = value.split(",");
								for (int i = 0; i < split.length; i++) {
									itemList.add(split[i]);
								}
							}else if("textarea".equals(type)){
								itemList.add(label+"@"+value+"~");
							}else if("radio".equals(type)||"select".equals(type)||"teacherName".equals(filedName)||"input".equals(type)){
								if(!"sex".equals(filedName)){
									itemList.add(label+"@"+value);
								}
							}
						}
						// The index into listMap is the position in childList, the same position
						// ChildAdapter looks it up by.
						listMap.put(j, itemList);
					}
					
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				}
			}
		});
		
	}
	/**
	 * Caches the views of one form row: the checkbox header and its text, the label/value line,
	 * and the textarea divider.
	 */
	class ViewMlHolder{
		public TextView tv_Name;
		public TextView tv_Content;
		public TextView muli_Tv;
		public LinearLayout ll_Content,ll_Top;
		public View top_View,
		lv_ItemView;
	}
	/**
	 * Renders one child's encoded rows in four forms: checkbox header, textarea, label/value, or
	 * bare value. The list must be set before binding, since getCount reads it directly.
	 */
	class ItemMlAdapter extends BaseAdapter{
		private List<String> list;
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewMlHolder holder = null;
			if(convertView==null){
				holder = new ViewMlHolder();
				convertView=View.inflate(getActivity(), R.layout.item_ml, null);
				holder.tv_Name=(TextView) convertView.findViewById(R.id.tv_Name);
				holder.tv_Content=(TextView) convertView.findViewById(R.id.tv_Content);
				holder.muli_Tv=(TextView) convertView.findViewById(R.id.muli_Tv);
				holder.ll_Content=(LinearLayout) convertView.findViewById(R.id.ll_Content);
				holder.ll_Top=(LinearLayout) convertView.findViewById(R.id.ll_Top);
				holder.top_View=convertView.findViewById(R.id.top_View);
				convertView.setTag(holder);
			}
			else{
				holder = (ViewMlHolder) convertView.getTag();
			}
			String string = list.get(position);
			// The divider is hidden by default and shown only for textarea rows, so a recycled
			// view does not keep it.
			holder.top_View.setVisibility(View.GONE);
			// "#" is checked before "@" because checkbox headers contain both; "Hobbies#@" shows
			// just "Hobbies".
			if(string.contains("#")){
				holder.ll_Content.setVisibility(View.GONE);
				holder.ll_Top.setVisibility(View.VISIBLE);
				holder.muli_Tv.setText(list.get(position).split("#")[0]);
			}else if(string.contains("@")){
				holder.ll_Content.setVisibility(View.VISIBLE);
				holder.tv_Name.setVisibility(View.VISIBLE);
				holder.ll_Top.setVisibility(View.GONE);
				String[] split = list.get(position).split("@");
				// A row such as "label@" splits to one element, so the recycled view keeps its
				// previous label and value texts.
				if(split.length>1){
					// For "Notes@some text~" the label is "Notes: " and the content is the text
					// before the "~".
					if(split[1].contains("~")){
						holder.top_View.setVisibility(View.VISIBLE);
						holder.tv_Name.setText(split[0]+": ");
						if(split[1].split("~").length>0){
							holder.tv_Content.setText(split[1].split("~")[0]);
						}
					}else{
						holder.tv_Name.setText(split[0]+": ");
						holder.tv_Content.setText(split[1]);
					}
				}
			}else{
				holder.ll_Top.setVisibility(View.GONE);
				holder.ll_Content.setVisibility(View.VISIBLE);
				holder.tv_Name.setText(string);
			}
			return convertView;
		}
		
	}
	

	/**
	 * Handles the pay and cancel-registration buttons; the contest banner has its own listener set
	 * in initEvent.
	 */
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.tv_payText:
			// A registration that already exists only needs payment, so the payment screen opens
			// directly.
			if(subItemId!=-1){
				Intent intent = new Intent(getActivity(), MatchPayAct.class);
				startActivity(intent);
			}else{
				Map<String, Object> parentMap = new HashMap<String, Object>();
				parentMap.put("clientType", "1");
				parentMap.put("userUuid", userUuid);
				String contestId = dataMap.get(YzConstant.CONTESTID);
				// Blank ids are sent as 0; a non-blank value that is not numeric makes parseInt
				// throw.
				if(StringUtils.isBlank(contestId)){
					parentMap.put(YzConstant.CONTESTID,0);
				}
				else{
					parentMap.put(YzConstant.CONTESTID,Integer.parseInt(contestId));
				}
				String subId = dataMap.get("subItemId");
				if(StringUtils.isBlank(subId)){
					parentMap.put("subItemId",0);
				}
				else{
					parentMap.put("subItemId",Integer.parseInt(subId));
				}
				List<StudentsDatas> studentsDatas = new ArrayList<StudentsDatas>();
				StudentsDatas  student = new StudentsDatas ();
				String studentUuid = dataMap.get("studentUuid");
				// Saved so a later free charge or cancel request can find the student UUID.
				SharedPrefsUtil.putValue(getActivity(), "students", studentUuid);
				String field1 = dataMap.get("field1");
				String field2 = dataMap.get("field2");
				String field3 = dataMap.get("field3");
				String field4 = dataMap.get("field4");
				String field5 = dataMap.get("field5");
				String field6 = dataMap.get("field6");
				String field7 = dataMap.get("field7");
				String field8 = dataMap.get("field8");
				String field9 = dataMap.get("field9");
				String field10 = dataMap.get("field10");
				String field11 = dataMap.get("field11");
				String field12 = dataMap.get("field12");
				String field13 = dataMap.get("field13");
				String field14 = dataMap.get("field14");
				String field15 = dataMap.get("field15");
				String field16 = dataMap.get("field16");
				String field17 = dataMap.get("field17");
				String field18 = dataMap.get("field18");
				String field19 = dataMap.get("field19");
				String field20 = dataMap.get("field20");
				student.setStudentUuid(studentUuid);
				student.setField1(field1);
				student.setField2(field2);
				student.setField3(field3);
				student.setField4(field4);
				student.setField5(field5);
				student.setField6(field6);
				student.setField7(field7);
				student.setField8(field8);
				student.setField9(field9);
				student.setField10(field10);
				student.setField11(field11);
				student.setField12(field12);
				student.setField13(field13);
				student.setField14(field14);
				student.setField15(field15);
				student.setField16(field16);
				student.setField17(field17);
				student.setField18(field18);
				student.setField19(field19);
				student.setField20(field20);
				studentsDatas.add(student);
				parentMap.put("studentsDatas", studentsDatas);
				parentMap.put("teacherUuid", dataMap.get("teacherUuid"));
				parentMap.put("teacherName", dataMap.get("teacherName"));
				parentMap.put("teacherPhone", dataMap.get("teacherPhone"));
				String orgid = dataMap.get("orgId");
				if(StringUtils.isBlank(orgid)){
					parentMap.put("orgId",0);
				}
				else{
					parentMap.put("orgId",Integer.parseInt(orgid));
				}
				parentMap.put("orgName", dataMap.get("orgName"));
				parentMap.put("signUp", 1);
				
				initSignUpTask();
				asynTask.execute(parentMap);
			}
			break;
		// Cancelling asks for confirmation first; only the positive button sends the request.
		case R.id.tv_cancelSignUp:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getResources().getString(R.string.events_text12));
			builder.setTitle(getResources().getString(R.string.prompt_delete));
			builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					VdsAgent.onClick(this, dialog, which);
					Map<String, Object> parentMap = new HashMap<String, Object>();
					parentMap.put("clientType", "1");
					parentMap.put("userUuid", userUuid);
					// Ids of 0 or less, including the -1 default, are sent as 0.
					if(id<=0)
					{
						parentMap.put(YzConstant.CONTESTID, 0);
					}
					else{
						parentMap.put(YzConstant.CONTESTID, id);
					}
					if(subItemId<=0){
						parentMap.put("subItemId",0);
					}
					else {
						parentMap.put("subItemId",subItemId);
					}
					List<StudentsDatas> studentsDatas=new ArrayList<StudentsDatas>();
					// Rebuilds one student entry per UUID from the comma-joined list; an empty
					// value sends an empty list.
					String studentUuids = SharedPrefsUtil.getValue(getActivity(), "students", "");
					if(StringUtils.isNotBlank(studentUuids)){
						String[] split = studentUuids.split(",");
						for (int i = 0; i < split.length; i++) {
							StudentsDatas student = new StudentsDatas();
							student.setStudentUuid(split[i]);
							studentsDatas.add(student);
						}
					}
					parentMap.put("studentsDatas", studentsDatas);
					String teaUuid = SharedPrefsUtil.getValue(getActivity(), "teacherUuid", "");
					String teaName = SharedPrefsUtil.getValue(getActivity(), "teacherName", "");
					String teaPhone = SharedPrefsUtil.getValue(getActivity(), "teacherPhone", "");
					String orgName = SharedPrefsUtil.getValue(getActivity(), "orgName", "");
					parentMap.put("teacherUuid",teaUuid);
					parentMap.put("teacherName",teaName);
					parentMap.put("teacherPhone",teaPhone);
					int orgid = SharedPrefsUtil.getValue(getActivity(), "orgId", 0);
					if(orgid<=0)
					{
						parentMap.put("orgId", 0);
					}
					else{
						parentMap.put("orgId", orgid);
					}
					parentMap.put("orgName", orgName);
					// signUp 2 asks the shared sign-up endpoint to withdraw the registration
					// instead of creating it.
					parentMap.put("signUp", 2);
					
					initCancelSignUpTask();
					asynTask.execute(parentMap);
					// The dialog here is the alert's DialogInterface parameter, not the progress
					// dialog field, so the confirmation closes while the request runs.
					dialog.dismiss();
				}
			});
			builder.setNegativeButton(getResources().getString(R.string.cancel), null);
			VdsAgent.showDialog(builder.create());
			break;
		}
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
