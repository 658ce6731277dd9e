/*
 * Records voice clips from the microphone into AMR files in a storage directory, and shows a
 * dialog whose microphone picture follows the live loudness. A caller sets the record button,
 * calls recordSound to create the directory and start recording, calls checkPosition as the finger
 * moves, and calls goFinishRecord to stop. goFinishRecord keeps the file only for a saved take
 * longer than 1 s and shorter than 15 s; otherwise it deletes it. A background thread polls the
 * recorder's amplitude and posts level indexes to a Handler, which changes the dialog image, while
 * button states go through the same Handler as the NORMAL, PRESSED and CANCEL codes. The recorder
 * is shared with that thread under this object's lock.
 */
package com.bralara.gpswatchtracker.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.callback.LogUtil;
import com.bradavo.health.gpswatchtracker.R;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 声音录制类 添加多种样式显示
 *
 */
public class PublishSoundRecorder {
    private LinearLayout mLinearLayout;
    private Button recordBtn;
    private TextView recordTv;
    private Context mContext;
    private MediaRecorder mMediaRecorder;
    /**
     * File names of the .amr files in home, filled by setSoundRecordData and read by
     * playRecordSound.
     */
    private List<String> rec = new ArrayList<String>();
    /**
     * Recording directory, set only by recordSound; stays null until recordSound runs with storage
     * mounted.
     */
    private File home = null;// 声明文件
    /**
     * Temp file of the current take; goFinishRecord deletes it when the take is not kept.
     */
    public File path = null;
    /**
     * Length of the last kept take in whole seconds, set by goFinishRecord.
     */
    public int recordingTime;
    private long intervalTime;

    /**
     * 录音开始时间 *
     */
    private long mStartTime;


    private Dialog mDialog;
    private ImageView mPic;
    private TextView mTV;

    /**
     * Loudness polling thread; null when no polling is active.
     */
    private ObtainDecibelThread mDecibelThread;
    /**
     * Indexed by msg.what 0–5 from ObtainDecibelThread, from quietest to loudest level.
     */
    private static int[] res = {R.drawable.mic_1, R.drawable.mic_2,
            R.drawable.mic_3, R.drawable.mic_4, R.drawable.mic_5,
            R.drawable.voice_chat_normal};

    /*** 定义常量 **/
    private final String TEXT_NORMAL = "按下" + "  " + "录音";
    private final String TEXT_PRESSED = "松开" + "  " + "结束";
    private final String TEXT_CANCEL = "松开" + "  " + "取消";
    /**
     * These codes are far above 5, so they never collide with the level indexes that reach res.
     */
    private final int NORMAL = 10001;
    private final int PRESSED = 10002;
    private final int CANCEL = 10003;

    /**
     * Built with no Looper argument, so messages run on the thread that created this object; every
     * view update goes through here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == NORMAL) {
                LogUtil.e("PublishSoundRecorder", "handleMessage:" + NORMAL);
                recordBtn.setBackgroundResource(R.drawable.voice_chat_btn_unselect);
            } else if (msg.what == PRESSED) {
                recordBtn.setBackgroundResource(R.drawable.voice_chat_btn_select);
                mTV
                        .setText(mContext.getResources().getString(
                                R.string.voice_dialog_tv_normal));
                mTV.setTextColor(mContext.getResources().getColor(
                        R.color.white));

                // 启动获取分贝值的线程
                if (null == mDecibelThread) {
                    // Starts polling only when none runs, so moving back onto the button after
                    // CANCEL resumes the picture updates without starting a second thread.
                    mDecibelThread = new ObtainDecibelThread();
                    mDecibelThread.start();
                }
            } else if (msg.what == CANCEL) {
                recordBtn.setBackgroundResource(R.drawable.voice_chat_btn_select);
                mTV
                        .setText(mContext.getResources().getString(
                                R.string.voice_dialog_tv_cancel));
                mTV.setTextColor(mContext.getResources().getColor(
                        R.color.common_head_bg_color_voice));

                mPic.setImageResource(R.drawable.voice_chat_cancel);

                // Cancel stops polling: setting flag ends the loop on its next check, and clearing
                // the field lets a later PRESSED start a new thread.
                if (mDecibelThread != null) {
                    mDecibelThread.flag = false;
                    mDecibelThread = null;
                }
            } else {
                // Any other code is a loudness level from the polling thread, used as an index
                // into res.
                mPic.setImageResource(res[msg.what]);
            }
        }
    };

    /**
     * File name prefix for createTempFile.
     */
    private String temp = "bt_";

