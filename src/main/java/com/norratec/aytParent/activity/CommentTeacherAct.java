/*
 * Shows the teacher rating for one course schedule, passed in as the Serializable extra "course",
 * and submits a rating. When the course already has a review id, GetReview fills reviewInfo and
 * the handler shows that review locked. Otherwise, a score of 5 saved locally under SCHEDULEID_
 * plus the schedule id shows the locked five-star state, and any other value leaves submit
 * available. A polling thread posts to handlerTimer every 200 ms to refresh the label from the
 * stars. Submitting sends the score and text to ReviewTeacher. On success, a score below 5 records
 * the returned reviewId and sets is_review_teacher, while a 5 is saved locally by schedule.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.SharedPrefsUtil;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评价老师
 * 
 * @category 评价老师
 */
public class CommentTeacherAct extends BaseActivity  implements View.OnClickListener {
	private Button backButton;// 返回
	private TextView titleText;// 标题
	private Button titleRightButton;// 提交

	private SharedPreferences sp;

	private RatingBar comment_teacher_ratingbar;// 打分
	private TextView comment_teacherTv;// 显示评价内容
	private EditText comment_teacher_contextEt;// 输入评价内容

	/**
	 * Set from the stars on each submit; the review callback reads it later to choose which result
	 * to save.
	 */
	int teacherScoreEdit;// 提交的评分
	private String userUuid;
	private CourseInfo course;
	/**
	 * An empty holder that the GetReview callback fills before the handler reads it.
	 */
	private CourseInfo reviewInfo;

