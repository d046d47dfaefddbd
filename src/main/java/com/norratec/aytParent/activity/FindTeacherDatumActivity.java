/*
 * Shows a teacher's profile from a TeacherInfo passed in the starting intent, then fills two grids
 * from the network. init copies the teacher's fields into the views and starts two requests. The
 * course callback adds courses with ids not seen before to courList. The album callback refills
 * mTePhotoInfos and posts to handler, which refreshes the photo grid or hides it. The two adapters
 * read those shared lists, so a list must be changed before notifyDataSetChanged is called. Clicks
 * on the avatar, the introduction and the album open the image, introduction and album screens,
 * passing the photo URL, the introduction text or the teacher uuid.
 */
package com.norratec.aytParent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.CourseInfo;
import com.norratec.aytParent.entity.RespTeacherAlbumPackBean;
import com.norratec.aytParent.entity.TePhotoInfo;
import com.norratec.aytParent.entity.TeacherInfo;
import com.norratec.aytParent.utils.NetAsynTask;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.utils.Utils;
import com.norratec.aytParent.utils.YzApplication;
import com.norratec.aytParent.widget.MyGridView;
import com.norratec.aytParent.widget.RoundImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindTeacherDatumActivity extends BaseActivity {
    private Button backButton;
    /** 标题 */
    private TextView titleText;
    /** 老师头像 */
    private RoundImageView teacher_icon;
    /** 老师真名 */
    private TextView teacherName;
    /** 老师头衔 */
    private TextView teacher_awarded;
    /** 老师性别 */
    private TextView teacher_sex;
    /** 联系电话 */
    private TextView teacher_phone;
    /** 教龄 */
    private TextView teacher_experience;
    /** 老师个人简历 */
    private TextView teacher_introduction;
    /** 老师相册 */
    private RelativeLayout teacher_datum_album_linear;
    /** 老师相册图片 */
    private MyGridView teacher_datum_album;
    /**
     * Grid of the teacher's course names, drawn by adapter from courList.
     */
    private MyGridView find_teacher_grid;
    /** 老师的基本信息 */
    private TeacherInfo teaInfo;
    /** 所属机构 */
    private TextView teacher_datum_jq;
    /**
     * Kept after init so the introduction click can pass it on; it may be null or blank here.
     */
    private String introduction = null;
    private String userUuid = null;
    /**
     * Changed only by the course callback; the same list instance is given to
     * TeacherCoursesAdapter, so new entries appear once notifyDataSetChanged runs.
     */
    private List<CourseInfo> courList;
    /**
     * Shared by the album callback, handler and PhotosGvAdapter; it starts empty, so the adapter
     * reports zero cells before any response arrives.
     */
    private List<TePhotoInfo> mTePhotoInfos = new ArrayList<TePhotoInfo>();
    private SharedPreferences sp;
    /**
     * Holds whichever task was built last: init builds and starts the course task, then replaces
     * it with the album task, so each task has to be executed right after it is built.
     */
    private NetAsynTask asynTask; /** 异步操作 */
    private TeacherCoursesAdapter adapter;
    private RatingBar comment_teacher_ratingbar;/* 教师评分 */
    private TextView ratingbar_score_Tv;
    /**
     * Teacher uuid, copied from teaInfo and sent with the album request and to the album screen.
     */
    private String teUuid;
    private DisplayImageOptions options;
    private PhotosGvAdapter gvAdapter;
    /**
     * Course ids already added to courList; it lives as long as the activity, so an id repeated in
     * any response is dropped.
     */
    private TreeSet<Integer> set = new TreeSet<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_teacher_datum_new);
        // Built before init so the album grid has display options by the time its adapter first
        // draws: stub while loading, separate images for an empty URL and a failure, cached in
        // memory and on disk, decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Views are looked up in init, so listeners can only be attached after it.
        init();
        setListener();

    }

    @SuppressLint("NewApi")
    private void init() {
        backButton = (Button) findViewById(R.id.backButton); // 回退按钮
        titleText = (TextView) findViewById(R.id.titleText);
        teacher_icon = (RoundImageView) findViewById(R.id.teacher_icon); // 老师头像
        teacherName = (TextView) findViewById(R.id.teacher_name); // 老师真名
        teacher_awarded = (TextView) findViewById(R.id.teacher_awarded); // 老师头衔
        backButton.setVisibility(View.VISIBLE); // 回退可见
        teacher_sex = (TextView) findViewById(R.id.teacher_sex); // 老师的性别
        teacher_phone = (TextView) findViewById(R.id.teacher_phone); // 联系电话
        teacher_experience = (TextView) findViewById(R.id.teacher_experience); // 老师教龄
        teacher_introduction = (TextView) findViewById(R.id.teacher_introduction); // 老师简历
        teacher_datum_album_linear = (RelativeLayout) findViewById(R.id.teacher_datum_album_linear); // 老师相册
        teacher_datum_album = (MyGridView) findViewById(R.id.teacher_datum_album); // 老师相册图片
        find_teacher_grid = (MyGridView) findViewById(R.id.find_teacher_grid);
        teacher_datum_jq = (TextView) findViewById(R.id.teacher_datum_jq); // 老师所属机构
        comment_teacher_ratingbar = (RatingBar) findViewById(R.id.comment_teacher_ratingbar); /* 教师评分 */
        ratingbar_score_Tv = (TextView) findViewById(R.id.ratingbar_score_Tv);

        courList = new ArrayList<CourseInfo>();
        sp = this.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        // An empty string when no user uuid has been stored.
        userUuid = sp.getString("userUuid", "");
        Intent intent = getIntent();
        // The intent must carry extras with a "teaInfo" Serializable; without them the following
        // lines fail.
        final Bundle bundle = intent.getExtras();
        teaInfo = (TeacherInfo) bundle.getSerializable("teaInfo");
        teUuid = teaInfo.getUuid();
        titleText.setText(R.string.teacher_details);
        String teaName = teaInfo.getName();
        // Adds "老师" unless the name already ends with it: "ABC" becomes "ABC老师" and "A老师" stays as
        // it is; names of one or two characters are shown unchanged, and a blank name shows the
        // teacher_name string.
        if (StringUtils.isNotBlank(teaName)) {
            try {
                if (teaName.length() > 2) {
                    String newName = teaName.substring(teaName.length() - 2,
                            teaName.length());
                    if ("老师".equals(newName)) {
                        teacherName.setText(teaName + "");
                    } else {
                        teacherName.setText(teaInfo.getName() + "老师");
                    }
                } else {
                    teacherName.setText(teaName + "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            teacherName.setText(R.string.teacher_name);
        }

        // Rounds the score to one decimal, for example 4.26 becomes "4.3". Locale.US keeps the
        // separator a dot, which Double.parseDouble needs; a comma-decimal locale would give "4,3"
        // and the parse would throw.
        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
        double score = Double.parseDouble(df.format(teaInfo.getScore()));
        comment_teacher_ratingbar.setRating((float) score);
        ratingbar_score_Tv.setText(score + "分");

        teaInfo.getBirthday();
        // 1 shows 男 and 2 shows 女; any other value leaves the field empty.
        int sex = teaInfo.getSex();
        if (sex == 1) {
            teacher_sex.setText("男");
        } else if (sex == 2) {
            teacher_sex.setText("女");
        } else {
            teacher_sex.setText("");
        }
        introduction = teaInfo.getIntroduction();
        if (StringUtils.isNotBlank(introduction)) {
            teacher_introduction.setText(introduction);
        } else {
            teacher_introduction.setText(R.string.teacher_des);
        }
        String awarded = teaInfo.getAwarded();
        if (StringUtils.isNotBlank(awarded)) {
            teacher_awarded.setText(awarded + "");
        }
        // Appending "" makes the argument a String, so setText takes it as text even if the getter
        // returns a number, which setText(int) would treat as a resource id.
        teacher_experience.setText(teaInfo.getExperience() + "");
        teacher_phone.setText(teaInfo.getPhone() + "");
        String photoURL = teaInfo.getPhotoURL();
        if (StringUtils.isNotBlank(photoURL)) {
            // Loads a thumbnail cropped to 160 by 160 and shows head_failed while loading and on
            // error; with no photo URL the layout's default image stays.
            Picasso.with(this).load(StringUtils.thumbUrl(teaInfo.getPhotoURL())).resize(160, 160).centerCrop().placeholder(R.drawable.head_failed).error(R.drawable.head_failed).into(teacher_icon);
        }
        if (StringUtils.isNotBlank(teaInfo.getOrgName())) {
            teacher_datum_jq.setText(teaInfo.getOrgName() + "");
        } else {
            teacher_datum_jq.setText(R.string.teacher_orgText);
        }
        // Course request parameters: client type, the signed-in user, and the teacher and
        // organisation ids.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("clientType", "1");
        map.put("userUuid", userUuid);
        map.put("teacher_uuid", teaInfo.getUuid());
        map.put("org_uuid", teaInfo.getOrgId());
        // The course task is built and started before asynTask is reused for the album task below.
        initTask();
        asynTask.execute(map);
        // The adapter is bound to the still empty courList; the callback fills it whenever the
        // response comes back.
        adapter = new TeacherCoursesAdapter(courList);
        find_teacher_grid.setAdapter(adapter);

        // Album request for the same teacher, starting from photoId 0 and an empty photoKey.
        Map<String, Object> updatePhotoMap = new HashMap<String, Object>();
        updatePhotoMap.put("clientType", "1");
        updatePhotoMap.put("userUuid", userUuid);
        updatePhotoMap.put("teacher_uuid", teUuid);
        updatePhotoMap.put("photoId", 0);
        updatePhotoMap.put("photoKey", "");
        initUpdatePhotoTask();
        asynTask.execute(updatePhotoMap);

        gvAdapter = new PhotosGvAdapter();
        teacher_datum_album.setAdapter(gvAdapter);
        teacher_datum_album_linear.setClickable(true);
    }

    private void setListener() {
        FindTeacherDatumListener listener = new FindTeacherDatumListener();
        backButton.setOnClickListener(listener);
        teacher_datum_album_linear.setOnClickListener(listener);
        teacher_icon.setOnClickListener(listener);
        teacher_introduction.setOnClickListener(listener);
        // Any photo cell opens the whole album; the position of the tapped cell is not used.
        teacher_datum_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                Intent intent = new Intent(FindTeacherDatumActivity.this, TeacherAlbumActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("teUuid", teUuid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * 初始化老师相册
     */
    private void initUpdatePhotoTask() {
        // Builds the album task. Its callback copies the returned photos into mTePhotoInfos and
        // signals handler. A body that does not parse as RespTeacherAlbumPackBean ends in the
        // catch, so the grid is left untouched.
        asynTask = new NetAsynTask("TeacherAlbum", "https://api.example:8902/AppSvr/TeacherAlbum/", // 教师相册接口
                new NetAsynTask.NetTaskCallback() {

                    @Override
                    public void beforeTask() {
                    }

                    @Override
                    public void afterTask(String result) {
                        try {
                            Gson gson = new Gson();
                            RespTeacherAlbumPackBean teacherAlbumBean = gson.fromJson(result, RespTeacherAlbumPackBean.class);
                            // Only a non-empty photo list replaces the current one; an empty or
                            // missing list keeps what was already shown.
                            if (null != teacherAlbumBean.getPhotos() && teacherAlbumBean.getPhotos().size() > 0) {
                                mTePhotoInfos.clear();
                                mTePhotoInfos.addAll(teacherAlbumBean.getPhotos());
                            }
                            // Sent on every parsed reply, even with no photos, so handler can hide
                            // an empty grid.
                            handler.sendEmptyMessage(0);
                            // Any code other than 1 also shows a server error toast, after the
                            // grid has been updated.
                            if (teacherAlbumBean.getCode() != 1) {
                                Utils.toast(YzApplication.getApplication(), getResources().getString(R.string.server_error1));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Runs on the looper of the thread that created the activity, so the grid refresh and
     * visibility changes happen in its message handling rather than inside the network callback.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows the grid and redraws it when there is at least one photo; otherwise the grid
            // is removed from the layout.
            if (mTePhotoInfos.size() > 0) {
                gvAdapter.notifyDataSetChanged();
                teacher_datum_album.setVisibility(View.VISIBLE);
            } else {
                teacher_datum_album.setVisibility(View.GONE);
            }
        }

    };

    private void initTask() {
        // Builds the course task; the progress dialog opens in beforeTask and is closed on every
        // path of afterTask.
        asynTask = new NetAsynTask("find_teacher_courses",
                "https://api.example:8902/AppSvr/TeachCourses/",
                new NetAsynTask.NetTaskCallback() {
                    @Override
                    public void beforeTask() {

                        showDialog();
                    }

                    @Override
                    public void afterTask(String result) {
                        // A blank reply closes the dialog and leaves the course list as it was.
                        if (StringUtils.isBlank(result)) {
                            dismissDialog();
                        } else {
                            try {
                                JSONObject dataJson = new JSONObject(result);
                                int code = dataJson.getInt("code");
                                // Only code 1 is read; any other code just closes the dialog.
                                if (code == 1) {
                                    JSONArray dataArray = dataJson.getJSONArray("courses");
                                    if (dataArray.length() > 0) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject cours = dataArray.getJSONObject(i);
                                            String name = cours.getString("name");
                                            int id = cours.getInt("id");

                                            // Adds the course only if the id grew the set: for ids
                                            // 3, 5, 3, courList gets the courses with ids 3 and 5,
                                            // and the second 3 is dropped.
                                            int preSize = set.size();
                                            CourseInfo info = new CourseInfo();
                                            info.setCourse(name);
                                            info.setId(id);
                                            set.add(id);
                                            if (preSize != set.size()) {
                                                courList.add(info);
                                            }
                                        }
                                        // Refreshes the grid once after the whole array has been
                                        // read.
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // When parsing throws, this line is skipped and the catch
                                // dismisses the dialog.
                                dismissDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dismissDialog();
                            }
                        }
                    }
                });
    }

    /**
     * Shows one course name per cell from the list given at construction, which is courList
     * itself.
     */
    class TeacherCoursesAdapter extends BaseAdapter {
        private List<CourseInfo> courlist;

        public TeacherCoursesAdapter(List<CourseInfo> courlist) {
            this.courlist = courlist;
        }

        @Override
        public int getCount() {
            return courlist.size();
        }

        @Override
        public Object getItem(int position) {
            return courlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell only when no recycled view is offered; a recycled view already holds
            // its ViewHolder in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FindTeacherDatumActivity.this).inflate(R.layout.find_teacher_datum_item, null);
                holder.find_teacher_item_text = (TextView) convertView.findViewById(R.id.find_teacher_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CourseInfo courInfo = courlist.get(position);
            holder.find_teacher_item_text.setText(courInfo.getCourse());
            return convertView;
        }

        class ViewHolder {
            TextView find_teacher_item_text;
        }
    }

    /**
     * Photo grid over mTePhotoInfos, showing at most the first four photos.
     */
    class PhotosGvAdapter extends BaseAdapter {
        ViewHolder holder = null;

        @Override
        public int getCount() {
            // Caps the cell count at four: 7 photos give 4 cells, 2 photos give 2.
            return mTePhotoInfos.size() < 4 ? mTePhotoInfos.size() : 4;
        }

        @Override
        public Object getItem(int position) {
            return mTePhotoInfos != null ? mTePhotoInfos.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TePhotoInfo photoInfoBean = mTePhotoInfos.get(position);
            photoInfoBean.getPhotoURL();
            if (convertView == null) {
                convertView = View.inflate(FindTeacherDatumActivity.this, R.layout.item_album_image, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_album_photo);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the thumbnail URL of the photo with the stub, empty and error images from
            // options.
            imageLoader.displayImage(StringUtils.thumbUrl(photoInfoBean.getPhotoURL()), holder.imageView, options);

            return convertView;
        }

        class ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;
        }
    }

    /**
     * One listener for the back button, avatar, introduction and album header, chosen by view id.
     */
    class FindTeacherDatumListener implements View.OnClickListener {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.backButton:
                    finishActivity();
                    break;
                // Opens the full-size avatar only when a photo URL exists, passing the original
                // URL rather than the thumbnail.
                case R.id.teacher_icon: {
                    if (null != teaInfo) {
                        String teaUrl = teaInfo.getPhotoURL();
                        if (StringUtils.isNotBlank(teaUrl)) {
                            Intent intent = new Intent(FindTeacherDatumActivity.this,
                                    ImageShowActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("img_show", teaUrl);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
                break;
                // Passes the introduction even when null or blank; the next screen shows its own
                // placeholder then.
                case R.id.teacher_introduction: {
                    Intent intent = new Intent(FindTeacherDatumActivity.this, FindTeacherIntroductionActivity.class);
                    intent.putExtra("introduction", introduction);
                    startActivity(intent);
                }
                break;
                // The album header opens the same album screen as a photo cell, keyed by teUuid.
                case R.id.teacher_datum_album_linear: {
                    Intent intent = new Intent(FindTeacherDatumActivity.this, TeacherAlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("teUuid", teUuid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
