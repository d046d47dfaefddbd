/*
 * Shows a paged list of a child's course purchase records and lets the user open one record's
 * remark screen. initData builds a shared request-parameter map and fires the first fetch, then
 * initRefresh wires pull-down (reload from offset 0) and pull-up (next page) handlers that reuse
 * and change that map. Each fetch goes through a freshly built NetAsynTask whose callback parses
 * the JSON reply, appends records to purchRecords, records the accepted offset in begin and
 * refreshes the adapter. ExpenseListViewAdapter renders each record through a ViewHolder, and a
 * tap sends the chosen record and its remark to ExpenseRemarkActivity.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.ChildrenInfo;
import com.norratec.aytParent.entity.PurchChangeHistory;
import com.norratec.aytParent.entity.PurchRecordBean;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 *
 */
public class ExpenseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    protected static final String TAG = ExpenseActivity.class.getSimpleName();
    private Button backButton;
    private TextView mTitleTv;
    private PullToRefreshListView mPullRefreshListView;// 带刷新的listview
    private ChildrenInfo child;
    private List<PurchRecordBean> purchRecords;// 孩子购课记录集合
    /**
     * One map shared by every request; the refresh handlers overwrite index_begin in it, and
     * afterTask reads index_begin back from it to learn which page just arrived.
     */
    private Map<String, Object> params;// 网络请求参数
    /**
     * Created in initRefresh, so it exists only after onCreate has called initRefresh.
     */
    private ExpenseListViewAdapter adapter;
    private static final int COUNT = 10;// 一次展示刷新数
    /**
     * Holds the index_begin of the last page the server answered with code 1; pull-up derives the
     * next offset from it, so a failed page leaves it unchanged and the same page is asked for
     * again.
     */
    private int begin = 0;// 请求开始数
    private String userUuid;// 当前登录者uuid
    private String uuid;// 需要查询消费记录的孩子uuid
    /**
     * Replaced by initPurchRecordTask before every execute, so each request runs on a new task
     * object.
     */
    private NetAsynTask asynTask;// 网络请求异步任务
    SharedPreferences sp;// sp对象
    private RelativeLayout empty_data_layout;
    private RelativeLayout expense_data_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense);
        backButton = (Button) findViewById(R.id.backButton);
        mTitleTv = (TextView) findViewById(R.id.titleText);
        empty_data_layout = (RelativeLayout) findViewById(R.id.empty_data_layout);
        expense_data_layout = (RelativeLayout) findViewById(R.id.expense_data_layout);
        mTitleTv.setText(R.string.course_record);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishActivity();
            }
        });
        // initData must run first: it assigns mPullRefreshListView, which initRefresh dereferences
        // straight away.
        initData();
        initRefresh();
    }

    /**
     * Registers both pull handlers on the list, enables both pull directions and attaches the
     * adapter to the inner ListView.
     */
    private void initRefresh() {
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {// 下拉刷新和上拉加载

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 更新显示的下拉刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-down discards every loaded record and redraws the empty list before the
                // first page is fetched again.
                purchRecords.clear();
                adapter.notifyDataSetChanged();
                // Resets the shared offset to 0 so the new request and afterTask both see the
                // first page.
                params.put("index_begin", 0);
                initPurchRecordTask();
                asynTask.execute(params);
                begin = 0;
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 更新显示的上拉加载时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With COUNT 10 and begin 0 this asks for offset 10; if that reply has code 1,
                // afterTask sets begin to 10, so the next pull-up asks for 20.
                int next = begin + COUNT;// 更新listview请求位置
                params.remove("index_begin");
                params.put("index_begin", next);
                initPurchRecordTask();
                asynTask.execute(params);

            }
        });
        // BOTH enables pull-down and pull-up, so both handlers above can fire.
        mPullRefreshListView
                .setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
        adapter = new ExpenseListViewAdapter();
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        actualListView.setAdapter(adapter);

    }

    /**
     * Builds the record list and the request parameters from the stored login uuid, then starts
     * the first page fetch before finding the list view and hooking item clicks to this activity.
     */
    private void initData() {
        purchRecords = new ArrayList<PurchRecordBean>();
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Falls back to an empty string when no userUuid has been saved under userInfo.
        userUuid = sp.getString("userUuid", "");
        params = new HashMap<String, Object>();
        params.put("clientType", "1");
        params.put("userUuid", userUuid);
        params.put("uuid", "");
        // The first page starts at offset 0 and asks for COUNT records; every later request reuses
        // this map.
        params.put("index_begin", 0);
        params.put("index_count", COUNT);
        initPurchRecordTask();
        asynTask.execute(params);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.plv_expense_container);
        mPullRefreshListView.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 获取孩子购课记录任务
     */
    private void initPurchRecordTask() {
        // Builds a new request task whose callback parses the server reply into purchRecords and
        // always finishes the list's refresh animation, whatever the outcome.
        asynTask = new NetAsynTask("Child_Purch_Record",
                "https://app-server.example:8902/AppSvr/ChildPurchRecord/", new NetAsynTask.NetTaskCallback() {

            @Override
            public void beforeTask() {
                // Shows the progress dialog before the request; each branch of afterTask dismisses
                // it again.
                showDialog();
            }

            @Override
            public void afterTask(String result) {
                // A blank result covers timeouts and server errors. Only a toast is shown, the
                // list is left as it was, and the refresh is completed.
                if (StringUtils.isBlank(result)) {// 连接超时或服务器错误
                    Utils.toast(YzApplication.getApplication(), getResources()
                            .getString(R.string.server_error1));
                    mPullRefreshListView.onRefreshComplete();
                    dismissDialog();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        // Only code 1 is parsed; any other code just ends the refresh and keeps
                        // the current list.
                        if (code == 1) {// 请求成功
                            List<PurchRecordBean> newPurchRecords = new ArrayList<PurchRecordBean>();
                            JSONArray jsonArray = jsonObject
                                    .getJSONArray("records");
                            // An empty records array gets the same "no data" toast but still
                            // counts as a successful page for begin.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject subject = jsonArray
                                            .getJSONObject(i);
                                    PurchRecordBean purchRecord = new PurchRecordBean();
                                    // get student values
                                    String student = subject.getString("student");
                                    // get org values
                                    String org = subject.getString("org");
                                    // get course values
                                    String course = subject.getString("course");
                                    // get capacity values
                                    String capacity = subject.getString("capacity");
                                    // get cost values
                                    int cost = subject.getInt("cost");
                                    // get thisHours values
                                    int thisHours = subject.getInt("thisHours");
                                    // get totalHours values
                                    int totalHours = subject.getInt("totalHours");
                                    // get time values
                                    int time = subject.getInt("time");
                                    // get remark values
                                    String remark = subject.getString("remark");
                                    // get history values
                                    JSONArray array = subject
                                            .getJSONArray("history");
                                    List<PurchChangeHistory> hisList = new ArrayList<PurchChangeHistory>();
                                    // Every history entry of the record becomes one
                                    // PurchChangeHistory holding its message and createTime.
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject hisJson = array
                                                .getJSONObject(j);
                                        PurchChangeHistory his = new PurchChangeHistory();
                                        String message = hisJson
                                                .getString("message");
                                        int createTime = hisJson
                                                .getInt("createTime");
                                        his.setMessage(message);
                                        his.setCreateTime(createTime);
                                        hisList.add(his);
                                    }
                                    purchRecord.setStudent(student);
                                    purchRecord.setOrg(org);
                                    purchRecord.setCourse(course);
                                    purchRecord.setCapacity(capacity);
                                    purchRecord.setCost(cost);
                                    purchRecord.setThisHours(thisHours);
                                    purchRecord.setTotalHours(totalHours);
                                    purchRecord.setTime(time);
                                    purchRecord.setRemark(remark);
                                    purchRecord.setHistory(hisList);
                                    newPurchRecords.add(purchRecord);

                                }

                                if (newPurchRecords.size() == 0) {// 当服务器返回的总数据数为0
                                    Toast toast = Toast.makeText(YzApplication.getApplication(), getResources()
                                            .getString(R.string.not_data), Toast.LENGTH_SHORT);
                                    VdsAgent.showToast(toast);
                                }
                                // New rows are appended, so pull-up pages build on top of what is
                                // already shown; pull-down clears the list beforehand.
                                purchRecords.addAll(newPurchRecords);// 数据添加
                            } else {
                                Toast toast = Toast.makeText(YzApplication.getApplication(), getResources()
                                        .getString(R.string.not_data), Toast.LENGTH_SHORT);
                                VdsAgent.showToast(toast);
                            }
                            // Remembers the offset of the page just answered, taken from the
                            // shared map as it is now, so the next pull-up goes COUNT past it.
                            begin = (Integer) params.get("index_begin");
                            adapter.notifyDataSetChanged();
                            mPullRefreshListView.onRefreshComplete();
                            // Only after the whole list is still empty, such as a first page with
                            // no records, is the empty-state layout switched on through the
                            // handler.
                            if (purchRecords.size() == 0) {// 当对应的孩子无购课记录时
                                handler.sendEmptyMessage(0);
                            }
                        } else {
                            mPullRefreshListView.onRefreshComplete();
                        }
                        dismissDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mPullRefreshListView.onRefreshComplete();
                        dismissDialog();
                    }
                }
            }
        });
    }

    /**
     * Adapter over purchRecords that fills one item_expense_new row per record, reusing rows
     * through ViewHolder tags.
     */
    class ExpenseListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while the list is null, so the list view can be set up before any
            // data is loaded.
            return purchRecords != null ? purchRecords.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return purchRecords != null ? purchRecords.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final PurchRecordBean recordBean = purchRecords.get(position);
            ViewHolder holder = null;
            // Inflates and caches a new row only when the list offers none to reuse; recycled rows
            // get their holder back from the view tag.
            if (view == null) {
                holder = new ViewHolder();
                 view = View.inflate(ExpenseActivity.this, R.layout.item_expense_new,null);
                holder.expense_tv_student = (TextView) view.findViewById(R.id.expense_tv_student);
                holder.expense_tv_class = (TextView) view.findViewById(R.id.expense_tv_class);
                holder.expense_tv_time = (TextView) view.findViewById(R.id.expense_tv_time);
                holder.expense_tv_school = (TextView) view.findViewById(R.id.expense_tv_school);
                holder.expense_tv_amount = (TextView) view.findViewById(R.id.expense_tv_amount);
                holder.expense_tv_price = (TextView) view.findViewById(R.id.expense_tv_price);
                holder.expense_tv_amount_buy = (TextView) view.findViewById(R.id.expense_tv_amount_buy);
                holder.expense_tv_amount_check = (TextView) view.findViewById(R.id.expense_tv_amount_check);
                holder.expense_tv_all = (TextView) view.findViewById(R.id.expense_tv_all);
                holder.all_history_linear = (LinearLayout) view.findViewById(R.id.all_history_linear);
                holder.one_history_relative = (RelativeLayout) view.findViewById(R.id.one_history_relative);
                holder.one_history_msgTv = (TextView) view.findViewById(R.id.one_history_msgTv);
                holder.one_history_timeTv = (TextView) view.findViewById(R.id.one_history_timeTv);

                holder.two_history_relative = (RelativeLayout) view.findViewById(R.id.two_history_relative);
                holder.two_history_msgTv = (TextView) view.findViewById(R.id.two_history_msgTv);
                holder.two_history_timeTv = (TextView) view.findViewById(R.id.two_history_timeTv);

                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            // The empty-string prefix turns a null student into the text "null" instead of passing
            // a null to setText.
            holder.expense_tv_student.setText(""+recordBean.getStudent());
            holder.expense_tv_class.setText("《"+recordBean.getCourse()+"》");
            // A time of 0 is treated as unset and the date is cleared.
            if (recordBean.getTime() != 0) {
                holder.expense_tv_time
                        .setText(DateUtil.formatTimeToDateString(
                                recordBean.getTime(), "yy/MM/dd HH:mm"));
            } else {
                holder.expense_tv_time.setText("");
            }
            holder.expense_tv_school.setText(recordBean.getOrg());
            holder.expense_tv_amount_buy.setText(""+recordBean.getThisHours());
            // Amount bought is unit cost times hours bought: cost 50 and thisHours 20 show " 1000
            // ".
            holder.expense_tv_amount.setText(" "+recordBean.getCost()*recordBean.getThisHours()+" ");
            holder.expense_tv_amount_check.setText(""+String.valueOf(recordBean.getTotalHours()));
            // Total is unit cost times total hours: cost 50 and totalHours 30 show " 1500 ".
            holder.expense_tv_all.setText(" "+recordBean.getCost()*recordBean.getTotalHours()+" ");
            holder.expense_tv_price.setText(String.valueOf(recordBean.getCost())+"元/课时");

            final List<PurchChangeHistory> pchList = recordBean.getHistory();
            // At most the first two history entries are shown; with three entries, entries 0 and 1
            // appear and the third is not shown.
            if (pchList != null && pchList.size() > 0) {
                holder.all_history_linear.setVisibility(View.VISIBLE);
                // Hides the second row explicitly, because a recycled row may still show it from
                // an earlier record with two or more entries.
                if (pchList.size() == 1) {
                    PurchChangeHistory history = pchList.get(0);
                    holder.one_history_msgTv.setText(""+history.getMessage());
                    holder.one_history_timeTv.setText(DateUtil.formatTimeToDateString(
                            history.getCreateTime(), "yy/MM/dd HH:mm"));
                    holder.one_history_relative.setVisibility(View.VISIBLE);
                    holder.two_history_relative.setVisibility(View.GONE);
                }else if (pchList.size() > 1) {
                    PurchChangeHistory history1 = pchList.get(0);
                    holder.one_history_msgTv.setText(""+history1.getMessage());
                    holder.one_history_timeTv.setText(DateUtil.formatTimeToDateString(
                            history1.getCreateTime(), "yy/MM/dd HH:mm"));
                    PurchChangeHistory history2 = pchList.get(1);
                    holder.two_history_msgTv.setText(""+history2.getMessage());
                    holder.two_history_timeTv.setText(DateUtil.formatTimeToDateString(
                            history2.getCreateTime(), "yy/MM/dd HH:mm"));
                    holder.one_history_relative.setVisibility(View.VISIBLE);
                    holder.two_history_relative.setVisibility(View.VISIBLE);
                }
            }else {
                // Without history the whole history block is hidden; the inner rows keep their old
                // visibility, but they are set again whenever the block is shown.
                holder.all_history_linear.setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * 列表项控件缓存
     */
    class ViewHolder{
        /**
         * Row widgets found once per inflated view and reused while the row is recycled.
         */
        TextView expense_tv_student;
        TextView expense_tv_class;
        TextView expense_tv_time;
        TextView expense_tv_school;
        TextView expense_tv_amount;
        TextView expense_tv_price;
        TextView expense_tv_amount_buy;
        TextView expense_tv_amount_check;
        public TextView expense_tv_all;
        LinearLayout all_history_linear;

        RelativeLayout one_history_relative;
        TextView one_history_msgTv;
        TextView one_history_timeTv;

        RelativeLayout two_history_relative;
        TextView two_history_msgTv;
        TextView two_history_timeTv;
    }

    /**
     *用于未获取到消费记录时
     */
    private Handler handler = new Handler() {

        // Any message switches from the record list to the empty-data layout; afterTask sends one
        // only when purchRecords is empty.
        @Override
        public void handleMessage(Message msg) {
            empty_data_layout.setVisibility(View.VISIBLE);
            expense_data_layout.setVisibility(View.GONE);
        }
    };

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Subtracts one from the click position to get the record index, so position 1 opens
        // purchRecords[0].
        PurchRecordBean purchRecordBean = purchRecords
                .get(position-1);
        Intent intent = new Intent(ExpenseActivity.this,
                ExpenseRemarkActivity.class);
        String remark = purchRecords.get(position-1).getRemark();
        Bundle bundle = new Bundle();
        // The record travels as a Serializable extra, with its remark also sent as a separate
        // string extra.
        bundle.putSerializable("purchRecord", purchRecordBean);
        intent.putExtra("remark", remark);
        intent.putExtras(bundle);
        startActivity(intent);
    }

}
