/*
 * Builds a contest sign-up screen where the parent either picks one of the children bound to the
 * account or types a child's name, sex and birthday, then fills in a form whose fields come from
 * the server. Creation reads ids from the "userInfo" preferences and starts two requests: a
 * NetAsynTask for the bound children and ChildTask for the form definition. Their results reach
 * the UI through handler messages 0 and 1, which attach ChildAdapter and DataAdapter. Every answer
 * goes into dataMap, keyed for the submission, and into myMap, as label@value lines ordered by
 * form position; myMap is persisted with Utils.writeCollection on each change. On destroy the
 * chosen or typed child is resolved to a uuid, possibly by adding a child on the server, and both
 * maps are saved.
 */
package com.norratec.aytParent.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.Fields;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.NetTool;
import com.norratec.aytParent.widget.RoundImageView;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.MyListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unchecked" })
public class SelectChildFragment extends Fragment {
	// Children parsed from the parent-info response. A row index here is also the ChildAdapter row
	// and the pointMap key.
	private List<ChildrenInfo> childList = new ArrayList<ChildrenInfo>();
	private MyListView gv_Child;
	private MyListView ml_Data;
	private ChildAdapter childAdapter;
	private ArrayList<ChildrenInfo> childrenList = new ArrayList<ChildrenInfo>();
	private EditText et_Name;
	private TextView et_Sex;
	private TextView et_Date;
	private LinearLayout ll_Data;
	private LinearLayout ll_Sex;
	private FragmentActivity activity;
	private DatePicker dp_Data;
	private final Calendar calendar = Calendar.getInstance();
	private int mYear;
	private int mMonthOfYear;
	private int mDayOfMonth;
	private FrameLayout fl_Data;
	// Summary lines kept in key order. Key 0 holds the contest project, and the form field at
	// position p uses key p+2, so within this fragment key 1 is never written.
	private Map<Integer, String> myMap = new TreeMap<Integer, String>();
	// Selected state per child row. It must hold a key for every childList index before
	// ChildAdapter draws, because both the adapter and the click listener unbox
	// pointMap.get(position).
	private Map<Integer, Boolean> pointMap=new TreeMap<Integer, Boolean>();
	// Bound to the looper of the thread that creates the fragment. Message 0 follows a successful
	// child parse and message 1 a successful form parse.
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// With no bound children the list is hidden. onDestroy treats GONE as the signal
				// to resolve the typed child through getAddChildNet.
				if(childList.size()!=0){
					for(int i=0;i<childList.size();i++){
						pointMap.put(i, false);
					}
					
					// A new adapter is attached on every message 0, so a repeated load rebuilds
					// all rows with every selection cleared.
					childAdapter = new ChildAdapter();
					gv_Child.setAdapter(childAdapter);
				}else{
					gv_Child.setVisibility(View.GONE);
				}
				break;
			case 1:
				ml_Data.setAdapter(new DataAdapter());
				break;

