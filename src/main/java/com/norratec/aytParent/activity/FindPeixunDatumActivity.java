/*
 * Shows one organization's details, all read from the shared YzConstant.activityVo: its name,
 * subject, rating and introduction, plus a four-page swipeable image strip. onCreate calls
 * findViews before setListener, because the listeners attach to the fields that findViews fills.
 * currIndex is state shared by the page-change callback, the left and right arrow buttons and each
 * image's click handler, which hands it to FindPeixunImageActivity. Touches on the outer
 * LinearLayout are forwarded to the ViewPager, so the whole strip responds to swipes.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.OrgInfo;
import com.norratec.aytParent.utils.YzConstant;
import com.norratec.aytParent.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训机构资料
 */
public class FindPeixunDatumActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager peixun_images;

    private LinearLayout peixun_linear;
    private Button all_urriculum_bt, all_teacher_bt;
    private ImageView left_bt, right_bt;

    private RelativeLayout peixun_detail_beijing;
    private RoundImageView peixun_detail_icon;
    private TextView peixun_detail_name, peixun_detail_kemu, peixun_detail_introduce;
    private RatingBar peixun_detail_grade;

    private List<View> views = null;
    /**
     * Every entry is the same drawable, and it is indexed by page position in instantiateItem, so
     * its length must be at least views.size() (4 here) or that call throws.
     */
    private int[] imageArray = { R.drawable.pic_jg_failed, R.drawable.pic_jg_failed, R.drawable.pic_jg_failed, R.drawable.pic_jg_failed };
    /**
     * Zero-based index of the page on screen. onPageSelected and the arrow buttons update it, and
     * the image click handler reads it.
     */
    private int currIndex = 0;

    private TextView titleText;
    private Button backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.peixun_detail);
        findViews();
        setListener();
    }

    private void findViews() {
        titleText = (TextView) findViewById(R.id.titleText);
        backButton = (Button) findViewById(R.id.backButton);
        peixun_detail_beijing = (RelativeLayout) findViewById(R.id.peixun_detail_beijing);
        peixun_detail_icon = (RoundImageView) findViewById(R.id.peixun_detail_icon);
        peixun_detail_name = (TextView) findViewById(R.id.peixun_detail_name);
        peixun_detail_kemu = (TextView) findViewById(R.id.peixun_detail_kemu);
        peixun_detail_grade = (RatingBar) findViewById(R.id.peixun_detail_grade);
        peixun_detail_introduce = (TextView) findViewById(R.id.peixun_detail_introduce);
        left_bt = (ImageView) findViewById(R.id.left_bt);
        right_bt = (ImageView) findViewById(R.id.right_bt);
        peixun_detail_name.setText(YzConstant.activityVo.getName());
        peixun_detail_kemu.setText(YzConstant.activityVo.getXuexikemu());
        peixun_detail_grade.setRating(YzConstant.activityVo.getGrade());
        // The six leading spaces indent the first line of the introduction.
        peixun_detail_introduce.setText("      " + YzConstant.activityVo.getIntroduce());
        titleText.setText(YzConstant.activityVo.getName());
        backButton.setVisibility(View.VISIBLE);
        peixun_linear = (LinearLayout) findViewById(R.id.peixun_linear);
        all_urriculum_bt = (Button) findViewById(R.id.all_urriculum_bt);
        all_teacher_bt = (Button) findViewById(R.id.all_teacher_bt);
        peixun_images = (ViewPager) findViewById(R.id.peixun_images);
        LayoutInflater inflater = getLayoutInflater();
        views = new ArrayList<View>();
        // 初始化引导图片列表
        for (int i = 0; i < 4; i++) {
            View view = inflater.inflate(R.layout.peixun_datail_images, null);
            views.add(view);
        }
        // Keeps up to two pages on each side of the current one attached. For example, on page 0,
        // pages 1 and 2 stay attached and page 3 may be destroyed and instantiated again.
        peixun_images.setOffscreenPageLimit(2);
        // Puts a 10-pixel gap between neighbouring pages.
        peixun_images.setPageMargin(10);
        // 把外层的触摸事件交给 ViewPager，使两侧露出的页面也能滑动
        peixun_linear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The return value is the pager's own, so the outer layout reports a touch as
                // handled only when the pager handled it.
                return peixun_images.dispatchTouchEvent(event);
            }
        });
        peixun_images.setAdapter(new MyPagerAdapter());
        // Registering this activity lets onPageSelected keep currIndex in step with swipes as well
        // as with arrow clicks.
        peixun_images.setOnPageChangeListener(this);
    }

    private void setListener() {
        PeixunDatumClickListener listener = new PeixunDatumClickListener();
        backButton.setOnClickListener(listener);
        all_teacher_bt.setOnClickListener(listener);
        all_urriculum_bt.setOnClickListener(listener);
        left_bt.setOnClickListener(listener);
        right_bt.setOnClickListener(listener);

    }

    class PeixunDatumClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.backButton:
                    finishActivity();
                    break;
                case R.id.left_bt:
                    // Clamps at the first page: on page 0 the index stays 0, and setCurrentItem
                    // then leaves the pager where it is.
                    if (currIndex > 0) {
                        currIndex--;
                    }
                    peixun_images.setCurrentItem(currIndex);
                    break;
                case R.id.right_bt:
                    // With four views the upper bound is index 3. From 2 this moves to 3; from 3
                    // it stays at 3.
                    if (currIndex < views.size() - 1) {
                        currIndex++;
                    }
                    peixun_images.setCurrentItem(currIndex);
                    break;
                case R.id.all_urriculum_bt:
                    Intent intent = new Intent(FindPeixunDatumActivity.this, FindPeixunAllCourseActivity.class);
                    startActivity(intent);
                    break;
                case R.id.all_teacher_bt:
                    Intent intent1 = new Intent(FindPeixunDatumActivity.this, FindPeixunAllTeacherActivity.class);
                    startActivity(intent1);
                    break;
            }
        }
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same View object is reused for each position, so after destroyItem removes it,
            // this call adds it back and sets its image and click listener again.
            View view = views.get(position);
            ImageView img = (ImageView) view.findViewById(R.id.peixun_images);
            img.setImageResource(imageArray[position]);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The toast shows the zero-based index, so a click on the first page reads
                    // 第0张.
                    showToast(FindPeixunDatumActivity.this, "点击了 第" + currIndex + "张");
                    Intent intent = new Intent(FindPeixunDatumActivity.this, FindPeixunImageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("currIndex", currIndex);
                    bundle.putString("titleName", YzConstant.activityVo.getName());
                    // 培训图册页读取 "orgInfo"
                    OrgInfo orgInfo = new OrgInfo();
                    // Only the name is set on the OrgInfo that is passed on.
                    orgInfo.setName(YzConstant.activityVo.getName());
                    bundle.putSerializable("orgInfo", orgInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            container.addView(view);
            // Returns the exact view that was added, which isViewFromObject relies on when it
            // compares by identity.
            return views.get(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

        // 滚动时刷新
        if (peixun_images != null) {
            // Redraws the pager on each scroll step, so the side pages that show through stay
            // current.
            peixun_images.invalidate();
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Also fires after setCurrentItem from the arrow buttons, so the index ends up equal to
        // the shown page either way.
        currIndex = position;
    }
}
