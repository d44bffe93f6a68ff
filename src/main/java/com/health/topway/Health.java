/*
 * Process-wide singleton that holds the Application, the current user, the pending multi-item
 * upload data and the ECG playback state. init must be called with the Application first. It sets
 * AutoSize to adapt by millimetre subunits, and before each activity is adapted it sets the screen
 * size and a design size chosen by orientation. startECGWave decodes a stored wave string to
 * bytes, hands them to QueryEcgWave and runs the given HealthDrawThreadPC80B on a new thread.
 * stopECGWave stops that same view, so it has to follow startECGWave.
 */
package com.health.topway;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import codec.text.TextDecoder;

import com.google.gson.Gson;
import com.health.topway.beans.UserInfo;
import com.health.topway.beans.http.UploadTestItem;
import com.health.topway.utils.ecg.HealthDrawThreadPC80B;
import com.health.topway.utils.ecg.QueryEcgWave;

import java.io.IOException;

import me.jessyan.autosize.AutoSize;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.utils.ScreenUtils;

public class Health {
    public static Health mInstant;
    public static Application application;
    public static Application getApplication(){
        return application;
    }
    public QueryEcgWave queryEcgWave;
    public HealthDrawThreadPC80B drawThreadPC80B;
    public Thread drawRuning;
    public UserInfo userInfo;

    //多项测量需要上传的数据
    public UploadTestItem mUploadTestItem;

    public Gson gson = new Gson();


    /**
     * Creates the instance lazily on the first call; the second check under the class lock keeps
     * two first callers from each creating one.
     */
    public static Health getInstance() {
        if (mInstant == null) {
            synchronized (Health.class) {
                if (mInstant == null) {
                    mInstant = new Health();
                }
            }
        }
        return mInstant;
    }

    public void init(Application app) {
        Log.e("HealthSdk:", "TestDemo init");
        // A null app leaves application unset and AutoSize unconfigured, so getApplication keeps
        // returning null.
        if (null != app) {
            Log.e("HealthSdk:", "app is not null");
            application = app;
            AutoSize.initCompatMultiProcess(application);
            AutoSizeConfig.getInstance().setLog(true).setUseDeviceSize(true);
            //允许通过修改 sp 的像素密度去更改 sp 的配置, 此参数的含义请查看 AutoSizeConfig.getSupportSP() 方法注释
            AutoSizeConfig.getInstance().getUnitsManager()
                    .setSupportDP(false)
                    .setSupportSP(false)
                    .setSupportSubunits(Subunits.MM);
            AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
                @Override
                public void onAdaptBefore(Object target, Activity activity) {
                    Log.e("onAdaptBefore", "activity.name="+activity.getLocalClassName());
                    // ints holds the screen width and then the height, in pixels.
                    int[] ints = ScreenUtils.getScreenSize(activity);
                    int sWidthPixels = ints[0];
                    int sHeightPixels = ints[1];
                    // MeasureActivity in landscape is forced to portrait and its width and height
                    // are swapped; for example a 1920x1080 screen is adapted as 1080 wide by 1920
                    // high.
                    if(activity.getLocalClassName().equals("com.health.topway.MeasureActivity")
                            &&activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                        activity.getResources().getConfiguration().orientation = Configuration.ORIENTATION_PORTRAIT;
                        sWidthPixels = ints[1];
                        sHeightPixels = ints[0];
                    }
                    AutoSizeConfig.getInstance().setScreenWidth(sWidthPixels);
                    AutoSizeConfig.getInstance().setScreenHeight(sHeightPixels);

                    // 如果在 xml 中不使用 designWidthInDp 和 designHeightInDp
                    // 或者 layout 布局中没有对应的标记, 则 onAdaptBefore 不必调用以下代码
                    // 如果在 xml 中使用了 designWidthInDp 和 designHeightInDp
                    // 或者 layout 布局中使用了对应的标记, 则需要按照以下的方式动态修改 px 值

                    if (activity.getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) {
                        // The design size follows the orientation as it stands after the override
                        // above: 1920x1080 dp in landscape, 1080x1920 dp otherwise.
                        AutoSizeConfig.getInstance()
                                .setDesignWidthInDp(1920)
                                .setDesignHeightInDp(1080);
                    } else {
                        AutoSizeConfig.getInstance()
                                .setDesignWidthInDp(1080)
                                .setDesignHeightInDp(1920);
                    }
                }

                @Override
                public void onAdaptAfter(Object target, Activity activity) {

                }
            });
        }
    }

    public void startECGWave(HealthDrawThreadPC80B drawThreadPC80B, String wave){
        Log.e("HealthSdk:", "startECGWave");
        // Kept so that stopECGWave can later stop this same view.
        this.drawThreadPC80B=drawThreadPC80B;

        queryEcgWave = QueryEcgWave.getInstance();
        Log.e("HealthSdk:", "startECGWave QueryEcgWave.DRAWDATA.size="+QueryEcgWave.DRAWDATA.size());
        // Points left in the shared static DRAWDATA from an earlier playback are dropped before
        // this one starts.
        QueryEcgWave.DRAWDATA.clear();
        Log.e("HealthSdk:","DRAWDATA.clear()-----1");
        // The view is put into its started state and run on its own thread before any decoded
        // bytes are queued.
        drawThreadPC80B.Start();
        drawRuning = new Thread(drawThreadPC80B, "drawThreadPC80B");
        drawRuning.start();
        try {
            Log.e("HealthSdk:", "ecgDataStr=" + wave);
            // On IOException the error is only printed; the draw thread is already running and
            // gets nothing queued.
            byte[] ecgByteArray = new TextDecoder().decode(wave);
            queryEcgWave.start(ecgByteArray);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void stopECGWave(){
        Log.e("HealthSdk:", "stopECGWave");
        // Precondition: startECGWave must have run, since drawThreadPC80B is set only there.
        drawThreadPC80B.Stop();
    }
}