    public PublishSoundRecorder(Context context) {
        super();
        mContext = context;

        // Posts NORMAL so the button gets its idle background when the message is handled.
        init();
    }

    public void setRecordLayout(Button recordBtn) {
        this.recordBtn = recordBtn;

        init();
    }

    public void setRecordLayout(Button recordBtn, TextView recordTv) {
        this.recordBtn = recordBtn;
        this.recordTv = recordTv;

        init();
    }

    private void init() {
        mHandler.sendEmptyMessage(NORMAL);
    }

    public void recordSound() {
        // Recording starts only when external storage is mounted; otherwise the user gets a toast
        // and nothing else changes.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String sDir = FileUtil.getInstance().getAmrStorageDirectory();// 获得路径
            home = new File(sDir);// 创建文件
            if (!home.exists()) {// 如果文件不存在
                // mkdir creates only the last directory level, so the parent must already exist.
                home.mkdir();
            }
            startRecord();
        } else {
            Toast.makeText(mContext, "请先插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    public void startRecord() {
        try {
            // createTempFile gives a unique name of the form bt_<random>.amr inside home.
            path = File.createTempFile(temp, ".amr", home);
            // Stops and releases a recorder left over from an earlier take before a new one is
            // built.
            if (mMediaRecorder != null) {
                mMediaRecorder.stop();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克
            mMediaRecorder
                    .setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);// 设置输出格式
            mMediaRecorder
                    .setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);// 设置编码格式
            mMediaRecorder.setOutputFile(path.getAbsolutePath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            if (mMediaRecorder != null) {
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            return;
        }

        // 开始计时
        mStartTime = System.currentTimeMillis();

        // 准备语音的dialog，根据自己的需求改变
        mDialog = new Dialog(mContext, R.style.like_toast_dialog_style);

        // The dialog's image and text views are kept so the Handler can change them during
        // recording.
        View v = View.inflate(mContext, R.layout.dialog_voice, null);
        mPic = (ImageView) v.findViewById(R.id.voice_dialog_img);
        mTV = (TextView) v.findViewById(R.id.voice_dialog_msg);

        mDialog.setContentView(v, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));

        mDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        mDialog.show();

        // Posts PRESSED for the button look; when called on the Handler's thread, the thread field
        // is set below before the message runs, so the Handler does not start a second thread.
        mHandler.sendEmptyMessage(PRESSED);

        // 启动获取分贝值的线程
        mDecibelThread = new ObtainDecibelThread();
        mDecibelThread.start();
    }

    public void checkPosition(MotionEvent event) {
        // Meant to be fed each move event: inside the button the take continues, outside it shows
        // the cancel state.
        if (inRageOfView(recordBtn, event)) {
            mHandler.sendEmptyMessage(PRESSED);
        } else {
            mHandler.sendEmptyMessage(CANCEL);
        }
    }

    /**
     * Compares raw screen coordinates with the view's screen rectangle; the bounds are strict, so
     * a touch exactly on an edge counts as outside.
     */
    public boolean inRageOfView(View v, MotionEvent ev) {
        int location[] = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (ev.getRawX() <= x || ev.getRawX() >= (x + v.getWidth())
                || ev.getRawY() <= y || ev.getRawY() >= (y + v.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * @param isSave 是否保存文件
     */
    public void goFinishRecord(boolean isSave) {

        if (null != mDialog) {
            mDialog.dismiss();
        }

        if (null != mDecibelThread) {
            mDecibelThread.flag = false;
            mDecibelThread = null;
        }

        // The same lock the polling thread takes, so it never reads the amplitude of a recorder
        // that is being released.
        synchronized (this) {
            if (mMediaRecorder != null) {
                try {
                    // stop can throw RuntimeException (for example on a very short take); release
                    // still runs in finally and the field is cleared.
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    mMediaRecorder.release();
                    mMediaRecorder = null;
                }
            }
        }
        // Measured from mStartTime, which startRecord sets only after recording has started.
        intervalTime = System.currentTimeMillis() - mStartTime;
        // A take is kept only when isSave is true and 1000 < intervalTime < 15000; for example,
        // 800 ms goes to the too-short branch and 15000 ms to the too-long branch.
        if (isSave && intervalTime > 1 * 1000) {
            if (intervalTime > 1 * 1000 && intervalTime < 15 * 1000) {
                if (path != null) {
                    try {
                        path.length();

                        // intervalTime / 1000 is long division, so the round does nothing: 3700 ms
                        // gives 3.
                        recordingTime = Math.round(intervalTime / 1000);

                        Log.e("info", "path == " + path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(mContext, "录音时间太长！", Toast.LENGTH_SHORT).show();
                if (path != null && path.exists()) {
                    path.delete();
                }
            }

        } else {
            // A cancelled take (isSave false) is deleted without a toast.
            if (isSave) {
                Toast.makeText(mContext, "录音时间太短！", Toast.LENGTH_SHORT).show();
            }
            if (path != null && path.exists()) {
                path.delete();
            }
        }
        // Returns the button to its idle background.
        mHandler.sendEmptyMessage(NORMAL);
    }

    public void setSoundRecordData() {
        // Needs home to have been set by recordSound; only names ending in .amr are taken.
        File[] f = home.listFiles(new MusicFilter());// 得到目录下的amr音频文件
        rec.clear();
        for (int i = 0; i < f.length; i++) {
            File file = f[i];
            rec.add(file.getName());

        }
    }

    // 此时可以播放了
    public void playRecordSound() {
        File file = null;
        // Plays the last entry in the order listFiles returned, not one chosen by date.
        if (rec.size() > 0) {
            file = new File(home + File.separator
                    + rec.get(rec.size() - 1));
        }
        if (file != null) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // Hands the file to any activity that can view it; the new-task flag lets this start
            // from a non-activity context.
            intent.setDataAndType(Uri.fromFile(file), "audio");
            mContext.startActivity(intent);
        }

    }

    // 音频格式的命名
    class MusicFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Matches only the exact lower-case .amr suffix.
            return (name.endsWith(".amr"));
        }
    }

    /**
     * Hides the dialog and stops polling, but leaves the recorder and the thread field as they
     * are.
     */
    public void onPause() {
        if (null != mDialog) {
            mDialog.dismiss();
        }

        if (null != mDecibelThread) {
            mDecibelThread.flag = false;
        }
    }

    /**
     * Valid only while a recorder exists; it reads the peak amplitude since the last call.
     */
    public double getAmplitude() {
        return mMediaRecorder.getMaxAmplitude();
    }

    /**
     * Polls every 200 ms until flag is cleared or the recorder is gone, then ends.
     */
    class ObtainDecibelThread extends Thread {
        public volatile boolean flag = true;

        @Override
        public void run() {
            while (flag) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                int x;
                // Checks and reads under the same lock as goFinishRecord, so the recorder cannot
                // be released between the null check and the read.
                synchronized (PublishSoundRecorder.this) {
                    if (mMediaRecorder == null || flag != true) {
                        break;
                    }

                    x = mMediaRecorder.getMaxAmplitude();
                }
                // A zero reading is skipped, since log(0) would be minus infinity.
                if (0 != x) {
                    // 10·log10(amplitude): for example, x = 1000 gives f = 30, which sends level 2
                    // and shows res[2].
                    int f = (int) (10 * Math.log(x) / Math.log(10));
                    if (f < 20) {
                        mHandler.sendEmptyMessage(0);
                    } else if (f >= 20 && f < 26) {
                        mHandler.sendEmptyMessage(1);
                    } else if (f >= 26 && f < 32) {
                        mHandler.sendEmptyMessage(2);
                    } else if (f >= 32 && f < 38) {
                        mHandler.sendEmptyMessage(3);
                    } else if (f >= 38 && f < 44) {
                        mHandler.sendEmptyMessage(4);
                    } else {
                        mHandler.sendEmptyMessage(5);
                    }
                }
            }
        }
    }
}
