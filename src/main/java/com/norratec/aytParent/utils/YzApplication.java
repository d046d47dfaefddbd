/*
 * Sets up process-wide services when the app process starts. attachBaseContext records the running
 * application in instance and installs MultiDex. onCreate then stores it in mContext, initializes
 * CrashHandler, starts the Umeng push agent and GrowingIO, installs handlers for custom push
 * messages and notification clicks, registers for a device token, and last configures the shared
 * ImageLoader. Other code reaches the application through getInstance, which returns the running
 * instance once attachBaseContext has run, or through getApplication, which is null until onCreate
 * runs.
 */
package com.norratec.aytParent.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.norratec.aytParent.activity.MainActivity;
import com.norratec.aytParent.activity.MsgHuodongContentActivity;

public class YzApplication extends Application {

    /**
     * Assigned only in onCreate, so getApplication returns null for any code that runs earlier,
     * such as static initialization or attachBaseContext.
     */
    private static YzApplication mContext = null;

    private PushAgent mPushAgent;

    static {
        initYzApplication();
    }

    /**
     * Runs from the static initializer, so getInstance returns a non-null but unattached object
     * until attachBaseContext replaces it; that object has no base context for Context calls to
     * delegate to. The value survives only because the later instance declaration has no
     * initializer: an explicit "= null" there would run after this block and wipe it.
     */
    private static void initYzApplication(){
        if(instance == null){
            instance = new YzApplication();
        }
    }

    /**
     * Holds the instance built by the static initializer until attachBaseContext replaces it with
     * the running application.
     */
    private static YzApplication instance;

    // 获取实例方法
    public static YzApplication getInstance(){
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        //程序崩溃抓取异常信息
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        //推送
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        GrowingIO.startWithConfiguration(this, new Configuration().useID().trackAllFragments());

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posting to the main looper makes the tracking call and the print run on the main
                // thread, whatever thread delivers the custom message.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        //调用统计接口
                        boolean isClickOrDismissed = true;
                        if (isClickOrDismissed) {
                            UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        } else {
                            UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
                        }
                        System.out.println("messageHandler = " + msg.custom);
                    }
                });
            }
        };
        mPushAgent.setMessageHandler(messageHandler);
        /**
         * 自定义通知栏样式的点击处理类。
         * */
        UmengNotificationClickHandler notificationClickHandle = new UmengNotificationClickHandler() {

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // The separator is a newline escape, so the toast shows title and text on two lines.
                Toast.makeText(context, "notificationClickHandle:title=" + msg.title + "\nmsg=" + msg.text, Toast.LENGTH_LONG).show();
                System.out.println("notificationClickHandle222 = " + msg.custom);
                Utils.Log.d("notificationClickHandle222", String.valueOf(msg.custom));
                Intent intent = new Intent(context, MsgHuodongContentActivity.class);
                intent.putExtra("uuid", msg.custom);
                // startActivity here belongs to the Application, a non-activity context, and
                // Android requires FLAG_ACTIVITY_NEW_TASK for that; msg.custom travels as the
                // "uuid" extra.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            @Override
            public void openActivity(Context context, UMessage msg) {
                // launchApp is called first only when MainActivity.instance is null;
                // super.openActivity runs in both cases.
                if(MainActivity.instance == null) {
                    launchApp(context,msg);
                }
                System.out.println("notificationClickHandle111 = " + msg.custom);
                Utils.Log.d("notificationClickHandle111", String.valueOf(msg.custom));
                super.openActivity(context,msg);
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandle);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                System.out.println("注册成功！deviceToken = " + deviceToken);
                // 您可以在这里将您的device token与您的设备(比如：手机号)进行关联绑定，在需要的地方，通过设备号(比如：手机号)
                // 就可以知道该设备的device token, 这样就可以向该设备推送消息。
            }

            @Override
            public void onFailure(String s, String s1) {
                System.out.println("注册失败！s = " + s + ",s1 = " + s1);
            }
        });

        // ImageLoader must be initialized before any display call, and doing it in onCreate puts
        // it in place before any activity starts.
        initImageLoader(getApplicationContext());
    }

    public static void initImageLoader(Context context) {
        // Decoded images kept in memory are limited to 480x800. The frequency-limited memory cache
        // holds 2 * 1024 * 1024 = 2,097,152 bytes, and the disk cache holds 50 * 1024 * 1024 =
        // 52,428,800 bytes under MD5-derived file names. Three threads run at NORM_PRIORITY - 2 =
        // 3. LIFO starts the most recently queued request first. Connections time out after 5,000
        // ms and reads after 30,000 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public static YzApplication getApplication() {
        return mContext;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        // MultiDex.install runs here so that classes held in secondary dex files can load before
        // onCreate touches them.
        MultiDex.install(base);
    }
}