	private NetAsynTask asynTask;// 异步任务
	private Thread thread;
	private ThreadShow threadShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_teacher);
		findViews();
		setListener();
	}

	private void findViews() {
		Intent intent = getIntent();
		course = (CourseInfo) intent.getExtras().getSerializable("course");
		Log.d("CommentTeacherAct", course.getScheduleId()+",,,,"+course.getReviewId());
		reviewInfo = new CourseInfo();

		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		userUuid = sp.getString("userUuid", "");
		// Reset each time the screen opens, so the flag is true only after a below-5 review
		// succeeds during this visit.
		SharedPrefsUtil.putValue(this, "is_review_teacher", false);
		// Reads 0 when nothing was saved for this schedule; only the value 5 changes the screen
		// below.
		int teaScore = SharedPrefsUtil.getValue(this,YzConstant.SCHEDULEID_+course.getScheduleId(), 0);

		titleText = (TextView) findViewById(R.id.titleText);
		backButton = (Button) findViewById(R.id.backButton);
		titleRightButton = (Button) findViewById(R.id.titleRightButton);
		comment_teacher_ratingbar = (RatingBar) findViewById(R.id.comment_teacher_ratingbar);
		comment_teacherTv = (TextView) findViewById(R.id.comment_teacherTv);
		comment_teacher_contextEt = (EditText) findViewById(R.id.comment_teacher_contextEt);

		titleText.setText(R.string.comment_teacher);
		backButton.setVisibility(View.VISIBLE);
		titleRightButton.setText(R.string.submit);

		if(course.getReviewId()>0) {
			titleRightButton.setVisibility(View.GONE);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("clientType", "1");
			reMap.put("userUuid", userUuid);
			reMap.put("scheduleId", course.getScheduleId());
			reMap.put("reviewId", course.getReviewId());
			initGetReviewTask();
			// Submit is already hidden, so an existing review can only be viewed here.
			asynTask.execute(reMap);

		} else {
			// A stored score of 5 is shown locked with a fixed text, and submit is hidden.
			if(teaScore==5){
				comment_teacher_ratingbar.setRating(teaScore);
				comment_teacher_ratingbar.setIsIndicator(true);
				comment_teacher_contextEt.setEnabled(false);
				comment_teacher_contextEt.setText("没给老师文字点评");
				comment_teacherTv.setText(R.string.comment_text5);
				comment_teacherTv.setVisibility(View.VISIBLE);
				titleRightButton.setVisibility(View.GONE);
			} else {
				titleRightButton.setVisibility(View.VISIBLE);
			}
		}

		
		// The polling thread keeps the label under the stars in step with the rating, since no
		// rating-change listener is set. Its flag is cleared in onDestroy, which ends the thread.
		threadShow = new ThreadShow(true);
		thread = new Thread(threadShow);
		thread.start();
	}

	private void setListener() {
		backButton.setOnClickListener(this);
		titleRightButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (threadShow != null) {
			threadShow.flag = false;
		}
		handlerTimer.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.backButton:// 返回
			finishActivity();
			break;

		case R.id.titleRightButton:// 完成
			// The cast truncates a fractional rating, so 3.5 stars submits as 3.
			teacherScoreEdit = (int) comment_teacher_ratingbar.getRating();
			String reviewContent = comment_teacher_contextEt.getText().toString().trim();

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("clientType", "1");
			map.put("userUuid", userUuid);
			map.put("scheduleId", course.getScheduleId());

			// A score of 0 is refused. Scores 1 to 4 need text. A score of 5 sends the text even
			// when it is empty. A value above 5 matches no branch and sends nothing.
			if (teacherScoreEdit == 0) {
				showToast(CommentTeacherAct.this, Utils.getStrings(CommentTeacherAct.this, R.string.comment_text6));
				return;

			} else if (teacherScoreEdit > 0 && teacherScoreEdit < 5) {
				if (StringUtils.isBlank(reviewContent)) {
					showToast(CommentTeacherAct.this, Utils.getStrings(CommentTeacherAct.this, R.string.comment_prompt));
					return;
				}
				map.put("teacherScore", teacherScoreEdit);
				map.put("reviewContent", reviewContent);
				initReviewTask();
				asynTask.execute(map);

			} else if (teacherScoreEdit == 5) {
				map.put("teacherScore", teacherScoreEdit);
				map.put("reviewContent", reviewContent);
				initReviewTask();
				asynTask.execute(map);

			}

			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Locks the stars and text to the fetched review and picks the matching label; a
				// score outside 1 to 5 hides the label.
				int scoreData = reviewInfo.getTeacherScore();
				comment_teacher_ratingbar.setRating(scoreData);
				comment_teacher_ratingbar.setIsIndicator(true);
				comment_teacher_contextEt.setEnabled(false);
				comment_teacher_contextEt.setText(reviewInfo.getReviewContent() + "");

				if (scoreData == 1) {
					comment_teacherTv.setText(R.string.comment_text1);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else if (scoreData == 2) {
					comment_teacherTv.setText(R.string.comment_text2);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else if (scoreData == 3) {
					comment_teacherTv.setText(R.string.comment_text3);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else if (scoreData == 4) {
					comment_teacherTv.setText(R.string.comment_text4);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else if (scoreData == 5) {
					comment_teacherTv.setText(R.string.comment_text5);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else {
					comment_teacherTv.setVisibility(View.GONE);
				}

				// Closes the progress dialog that GetReview opened, since the callback leaves it
				// open on success.
				dismissDialog();
				break;

			default:
				break;
			}

		}

	};
	
	Handler handlerTimer = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The same truncation as on submit applies, so the label always matches the score
				// that would be sent; 0 stars clears and hides it.
				int sumStart = (int) comment_teacher_ratingbar.getRating();

				if (sumStart == 1) {
					comment_teacherTv.setText(R.string.comment_text1);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else if (sumStart == 2) {
					comment_teacherTv.setText(R.string.comment_text2);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else if (sumStart == 3) {
					comment_teacherTv.setText(R.string.comment_text3);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else if (sumStart == 4) {
					comment_teacherTv.setText(R.string.comment_text4);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else if (sumStart == 5) {
					comment_teacherTv.setText(R.string.comment_text5);
					comment_teacherTv.setVisibility(View.VISIBLE);
				} else {
					comment_teacherTv.setText("");
					comment_teacherTv.setVisibility(View.GONE);
				}

				break;

			default:
				break;
			}

		}

	};

	/**
	 * 每200毫秒通知刷新评分对应的文字
	 */
	class ThreadShow implements Runnable {
		/**
		 * volatile so that the false written by onDestroy on the main thread is seen by the loop
		 * and ends it.
		 */
		private volatile boolean flag;

		public ThreadShow(boolean flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			// Sleeps before each post, so the first label refresh comes about 200 ms after start.
			// An exception during sleep is only logged, and the loop goes on while the flag stays
			// true.
			while (flag) {
				try {
					Thread.sleep(200);
					Message msg = new Message();
					msg.what = 1;
					handlerTimer.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取已有评价
	 */
	private void initGetReviewTask() {
		asynTask = new NetAsynTask("get_review_ident",
				"https://api.example:8902/AppSvr/GetReview/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(CommentTeacherAct.this, Utils.getStrings(CommentTeacherAct.this, R.string.server_error1));
							dismissDialog();
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code == 1) {
									// Both fields are required; a reply with code 1 that lacks
									// either throws into the catch and shows the server error.
									int teacherScore = dataJson.getInt("teacherScore");
									String content = dataJson.getString("content");
									reviewInfo.setTeacherScore(teacherScore);
									reviewInfo.setReviewContent(content);
									// The UI update is passed to the handler, which also hides the
									// progress dialog. If parsing throws, the catch hides it.
									handler.sendEmptyMessage(1);
								} else {
									// Any non-success code is shown in the toast inside full-width
									// brackets.
									showToast(CommentTeacherAct.this, Utils.getStrings(CommentTeacherAct.this, R.string.comment_prompt1)+"（" + code + "）");
									dismissDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								showToast(CommentTeacherAct.this, Utils.getStrings(CommentTeacherAct.this, R.string.server_error1));
								dismissDialog();
							}
						}

					}
				});
	}

	/**
	 * 提交评价
	 */
	private void initReviewTask() {
		asynTask = new NetAsynTask("review_teacher_ident",
				"https://api.example:8902/AppSvr/ReviewTeacher/", new NetAsynTask.NetTaskCallback() {
					@Override
					public void beforeTask() {
						showDialog();
					}

					@Override
					public void afterTask(String result) {
						if (StringUtils.isBlank(result)) {
							showToast(CommentTeacherAct.this, Utils.getStrings(CommentTeacherAct.this, R.string.server_error1));
							dismissDialog();
						} else {
							try {
								JSONObject dataJson = new JSONObject(result);
								int code = dataJson.getInt("code");
								if (code == 1) {
									showToast(CommentTeacherAct.this, Utils.getStrings(CommentTeacherAct.this, R.string.comment_success));
									// Only a below-5 review reads reviewId from the reply. A
									// missing field there throws into the catch, and the screen
									// stays open. A score of 5 is kept by schedule, so reopening
									// this course shows it locked.
									if (teacherScoreEdit != 5) {
										int reviewId = dataJson.getInt("reviewId");
										YzConstant.review_ID = reviewId;
										SharedPrefsUtil.putValue(CommentTeacherAct.this, "is_review_teacher", true);

									} else {
										SharedPrefsUtil.putValue(CommentTeacherAct.this, YzConstant.SCHEDULEID_+course.getScheduleId(), teacherScoreEdit);
									}
									finishActivity();
								} else {
									// A failure code leaves the screen open so the user can submit
									// again.
									showToast(CommentTeacherAct.this, Utils.getStrings(CommentTeacherAct.this, R.string.comment_fail)+"（" + code + "）");
								}
								// Only reached when parsing succeeds; a parse error hides the
								// progress dialog in the catch.
								dismissDialog();
							} catch (Exception e) {
								e.printStackTrace();
								showToast(CommentTeacherAct.this, Utils.getStrings(CommentTeacherAct.this, R.string.server_error1));
								dismissDialog();
							}
						}

					}
				});
	}

}
