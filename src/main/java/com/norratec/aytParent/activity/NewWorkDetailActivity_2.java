/*
 * Shows one homework section passed in as a serialized "section" extra: book name and chapters,
 * the teacher's note, a grid of picture thumbnails and an optional voice recording with a
 * play/stop button and a seek bar. onCreate fills the views and prepares the player in findViews,
 * then attaches click handlers in setListener. While audio plays, a Handler-posted runnable polls
 * the MediaPlayer every 200 ms to move the seek bar and the elapsed-time text; it is started on
 * play and removed on stop, on completion and on destroy. The flags isPlayer and isLooping record
 * whether the next tap starts playback and whether the current player was released and must be
 * rebuilt. Tapping a thumbnail opens PhotoPagerActivity with every picture URL and the tapped
 * position.
 */
package com.norratec.aytParent.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.norratec.aytParent.R;
import com.norratec.aytParent.base.BaseActivity;
import com.norratec.aytParent.entity.Sections;
import com.norratec.aytParent.utils.StringUtils;
import com.norratec.aytParent.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class NewWorkDetailActivity_2 extends BaseActivity {

    /**
     * Read once in findViews; its voice URL is read again whenever the player has to be rebuilt.
     */
    private Sections section;
    private Button backButton;
    private TextView titleText, modify_bookName, modify_chapter;
    private TextView write_record_time_1, write_record_time_2;
    private LinearLayout modify_homework_linear, modify_play_record_linear;
    private EditText write_cruces_content;
    private MyGridView write_cruces_grid;
    private ImageView modify_homework_play;
    private SeekBar modify_homework_seek;
    private MediaPlayer mPlayer;
    private List<String> urls;
    private NewWorkDetailAdapter adapter;
    /**
     * Both arrays stay null when the section has no pictures; otherwise they are the same length,
     * and deses holds 1-based labels sent as "descs".
     */
    private String[] photoUrls = null;
    private String[] deses = null;
    /**
     * isPlayer true means the next tap starts playback; isLooping true means stop or completion
     * has released mPlayer, so play must build a new player first.
     */
    private boolean isPlayer = true, isLooping = false;
    private Handler playHandler = new Handler();
    /**
     * Reads position and duration on every tick and re-sets the seek bar max, so the bar tracks
     * whichever player mPlayer currently refers to.
     */
    private Runnable r = new Runnable() {

        @Override
        public void run() {
            int currentPositon = mPlayer.getCurrentPosition();
            write_record_time_1.setText(showTime(currentPositon));
            int mMax = mPlayer.getDuration();
            modify_homework_seek.setMax(mMax);
            modify_homework_seek.setProgress(currentPositon);
            // Reschedules itself, so the chain runs until removeCallbacks(r) is called.
            playHandler.postDelayed(r, 200);

        }

    };

    private void startBarUpdate() {
        playHandler.post(r);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews looks up views, and findViews must run before
        // setListener because the listeners attach to fields it assigns.
        setContentView(R.layout.modify_homework);
        findViews();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Callbacks are removed before release so the polling runnable stops touching the player.
        playHandler.removeCallbacks(r);
        mPlayer.release();
        super.onDestroy();
    }

    private void findViews() {
        Intent intent = getIntent();
        // Requires the launching intent to carry a Sections object under the key "section".
        section = (Sections) intent.getExtras().getSerializable("section");

        mPlayer = new MediaPlayer();

        urls = new ArrayList<String>();
        // The empty list is replaced by the section's own list, which the adapter later shares.
        urls = section.getPictureURLs();
        // With three URLs, photoUrls gets those three and deses becomes {"1", "2", "3"}.
        if (urls.size() > 0) {
            photoUrls = new String[urls.size()];
            deses = new String[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                photoUrls[i] = urls.get(i);
                deses[i] = "" + (i + 1);
            }
        }

        titleText = (TextView) findViewById(R.id.titleText);
        backButton = (Button) findViewById(R.id.backButton);

        modify_homework_linear = (LinearLayout) findViewById(R.id.modify_homework_linear);
        modify_bookName = (TextView) findViewById(R.id.modify_bookName);
        modify_chapter = (TextView) findViewById(R.id.modify_chapter);
        modify_play_record_linear = (LinearLayout) findViewById(R.id.modify_play_record_linear);
        write_record_time_1 = (TextView) findViewById(R.id.write_record_time_1);
        write_record_time_2 = (TextView) findViewById(R.id.write_record_time_2);
        modify_homework_play = (ImageView) findViewById(R.id.modify_homework_play);
        modify_homework_seek = (SeekBar) findViewById(R.id.modify_homework_seek);
        write_cruces_content = (EditText) findViewById(R.id.write_cruces_content);
        write_cruces_grid = (MyGridView) findViewById(R.id.write_cruces_grid);

        modify_homework_seek.setProgress(0);
        titleText.setText("作业内容");
        backButton.setVisibility(View.VISIBLE);

        // Makes the note field display-only: it cannot take focus, so it never opens the keyboard.
        write_cruces_content.setFocusable(false);
        write_cruces_content.setFocusableInTouchMode(false);

        String bookName = section.getBookName();
        if (StringUtils.isNotBlank(bookName)) {
            modify_homework_linear.setVisibility(View.VISIBLE);
            modify_bookName.setText("" + bookName);
            String showText = "";
            // Chapters are joined with a newline between entries and none at the end: ["A", "B"]
            // gives "A\nB".
            for (int i = 0; i < section.getChapters().size(); i++) {
                if (i == 0) {
                    showText = showText + section.getChapters().get(i);
                } else {
                    showText = showText + "\n" + section.getChapters().get(i);
                }

            }
            modify_chapter.setText(showText);
        } else {
            modify_homework_linear.setVisibility(View.GONE);
        }

        String url = section.getVoiceURL();
        if (StringUtils.isNotBlank(url)) {
            modify_play_record_linear.setVisibility(View.VISIBLE);
            try {

                // prepare() is synchronous, so the recording is loaded before the screen finishes
                // building; any failure is only logged and the playback row stays visible.
                mPlayer.reset();
                mPlayer.setDataSource(url);
                mPlayer.prepare();
                // Duration is in milliseconds, and the seek bar max uses the same unit, so
                // progress values equal player positions.
                write_record_time_2.setText(showTime(mPlayer.getDuration()));
                modify_homework_seek.setMax(mPlayer.getDuration());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            modify_play_record_linear.setVisibility(View.GONE);
        }

        String content = section.getNote();
        if (StringUtils.isNotBlank(content)) {
            write_cruces_content.setText("" + content);
        } else {
            // Fixed fallback text shown when the section has no note.
            write_cruces_content.setText("老师没有留下注意要点");
        }

        modify_homework_seek.setOnSeekBarChangeListener(new NewWorkDetailListener());

        // The adapter is always built, but it is attached only when there are pictures, so an
        // empty section leaves the grid empty.
        adapter = new NewWorkDetailAdapter(urls);
        if (urls.size() > 0) {
            write_cruces_grid.setAdapter(adapter);
        }

    }

    private void setListener() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is passed to VdsAgent first, and then the activity is finished.
                VdsAgent.onClick(this, v);
                finishActivity();
            }
        });

        modify_homework_play.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (isPlayer) {
                    try {
                        // After a stop or completion the old player is released, so a fresh one is
                        // created and prepared from the section's voice URL.
                        if (isLooping == true) {
                            mPlayer = new MediaPlayer();
                            mPlayer.reset();
                            mPlayer.setDataSource(section.getVoiceURL());
                            mPlayer.prepare();
                        }

                        // The return keeps this tap from reaching the stop branch below, which
                        // would otherwise fire because isPlayer has just become false.
                        if (!mPlayer.isPlaying()) {
                            mPlayer.start();
                            startBarUpdate();
                            isPlayer = false;
                            modify_homework_play.setImageDrawable(getResources().getDrawable(R.drawable.pause_img));

                            // The completion listener is attached on every start because the
                            // player object may be a new one.
                            mPlayer.setOnCompletionListener(new MediaPlayerListener2());
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Stop path: the player is released, and isLooping is set so the next play
                // rebuilds it.
                if (!isPlayer) {
                    try {
                        if (mPlayer.isPlaying()) {
                            mPlayer.stop();
                            mPlayer.release();
                            playHandler.removeCallbacks(r);
                            modify_homework_play.setImageDrawable(getResources().getDrawable(R.drawable.play_img));
                            isPlayer = true;
                            isLooping = true;
                            // Resets the bar and the elapsed text, since the polling that would
                            // update them has been removed.
                            modify_homework_seek.setProgress(0);
                            write_record_time_1.setText("00:00");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        write_cruces_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // position indexes the tapped picture in photoUrls.
                Intent intent = new Intent(NewWorkDetailActivity_2.this, PhotoPagerActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("PhotoURLs", photoUrls);
                intent.putExtra("descs", deses);
                startActivity(intent);
            }
        });
    }

    // 将毫秒转化成00:00的形式
    public String showTime(int time) {
        // Example: 125500 ms gives time 125, minute 2, second 5, so "02:05"; minutes wrap at 60,
        // so 3725000 ms also shows "02:05".
        int second = time;
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    // 播放完成响应类
    class MediaPlayerListener2 implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Same teardown as the stop tap, so play after completion rebuilds the player.
            mPlayer.stop();
            mPlayer.release();
            playHandler.removeCallbacks(r);
            modify_homework_play.setImageDrawable(getResources().getDrawable(R.drawable.play_img));
            isPlayer = true;
            isLooping = true;
            modify_homework_seek.setProgress(0);
            write_record_time_1.setText("00:00");
        }

    }

    // 拖动进度条响应类
    class NewWorkDetailListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Before the first play, isPlayer is true and isLooping is false, so a drag seeks the
            // prepared but unstarted player.
            if (fromUser && !(isPlayer && isLooping)) {
                // Only user drags seek, and never on a released player. Progress set by the polling runnable has fromUser false
                // and is ignored, so it does not loop back into seekTo.
                mPlayer.seekTo(progress);
                // Updated here directly because the polling runnable runs only during playback.
                write_record_time_1.setText(showTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            VdsAgent.onStopTrackingTouch(this, seekBar);
        }

    }

    /**
     * Wraps the section's picture URL list; each cell is one thumbnail.
     */
    class NewWorkDetailAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<String> urlss;

        public NewWorkDetailAdapter(List<String> urlss) {
            this.urlss = urlss;
            inflater = LayoutInflater.from(NewWorkDetailActivity_2.this);
        }

        @Override
        public int getCount() {
            return urlss.size();
        }

        @Override
        public Object getItem(int position) {
            return urlss.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell is inflated only when there is no recycled view; recycled views reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.new_write_cruces_item, null);
                holder.new_write_cruces_item_img = (ImageView) convertView
                        .findViewById(R.id.new_write_cruces_item_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String url = (String) urlss.get(position);
            // Blank URLs get the failure image directly and are never passed to Picasso.
            if (StringUtils.isNotBlank(url)) {// 必须判断是否是空
                // Images are resized to 80x80 pixels, with the same drawable used both while
                // loading and on error.
                Picasso.with(NewWorkDetailActivity_2.this).load(url).resize(80, 80)
                        .placeholder(R.drawable.pic_failed_1).error(R.drawable.pic_failed_1)
                        .into(holder.new_write_cruces_item_img);
            } else {
                holder.new_write_cruces_item_img.setImageDrawable(getResources().getDrawable(R.drawable.pic_failed_1));
            }

            return convertView;
        }

        /**
         * Holds the cell's image view so it is looked up once per inflated view.
         */
        class ViewHolder {
            ImageView new_write_cruces_item_img;
        }
    }
}
