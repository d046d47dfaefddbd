/*
 * Shows a list of feedback threads, one row per organization: first from the pack passed in the
 * launching intent, later from a server reload. findViews must run before onResume, because it
 * loads the preferences, the user id and feedbackInfo that onResume reads. When the stored
 * isSendBack flag is true, onResume clears the list, builds a fresh network task and runs it.
 * afterTask parses the reply and posts to handler, which rebuilds the adapter and clears the flag.
 * Tapping a row opens FeedbackMessageAct with that row's item.
 */
package com.norratec.aytParent.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.FeedbackInfo;
import com.norratec.aytParent.entity.FeedbackOrgMessage;
import com.norratec.aytParent.entity.HomeworkMessageSection;
import com.norratec.aytParent.entity.RespBossOrgFeedbacksPack;
import com.norratec.aytParent.utils.DateUtil;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackMsgAct extends BaseActivity implements View.OnClickListener {

	private Button backButton;
	private TextView titleText;

	private ListView feedback_msgLv;
	private LinearLayout empty_data_layout;

	/**
	 * Preferences file "userInfo", which holds the user id, the isSendBack refresh flag and the
	 * per-organization last-seen times that the adapter reads.
	 */
	private SharedPreferences sp;

	private String userUuid;
	
	/**
	 * Replaced as a whole by a successful reload; the adapter keeps the list it was built with
	 * until handler builds a new one.
	 */
	private RespBossOrgFeedbacksPack feedbackInfo;
	/**
	 * Stays null when the intent carried no feedback, so every use outside handler checks it
	 * first.
	 */
	private FeedbackMsgAdapter adapter;

	/**
	 * Rebuilt by initFeedMessage on every refresh, just before execute is called.
	 */
	private NetAsynTask asynTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_msg);
		findViews();
		setListener();
	}

	@Override
	protected void onResume() {
        super.onResume();
		// Redraws the rows so the new-message marks pick up any last-seen time saved while another
		// screen was open.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}

		boolean isSendBack = sp.getBoolean("isSendBack",false);
		if(isSendBack){
			// Empties the shown list first; the adapter holds this same list and is told at once.
			feedbackInfo.getFeedbacks().clear();
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			// The request asks for the first page: 20 records starting at index 0.
			Map<String, Object> feedMap = new HashMap<String, Object>();
			feedMap.put("clientType", "1");
			feedMap.put("userUuid", userUuid);
			feedMap.put("orgId", 0);
			feedMap.put("userUuid", userUuid);
			feedMap.put("index_begin", 0);
			feedMap.put("index_count", 20);
			// Sets the asynTask field to a newly built task, which the next line executes.
			initFeedMessage();
			asynTask.execute(feedMap);
		}
	}

	private void findViews() {
		Intent intent = getIntent();
		// The launching intent must carry the serialized pack under the key "feedbackInfo".
		feedbackInfo = (RespBossOrgFeedbacksPack) intent.getExtras().getSerializable("feedbackInfo");
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		// Empty string when no user id has been saved.
		userUuid = sp.getString("userUuid", "");

		backButton = (Button) findViewById(R.id.backButton);
		titleText = (TextView) findViewById(R.id.titleText);
		feedback_msgLv = (ListView) findViewById(R.id.feedback_msgLv);
		empty_data_layout = (LinearLayout) findViewById(R.id.empty_data_layout);

		backButton.setVisibility(View.VISIBLE);
		titleText.setText(R.string.message_text);

		// With no rows, no adapter is created and the empty placeholder is shown instead of the
		// list.
		if(feedbackInfo.getFeedbacks() != null && feedbackInfo.getFeedbacks().size() > 0){
			adapter = new FeedbackMsgAdapter(feedbackInfo.getFeedbacks(), this);
			feedback_msgLv.setAdapter(adapter);
			feedback_msgLv.setVisibility(View.VISIBLE);
			empty_data_layout.setVisibility(View.GONE);
		} else{
			feedback_msgLv.setVisibility(View.GONE);
			empty_data_layout.setVisibility(View.VISIBLE);
		}
	}

	private void setListener() {
		backButton.setOnClickListener(this);
		feedback_msgLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Reads the item from the current adapter, which handler may have replaced after a
                // reload.
                FeedbackInfo backInfo = (FeedbackInfo) adapter.getItem(position);
                Intent intent = new Intent(FeedbackMsgAct.this, FeedbackMessageAct.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("backInfo", backInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:
			this.finish();
			break;
		}
	}

    /**
     * Created as a field while the activity is built, so it is bound to the main thread's looper
     * and updates the views there, whatever thread afterTask posts from. The message contents are
     * ignored, because feedbackInfo has already been replaced.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The flag is cleared only when the reload brought rows; an empty reply leaves the
            // flag true, so the next onResume asks again, and the views stay as they were.
            if(feedbackInfo.getFeedbacks() != null && feedbackInfo.getFeedbacks().size() > 0){
				adapter = new FeedbackMsgAdapter(feedbackInfo.getFeedbacks(), FeedbackMsgAct.this);
				feedback_msgLv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				feedback_msgLv.setVisibility(View.VISIBLE);
				empty_data_layout.setVisibility(View.GONE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isSendBack", false);
				editor.commit();
			}
        }
    };

    /**
     * Wraps the list it is given directly, so clearing that list in onResume empties the shown
     * rows.
     */
    class FeedbackMsgAdapter extends BaseAdapter{
		private List<FeedbackInfo> feedbacks;
		private Context context;
		private LayoutInflater inflater;
		
		public FeedbackMsgAdapter(List<FeedbackInfo> feedbacks, Context context){
			this.feedbacks = feedbacks;
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
		}
		
		@Override
		public int getCount() {
			return feedbacks.size();
		}

		@Override
		public Object getItem(int position) {
			return feedbacks.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.feedback_msg_item, null);
				holder.feedback_msgHeadIv = (RoundImageView) convertView.findViewById(R.id.feedback_msgHeadIv);
				holder.feedback_msgIdentIv = (ImageView) convertView.findViewById(R.id.feedback_msgIdentIv);
				holder.feedback_orgNameTv = (TextView) convertView.findViewById(R.id.feedback_orgNameTv);
				holder.feedback_timeTv = (TextView) convertView.findViewById(R.id.feedback_timeTv);
				holder.feedback_contentTv = (TextView) convertView.findViewById(R.id.feedback_contentTv);
				convertView.setTag(holder);
			} else{
				holder = (ViewHolder) convertView.getTag();
			}
			FeedbackInfo info = feedbacks.get(position);
			//设置头像
			String head = info.getOrgPhoto();
			// A blank photo URL skips Picasso and shows the fallback image directly.
			if(StringUtils.isNotBlank(head)){
				Picasso.with(context)
					   .load(StringUtils.thumbUrl_145(head))
					   .placeholder(R.drawable.pic_jg_failed) //加载等待图片
					   .error(R.drawable.pic_jg_failed) //加载失败图片
        			   .into(holder.feedback_msgHeadIv);
			} else{
				holder.feedback_msgHeadIv.setImageResource(R.drawable.pic_jg_failed);
			}
			//判断是否显示新消息标记
			long seeBackTime = sp.getLong("seeBackMsgTime_"+info.getOrgId(), 0l);
			long createTime = info.getCreateTime();
			if(createTime > seeBackTime){
				holder.feedback_msgIdentIv.setVisibility(View.VISIBLE);
			} else{
				holder.feedback_msgIdentIv.setVisibility(View.GONE);
			}
			
			holder.feedback_orgNameTv.setText(""+info.getOrgName());
			holder.feedback_timeTv.setText(DateUtil.formatTimeToDateString(info.getCreateTime(), DateUtil.df9));
			// The preview text is the last section of the first message; with no messages or no
			// sections, the text view is left as it was.
			if(info.getMessages() != null && info.getMessages().size() > 0){
				FeedbackOrgMessage msg = (FeedbackOrgMessage) info.getMessages().get(0);
				if(msg.getSections() != null && msg.getSections().size() > 0){
					List<HomeworkMessageSection> sections = msg.getSections();
					holder.feedback_contentTv.setText(""+sections.get(sections.size()-1).getMessage());
				}
			}
			return convertView;
		}
		
		class ViewHolder{
			RoundImageView feedback_msgHeadIv;
			ImageView feedback_msgIdentIv;
			TextView feedback_orgNameTv;
			TextView feedback_timeTv;
			TextView feedback_contentTv;
		}
	}

	/**
	 * Only sets up the task; the caller passes the request map to execute. A blank reply, or one
	 * that fails to parse, is dropped without changing the screen.
	 */
	private void initFeedMessage() {
		asynTask = new NetAsynTask("feedback_msg_ident", "https://app.example:8902/AppSvr/BossOrgFeedbacks/", new NetAsynTask.NetTaskCallback() {

			@Override
			public void beforeTask() {
			}

			@Override
			public void afterTask(String result) {
				if(StringUtils.isBlank(result)){
					return;
				}
				try {
					Gson gson = new Gson();
					RespBossOrgFeedbacksPack pack = gson.fromJson(result, RespBossOrgFeedbacksPack.class);
					// Only code 1 with a list counts as success; other replies leave the screen and
					// feedbackInfo unchanged.
					if(pack.getCode() == 1 && pack.getFeedbacks() != null){
						feedbackInfo = pack;
						handler.sendEmptyMessage(0);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
	}

    
}