			default:
				break;
			}
			
		};
	};
	// Submission values: the student keys, the contest id key, "subItemId", and one "fieldN" entry
	// per form field. It is saved as "contestdataMap" in onDestroy.
	private Map<String, String> dataMap=new TreeMap<String, String>();
	private List<Fields> fieldsList=new ArrayList<Fields>();
	private SharedPreferences sp;
	private NetAsynTask asynTask;
	private String userUuid;
	private int contestId;
	private int subitemId;
	private TextView tv_SingleOne;
	private MyListView ml_SingleOne;
	private TextView tv_SingleTwo;
	private MyListView ml_SingleTwo;
	private TextView tv_MultiSelect;
	private MyListView ml_MultiSelect;
	private DataItmeAdapter radioDataItmeAdapter;
	private DataItmeAdapter selectDataItmeAdapter;
	private int singlePoint=-1;
	private TreeMap<Integer, String> multiDataMap;
	private int multiPoint=-1;
	// The form field at position p is stored under FIELD+(p+1), so position 0 becomes "field1".
	private final String FIELD="field";
	private ProgressDialog dialog;
	private EditText et_Number;
	private EditText et_Tal;
	private EditText et_PhoneNumber;
	private EditText et_Experience;
	// Names of the bound children, collected by getAddChildNet to match the typed name.
	private List<String> exitChild=new ArrayList<String>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// activity must be set before initView, which builds the ProgressDialog with it.
		activity=getActivity();
		View view=inflater.inflate(R.layout.fragment_selectchild,null);
		
		initView(view);
		// The order matters: initData loads sp and contestId, and initEvent then uses both to
		// start the form request and to wire the listeners that write preferences.
		initData();
		initEvent();
		return view;
	}


	private void initView(View view) {
		dialog=new ProgressDialog(activity);
		dialog.setMessage(getResources().getString(R.string.please_wait));
		gv_Child = (MyListView) view.findViewById(R.id.gv_Child);
		ml_Data = (MyListView) view.findViewById(R.id.ml_Data);
		et_Name = (EditText) view.findViewById(R.id.et_Name);
		et_Sex = (TextView) view.findViewById(R.id.et_Sex);
		et_Date = (TextView) view.findViewById(R.id.et_Date);
		fl_Data = (FrameLayout) view.findViewById(R.id.fl_Data);
		ll_Data = (LinearLayout) view.findViewById(R.id.ll_Data);
		ll_Sex = (LinearLayout) view.findViewById(R.id.ll_Sex);
		dp_Data = (DatePicker) view.findViewById(R.id.dp_Data);
		
		
	}
	
	// When the child list is hidden, or the "selectchild" preference is blank, getAddChildNet runs
	// to match the typed name or start an add request. The trimmed name field then overwrites
	// studentName, and both maps are persisted.
	public void onDestroy() {
		super.onDestroy();
		if(gv_Child.getVisibility() ==View.GONE){
			getAddChildNet();
		}
		// This runs getAddChildNet only when the list is shown. exitChild is appended to on each
		// call.
		else if(StringUtils.isBlank(sp.getString("selectchild", ""))){
			getAddChildNet();
		}
		// The typed name wins over the name stored when a row was selected, because this write
		// comes last.
		dataMap.put("studentName", et_Name.getText().toString().trim());
		Utils.writeCollection(dataMap, "contestdataMap");
		Utils.writeCollection(myMap, "myMap");
	};

	private void initEvent() {
		// Opens a birthday picker dialog. Only the text view and the preferences are updated;
		// dataMap gets no birthday here.
		ll_Data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				View view = View.inflate(activity, R.layout.add_baby_brithday_dialog, null);
				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				String date = et_Date.getText().toString();
				builder.setView(view);
				// With an empty field the picker starts at today's date. Otherwise it opens with
				// the dialog layout's default date.
				if (StringUtils.isBlank(date)) {
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(System.currentTimeMillis());
					datePicker.init(cal.get(Calendar.YEAR),
							cal.get(Calendar.MONTH),
							cal.get(Calendar.DAY_OF_MONTH), null);
				}
				
				builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// DatePicker months are 0-based, hence +1. Padding turns month index 0
						// into "01" and day 7 into "07".
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						et_Date.setText(sb);
						dialog.cancel();
						// Confirming a birthday stores "1" under "studentUuid" in the preferences.
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("studentUuid", "1");
						edit.commit();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				builder.create().show();
			}
		});

		ll_Sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The array order defines the code: index 0 (男) maps to sex 1 and index 1 (女) maps
				// to 2. This matches how ChildrenInfo sex is displayed.
				final String[] sex = new String[] { "男", "女" };
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setTitle(getResources()
						.getString(R.string.ple_select));
				// 指定下拉列表的显示数据
				// 设置一个下拉的列表选择项
				builder.setItems(sex,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								et_Sex.setText(sex[which]);
								// For example, choosing 女 (which = 1) stores "2".
								dataMap.put("studentSex", (which+1)+"");
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(getResources().getString(R.string.cancel), null);
				builder.show();

			}
		});
		gv_Child.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChildrenInfo childrenInfo = childList.get(position);
				// Tapping the selected row deselects it. Tapping any other row clears every entry
				// first, so at most one child is selected at a time.
				if(pointMap.get(position)){
					pointMap.put(position, false);
				}else{
					for(int i=0;i<pointMap.size();i++){
						pointMap.put(i, false);
					}
					pointMap.put(position, true);
				}
				// After the toggle, true means this row is now selected: its details fill the
				// inputs, dataMap and the preferences.
				if(pointMap.get(position)){
					
					et_Name.setText(childrenInfo.getName());
					et_Sex.setText(childrenInfo.getSex()==1?"男":"女");
					et_Date.setText(childrenInfo.getBirthday());
					
					dataMap.put("studentName", childrenInfo.getName());
					dataMap.put("studentSex", childrenInfo.getSex()+"");
					dataMap.put("studentUrl", childrenInfo.getIconURL());
					dataMap.put("studentUuid", childrenInfo.getUuid());
					//把学生名称存SharePreferences
					SharedPrefsUtil.putValue(getActivity(), "studentName", childrenInfo.getName());
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("studentUuid", childrenInfo.getUuid());
					edit.commit();
				}else{
					// Deselecting empties the inputs and the student keys. It also clears
					// "selectchild", so onDestroy will resolve whatever name is typed afterwards.
					et_Name.setText("");
					et_Sex.setText("");
					et_Date.setText("");
					dataMap.put("studentName","");
					dataMap.put("studentSex", "");
					dataMap.put("studentUrl", "");
					dataMap.put("studentUuid", "");
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("studentUuid", "");
					edit.putString("selectchild", "");
					edit.commit();
				}
				childAdapter.notifyDataSetChanged();
			}
		});
		// The form request uses the contestId read in initData and runs alongside the child
		// request.
		ChildTask childTask=new ChildTask();
		childTask.execute(new String[]{String.valueOf(contestId)});
	}

	// Seeds the inline picker from the calendar captured at construction. Clicking fl_Data closes
	// it and writes the date as year-month-day without zero padding under the "date" key.
	private void setDate() {
		mYear = calendar.get(Calendar.YEAR);
		mMonthOfYear = calendar.get(Calendar.MONTH) + 1;
		mDayOfMonth = calendar.get(Calendar.DATE);

		dp_Data.init(mYear, mMonthOfYear, mDayOfMonth,
				new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonthOfYear = monthOfYear + 1;
						mDayOfMonth = dayOfMonth;
					}
				});
		fl_Data.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fl_Data.setVisibility(View.GONE);
				et_Date.setText(mYear + "-" + mMonthOfYear + "-" + mDayOfMonth);
				dataMap.put("date", et_Date.getText().toString());
			}
		});

	}

	// Reads the user uuid, contest id and sub-item id; -2 is used when an id is missing. It then
	// resets the per-session flags and starts the child request.
	private void initData() {
		sp = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		userUuid=sp.getString("userUuid", "");
		contestId = sp.getInt(YzConstant.CONTESTID, -2);
		subitemId = sp.getInt("subItemId", -2);
		dataMap.put(YzConstant.CONTESTID, contestId+"");
		dataMap.put("subItemId", subitemId+"");
		String project = sp.getString("project", "");
		myMap.put(0, "参赛项目@"+project);
		Utils.writeCollection(myMap, "myMap");
		SharedPreferences.Editor edit = sp.edit();
		// "data_message" stays 0 until ChildTask stores the field count. "studentUuid" is emptied
		// until a child is chosen, typed or added.
		edit.putInt("nochild", 0);
		edit.putString("studentUuid", "");
		edit.putInt("data_message", 0);
		edit.commit();
		getBindedChild();
	}

	/**
	 * 获取这个账号的所有孩子
	 */
	private void getBindedChild() {
		// clientType "1" plus the user uuid is the whole request body.
		Map<String, Object> parentMap = new HashMap<String, Object>();
		parentMap.put("clientType", "1");
		parentMap.put("userUuid", userUuid);
		// asynTask is shared with the add-child request, so it is rebuilt right before each
		// execute.
		initParentInfoTask();
		asynTask.execute(parentMap);
	}

	private void initParentInfoTask() {
		asynTask = new NetAsynTask("find_myteacher",
				"https://app.example:8902/AppSvr/ParentInfo/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						// The progress dialog shown here is dismissed on every exit path of
						// afterTask.
						if (dialog != null) {
							dialog.show();
						}
					}

					@Override
					public void afterTask(String data) {
						try {
							// A blank response sends no message. The list keeps no adapter and
							// stays visible, so onDestroy's GONE check does not fire.
							if (StringUtils.isBlank(data)) {
								if (dialog != null) {
									dialog.dismiss();
								}
								return;
							}
							JSONObject dataJson = new JSONObject(data);
							int code = dataJson.getInt("code");
							// Only code 1 is parsed. childList is cleared first, so a repeated
							// call replaces the children.
							if (code == 1) {
								childList.clear();
								JSONArray childArray = dataJson.getJSONArray("childrenInfo");
								for(int i=0;i<childArray.length();i++){
									JSONObject js=childArray.getJSONObject(i);
									int sex=js.getInt("sex");
									String childName= js.getString("name");
									String childiconURL=js.getString("iconURL");
									String birthday=js.getString("birthday");
									String uuid= js.getString("uuid");
									ChildrenInfo childrenInfo=new ChildrenInfo();
									childrenInfo.setBirthday(birthday);
									childrenInfo.setIconURL(childiconURL);
									childrenInfo.setName(childName);
									childrenInfo.setUuid(uuid);
									childrenInfo.setSex(sex);
									childList.add(childrenInfo);
								}
								handler.sendEmptyMessage(0);
								dialog.dismiss();
							}else{
								// For a non-1 code, the code is appended to the error text; code 3
								// shows the message followed by "(3)".
								Utils.toast(activity, getResources().getString(R.string.dataBack_error)+"("+code+")");
		                        if (dialog != null) {
		                            dialog.dismiss();
		                        }
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				});
	}

	/**
	 * 按字段类型生成表单项视图，未知类型返回null
	 */

	private View getConverView(String type,View convertView, Fields fields,int position) {
		// 每项都重新生成视图，不复用convertView
		convertView=null;
		// Each branch inflates its own layout and wires listeners that write dataMap under
		// FIELD+(position+1) and myMap under position+2. For "select", "radio" and "checkbox" the
		// choices come from the field itself.
		if("input".equals(type)){//输入框
				final DataHolder holder;
				convertView=View.inflate(getActivity(), R.layout.dataitem_inputitem, null);
				holder = new DataHolder();
				holder.input_Label=(TextView) convertView.findViewById(R.id.input_Label);
				holder.input_et=(EditText) convertView.findViewById(R.id.input_et);
				convertView.setTag(holder);
				final int point=position;
				holder.input_Label.setText(fields.getLabel()+" :");
				// afterTextChanged fires on every edit, so the maps always hold the current text.
				// At position 1, typing "abc" sets "field2" to "abc" and myMap key 3 to
				// label+"@abc".
				holder.input_et.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						dataMap.put(FIELD+(point+1), s.toString());
						myMap.put(point+2, fields.getLabel()+"@"+s.toString());
						Utils.writeCollection(myMap, "myMap");
						
					}
				});
		}else if("select".equals(type)){//下拉列表选择
			final DataHolder holder;
			convertView = View.inflate(getActivity(), R.layout.dataitem_selectitem, null);
			holder = new DataHolder();
			holder.tv_Select=(TextView) convertView.findViewById(R.id.tv_Select);
			holder.select_Data=(MyListView) convertView.findViewById(R.id.my_Data);
			convertView.setTag(holder);
			holder.tv_Select.setText(fields.getLabel()+" (单选)");
			// The "select" and "radio" branches behave the same way. Each gets its own
			// DataItmeAdapter that tracks one chosen index through singlePoint.
			multiPoint=-1;
			singlePoint=-1;
			selectDataItmeAdapter=new DataItmeAdapter();
			selectDataItmeAdapter.list=fields.getChoices();
			selectDataItmeAdapter.position=position;
			selectDataItmeAdapter.label=fields.getLabel();
			holder.select_Data.setAdapter(selectDataItmeAdapter);
			final MyListView ml=holder.select_Data;
			final DataItmeAdapter selectAdapter=selectDataItmeAdapter;
			holder.select_Data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The chosen index is set, then the adapter is reattached to force a redraw.
					// The value reaches the maps only when getView draws the chosen row.
					selectAdapter.singlePoint=position;
					ml.setAdapter(selectAdapter);
				}
			});
		}else if("radio".equals(type)){//单选
			final DataHolder holder;
			convertView=View.inflate(getActivity(), R.layout.dataitem_selectitem, null);
			holder = new DataHolder();
			holder.tv_Select=(TextView) convertView.findViewById(R.id.tv_Select);
			holder.radio_Data=(MyListView) convertView.findViewById(R.id.my_Data);
			convertView.setTag(holder);
			multiPoint=-1;
			singlePoint=-1;
			holder.tv_Select.setText(fields.getLabel()+" (单选)");
			radioDataItmeAdapter=new DataItmeAdapter();
			radioDataItmeAdapter.list=fields.getChoices();
			radioDataItmeAdapter.position=position;
			radioDataItmeAdapter.label=fields.getLabel();
			holder.radio_Data.setAdapter(radioDataItmeAdapter);
			final MyListView ml=holder.radio_Data;
			final DataItmeAdapter radioAdapter=radioDataItmeAdapter;
			holder.radio_Data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					radioAdapter.singlePoint=position;
					ml.setAdapter(radioAdapter);
				}
			});
		}else if("checkbox".equals(type)){//checkBox
			final DataHolder holder;
			convertView= View.inflate(getActivity(), R.layout.data_tiem, null);
			holder = new DataHolder();
			holder.tv_Select=(TextView) convertView.findViewById(R.id.tv_Select);
			holder.my_Data=(MyListView) convertView.findViewById(R.id.my_Data);
			convertView.setTag(holder);
			singlePoint=-1;
			// This local map shadows the fragment's pointMap. It holds the checked state of this
			// field's choices only, with every index starting false.
			TreeMap<Integer, Boolean> pointMap=new TreeMap<Integer, Boolean>();
			multiDataMap = new TreeMap<Integer, String>();
			holder.tv_Select.setText(fields.getLabel()+" (多选)");
			DataItmeAdapter dataItmeAdapter=new DataItmeAdapter();
			dataItmeAdapter.list=fields.getChoices();
			for(int i=0;i<fields.getChoices().size();i++){
				pointMap.put(i, false);
			}
			
			dataItmeAdapter.position=position;
			dataItmeAdapter.pointMap=pointMap;
			// multiPoint 1 switches the adapter to click toggling. The "#" suffix makes the
			// summary line read label#@a,b.
			dataItmeAdapter.multiPoint=1;
			dataItmeAdapter.label=fields.getLabel()+"#";
			holder.my_Data.setAdapter(dataItmeAdapter);
		}else if("textarea".equals(type)){//textarea
			final DataHolder holder;
			convertView=View.inflate(getActivity(), R.layout.dataitem_textareaitem, null);
			holder = new DataHolder();
			holder.tv_Textarea=(TextView) convertView.findViewById(R.id.tv_Textarea);
			holder.textrea_et=(EditText) convertView.findViewById(R.id.textrea_et);
			convertView.setTag(holder);
			final int point=position;
			holder.tv_Textarea.setText(fields.getLabel());
			holder.textrea_et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					dataMap.put(FIELD+(point+1), s.toString());
					// Textarea summary values end with "~", which separates them from input values
					// in myMap.
					myMap.put(point+2, fields.getLabel()+"@"+s.toString()+"~");
					Utils.writeCollection(myMap, "myMap");
					
				}
			});
		}
		return convertView;
	}
	

	// Here position is the form-field index used for the map keys, not a row index. singlePoint -1
	// means no choice is made and multiPoint 1 means multi-select.
	class DataItmeAdapter extends BaseAdapter {
		private List<String> list;
		private int position=-1;
		private int singlePoint = -1;
		private int multiPoint = -1;
		private Map<Integer, Boolean> pointMap;
		private TreeMap<Integer, String> multiDataMap = new TreeMap<Integer, String>();
		private String label;
		
		@Override
		public int getCount() {
			// list is the field's choices. ChildTask gives every non-text field a list, and this
			// adapter is only built for those fields.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final DataHolder holder;
			if (convertView == null) {
				holder = new DataHolder();
				convertView = View.inflate(getActivity(),
						R.layout.dataitem_checkboxitem,null);
				holder.tv_Choices = (TextView) convertView.findViewById(R.id.tv_Choices);
				holder.iv_Choices= (ImageView) convertView.findViewById(R.id.iv_Choices);
				holder.rl_itemData=(RelativeLayout) convertView.findViewById(R.id.rl_itemData);
				convertView.setTag(holder);
			} else {
				holder = (DataHolder) convertView.getTag();
			}
			holder.tv_Choices.setText(list.get(position));
			final ImageView iv=holder.iv_Choices;
			if (singlePoint != -1) {
				if (singlePoint == position) {
					iv.setBackgroundResource(R.drawable.multi_yellow);
					// The write happens inside getView, so it repeats each time the chosen row is
					// redrawn.
					dataMap.put(
							FIELD+(this.position+1), list.get(singlePoint));
					myMap.put(this.position+2, label+"@"+list.get(singlePoint));
					Utils.writeCollection(myMap, "myMap");
				}else{
					iv.setBackgroundResource(R.drawable.multi_gray);
				}
			} else if (multiPoint == 1) {
				final int point=this.position;
				// The listener is set on every bind. It captures the row's position and its icon
				// view.
				holder.rl_itemData.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Toggles the checked state. This adapter's multiDataMap holds the checked
						// values, keyed by choice index.
						pointMap.put(position, !pointMap.get(position));
						if(pointMap.get(position)){
							iv.setBackgroundResource(R.drawable.multi_yellow);
							multiDataMap.put(position, list.get(position));
						}else{
							iv.setBackgroundResource(R.drawable.multi_gray);
							multiDataMap.remove(position);
						}
						// The values come from a TreeMap, so they join in ascending choice order.
						// Checking "c" (index 2) and then "a" (index 0) stores "a,c".
						dataMap.put(
								FIELD+(point+1),
								getMapData(new ArrayList<String>(multiDataMap.values())));
						myMap.put(point+2, label+"@"+getMapData(new ArrayList<String>(multiDataMap.values())));
						Utils.writeCollection(myMap, "myMap");
					}
				});
				
			}
			return convertView;
		}

		/**
		 * Joins with commas and no trailing separator, so ["x","y"] gives "x,y" and an empty list
		 * gives "".
		 */
		private String getMapData(List list) {
			String multiData = "";
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1) {
					multiData += list.get(i);
				} else {
					multiData += list.get(i) + ",";
				}
			}
			return multiData;
		}

	}

	// Fetches the form definition for the contest id passed as params[0], on a background thread.
	// Any exception leaves result null, which onPostExecute treats as blank.
	class ChildTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			
		}
		@Override
		protected String doInBackground(String... params) {
			String result=null;
			try {
				result=NetTool.get2("http://app.example:80/form/", params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if (StringUtils.isBlank(result)) {
				return;
			}
			try {
				JSONObject dataObject=new JSONObject(result);
				Boolean success = dataObject.getBoolean("success");
				// When success is false nothing changes. fieldsList keeps its content and no
				// message is sent.
				if(success){
					JSONObject data = dataObject.getJSONObject("data");
					JSONArray dataArray = data.getJSONArray("fields");
					// Cleared before parsing, so a repeated load replaces the fields instead of
					// appending.
					fieldsList.clear();
					for(int i=0;i<dataArray.length();i++){
						Fields field = new Fields();
						JSONObject fields = dataArray.getJSONObject(i);
						String type = fields.getString("type");
						String label = fields.getString("label");
						field.setType(type);
						field.setLabel(label);
						// Only non-text types read "choices". An empty choices array gives the
						// field an empty choice list.
						if(!type.equals("input") && !type.equals("textarea")){
							JSONArray choices = fields.getJSONArray("choices");
							if(choices.length()>0){
								List<String> checkList=new ArrayList<String>();
								for(int j=0;j<choices.length();j++){
									JSONObject choice = choices.getJSONObject(j);
									String value = choice.getString("value");
									checkList.add(value);
								}
								field.setChoices(checkList);
							}else{
								field.setChoices(new ArrayList<String>());
							}
						}
						fieldsList.add(field);
						// Every field key starts as "", so an unanswered field is still present in
						// the submission.
						dataMap.put(FIELD+(i+1), "");
					}
					SharedPreferences.Editor edit = sp.edit();
					// "data_message" records how many fields the form has.
					edit.putInt("data_message", fieldsList.size());
					edit.commit();
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// One row per entry in fieldsList. getView hands each row to getConverView by field type.
	class DataAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return fieldsList.size();
		}

		@Override
		public Object getItem(int position) {
			return fieldsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Fields fields = fieldsList.get(position);
			String type=fields.getType();
			View converView=getConverView(type,convertView, fields, position);
			return converView;
		}

	}
	class ChildAdapter extends BaseAdapter {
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
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.child_item,null);
				holder.rv_Icon = (RoundImageView) convertView.findViewById(R.id.rv_Icon);
				holder.iv_Sex= (ImageView) convertView.findViewById(R.id.iv_Sex);
				holder.iv_Select=(ImageView) convertView.findViewById(R.id.iv_Select);
				holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChildrenInfo childrenInfo = childList.get(position);
			// A blank URL skips loading. Otherwise head_failed is shown while loading and on
			// error.
			if(!StringUtils.isBlank(childrenInfo.getIconURL())){
				Picasso.with(activity).load(childrenInfo.getIconURL()).placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(holder.rv_Icon);
			}
			int sex=childrenInfo.getSex();
			// Sex 1 shows the boy icon and any other value shows the girl icon.
			holder.iv_Sex.setBackgroundResource(sex==1?R.drawable.boy:R.drawable.girl);
			holder.tv_Name.setText(childrenInfo.getName());
			// The yellow or gray mark reflects pointMap, which the item click listener updates
			// before calling notifyDataSetChanged.
			holder.iv_Select.setImageResource(pointMap.get(position)?R.drawable.selectchild_yellow:R.drawable.selectchild_gray);
			return convertView;
		}

	

	}
	// One holder type for every form row kind; each branch of getConverView fills only its own
	// fields.
	class DataHolder{
		public TextView input_Label;
		public EditText input_et;
		//单选
		public TextView tv_Select;
		//单选结束
		//多选控件
		public RelativeLayout rl_itemData;
		public MyListView my_Data;
		public MyListView select_Data;
		public MyListView radio_Data;
		public ImageView iv_Choices;
		public ImageView iv_Select;
		public TextView tv_Choices;
		//多选end
		//textarea
		public TextView tv_Textarea;
		public EditText textrea_et;
	}
	// Holds the views of one child row for ChildAdapter.
	class ViewHolder{
		public RoundImageView rv_Icon;
		public ImageView iv_Sex;
		public TextView tv_Name;
		public ImageView iv_Select;
		public RelativeLayout rl_Select;
	}
	// Matches the untrimmed name text exactly against the bound children's names. On a match, it
	// copies that child's data into dataMap and the preferences. On no match with a blank name it
	// shows a toast. Otherwise it sends an add-child request with the typed values.
	private void getAddChildNet() {
		// exitChild grows on every call. Its first childList.size() entries follow childList
		// order, and those are the only entries the loop below compares.
		for(int i=0;i<childList.size();i++){
			exitChild.add(childList.get(i).getName());
		}
		if(exitChild.contains(et_Name.getText().toString())){
			for(int i=0;i<childList.size();i++){
				// Each match is applied in turn, so with duplicate names the last matching child's
				// uuid is the one kept.
				if(exitChild.get(i).equals(et_Name.getText().toString())){
					ChildrenInfo childrenInfo = childList.get(i);
					SharedPreferences.Editor edit = sp.edit();
					edit.putString("studentUuid", childrenInfo.getUuid());
					edit.commit();
					dataMap.put("studentName", childrenInfo.getName());
					dataMap.put("studentSex", childrenInfo.getSex()+"");
					dataMap.put("studentUrl", childrenInfo.getIconURL());
					dataMap.put("studentUuid", childrenInfo.getUuid());
					SharedPrefsUtil.putValue(getActivity(), "studentName", childrenInfo.getName());
				}
			}
		}else{
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("userUuid", userUuid);
			map.put("uuid", "");
			if(StringUtils.isBlank(et_Name.getText().toString())){
				Utils.toast(getActivity(), getResources().getString(R.string.select_childInfo));
			}else{
				map.put("babyName", et_Name.getText().toString());
				map.put("userPinyin", "");
				map.put("babyIconKey", "");
				map.put("babyBirthday", et_Date.getText().toString());
				String sex="";
				// Any sex text without 男, including empty text, is kept as "2" for the summary;
				// the request sends the text itself, which NetTool turns into 1 or 2.
				if(et_Sex.getText().toString().contains("男")){
					sex="1";
				}else{
					sex="2";
				}
				map.put("babySex", et_Sex.getText().toString());
				map.put("babySchool", "");
				map.put("personalDocument", "");
				// Rebuilds asynTask with the add-child callback before executing.
				initAddTask();
				asynTask.execute(map);
				// Name and sex codes go into dataMap at once; the uuid arrives later in afterTask.
				dataMap.put("studentName", et_Name.getText().toString());
				dataMap.put("studentSex", sex);
			}
		}
		
		
	}
	// No progress dialog is shown. On code 1 the returned uuid is stored in dataMap and the
	// preferences; any other code shows a toast.
	private void initAddTask() {
		asynTask=new NetAsynTask("add_student", "https://app.example:8902/AppSvr/ChangeChildInfo/", new NetAsynTask.NetTaskCallback() {
			
			@Override
			public void beforeTask() {
				
			}
			
			@Override
			public void afterTask(String data) {
				try {
					// A blank or unparseable response throws here and is only logged.
					JSONObject dataJson=new JSONObject(data);
					int code = dataJson.getInt("code");
					if(code==1){
						String studentUuid = dataJson.getString("uuid");
						dataMap.put("studentUuid", studentUuid);
						SharedPreferences.Editor edit = sp.edit();
						edit.putString("studentUuid", studentUuid);
						edit.commit();
					}else{
						Toast.makeText(activity,
								getResources().getString(R.string.events_text7),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each lifecycle override calls super first, then forwards the event to VdsAgent.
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
