/*
 * Shows one watch's steps, distance, calories, heart rate, wrist temperature and sleep for a day,
 * a week or a month, using six progress rings, a pager of six detail pages and a bar chart.
 * onCreate builds the layout and calls initView, which calls showTime. showTime loads today's
 * record and the month's rows from the local DataInfoBiz store, asks the server for the month
 * through HealthListRequest and sends a TCP command. Arrow, period and tile taps change the
 * ShowData date, dateType or the page, then reload dataInfo and columnarDataInfos from the
 * database. After that, updateMotionUI redraws the text and setBarView redraws the chart. Server
 * replies reach onSuccess, which writes rows to the database before reading them back; the rings
 * are set in handleOtherMessage after myCircleProgressChange posts a code to MyApplication's
 * pushHandler.
 */
package com.bralara.gpswatchtracker.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.cmd.HealthListRequest;
import com.bralara.gpswatchtracker.cmd.RequestCmd;
import com.bralara.gpswatchtracker.entity.DataInfo;
import com.bralara.gpswatchtracker.entity.ShowData;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.database.bll.DataInfoBiz;
import com.bralara.gpswatchtracker.libs.tcps.TCPdesignator;
import com.bralara.gpswatchtracker.tcpip.TcpCmd;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.CalendarUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.BarView;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.bralara.gpswatchtracker.view.MyCircleProgress;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;

/**
 * @details 健康页
 */
public class HealthActivity extends BaseActivity implements RequestCmd.IResponseListener,
        CommonHeadView.OnClickLeftBtnListener, GestureDetector.OnGestureListener {
    @ViewInject(R.id.health_fl_step)
    private RelativeLayout health_fl_step;//步数整体布局
    @ViewInject(R.id.health_fl_distance)
    private RelativeLayout health_fl_distance;//距离整体布局
    @ViewInject(R.id.health_fl_calorie)
    private RelativeLayout health_fl_calorie;//卡路里整体布局
    @ViewInject(R.id.health_fl_heart_rate)
    private RelativeLayout health_fl_heart_rate;//心率整体布局
    @ViewInject(R.id.health_fl_wrist_temperature)
    private RelativeLayout health_fl_wrist_temperature;//腕温整体布局
    @ViewInject(R.id.health_fl_sleep)
    private RelativeLayout health_fl_sleep;//睡眠
    /**
     * The large figures in stepTV, distanceTV, calorieTV and the other data text fields are
     * rewritten by updateMotionUI on each refresh. The texts initView writes into them are
     * replaced as soon as showTime runs.
     */
    @ViewInject(R.id.tv_step_data)
    private TextView stepTV;//步数
    @ViewInject(R.id.tv_step_target)
    private TextView stepTargetTv;//步数目标
    @ViewInject(R.id.tv_distance_data)
    private TextView distanceTV;//公里数
    @ViewInject(R.id.tv_distance_target)
    private TextView distanceTargetTv;//公里数目标
    @ViewInject(R.id.tv_calorie_data)
    private TextView calorieTV;//卡路里
    @ViewInject(R.id.tv_calorie_target)
    private TextView calorieTargetTv;//卡路里目标
    @ViewInject(R.id.tv_heart_rate_data)
    private TextView heartRateTV;//心率
    /**
     * heartRateTargetTv and wristTemperatureTargetTv get a fixed sentence in initView and are not
     * written again. The step, distance and calorie target texts, by contrast, are rescaled by
     * updateMotionUI whenever the period changes.
     */
    @ViewInject(R.id.tv_heart_rate_target)
    private TextView heartRateTargetTv;//心率目标
    /**
     * The max and min labels under the heart-rate and wrist-temperature rings. updateMotionUI puts
     * the health_wrist_temperature_max and health_wrist_temperature_min strings in front of the
     * numbers for both metrics.
     */
    @ViewInject(R.id.health_heart_rate_max)
    private TextView heartRateTvMax;//最大心率
    @ViewInject(R.id.health_heart_rate_min)
    private TextView heartRateTvMin;//最小心率
    @ViewInject(R.id.tv_wrist_temperature_data)
    private TextView wristTemperatureTV;//腕温
    @ViewInject(R.id.tv_wrist_temperature_target)
    private TextView wristTemperatureTargetTv;//腕温目标
    @ViewInject(R.id.health_wrist_temperature_max)
    private TextView wristTemperatureTvMax;//最大腕温
    @ViewInject(R.id.health_wrist_temperature_min)
    private TextView wristTemperatureTvMin;//最小腕温
    /**
     * sleepTV shows total sleep in hours with one decimal; deepSleepTV and lightSleepTV show hours
     * and minutes. updateMotionUI derives all three from minute counts.
     */
    @ViewInject(R.id.tv_sleep_data)
    private TextView sleepTV;//睡眠
    @ViewInject(R.id.tv_deep_sleep_data)
    private TextView deepSleepTV;//睡眠
    @ViewInject(R.id.tv_low_sleep_data)
    private TextView lightSleepTV;//睡眠

    /**
     * llMax and llMin form the extremes row. changeMaxMinData hides the row for steps, distance
     * and calories, and fills dataMax, dataMin and their dataTv labels for the other three
     * metrics.
     */
    @ViewInject(R.id.health_ll_max)
    private LinearLayout llMax;//最大值布局
    @ViewInject(R.id.health_ll_min)
    private LinearLayout llMin;//最小值布局
    @ViewInject(R.id.health_data_max)
    private TextView dataMax;//最大值
    @ViewInject(R.id.health_data_min)
    private TextView dataMin;//最小值
    @ViewInject(R.id.health_data_max_tv)
    private TextView dataTvMax;//最大值文本
    @ViewInject(R.id.health_data_min_tv)
    private TextView dataTvMin;//最小值文本

    /**
     * open and close are listed in the onClick annotation; that method only shows a toast for them
     * when MyApplication reports no login.
     */
    @ViewInject(R.id.health_btn_open)
    private Button open;//开启实时数据按钮
    @ViewInject(R.id.health_btn_close)
    private Button close;//关闭实时数据按钮
    /**
     * The three period buttons. changeBackground gives the button that matches dateType the
     * selected drawable and white text.
     */
    @ViewInject(R.id.health_btn_date_week)
    private Button weekBtn;
    @ViewInject(R.id.health_btn_date_day)
    private Button dayBtn;
    @ViewInject(R.id.health_btn_date_month)
    private Button monthBtn;
    /**
     * The period label. updateShow writes it in a format that depends on dateType.
     */
    @ViewInject(R.id.health_date_tv_day)
    private TextView day;
    /**
     * In initView the six tiles and their two text fields each are gathered into health_lls,
     * health_ll_tv_datas and health_ll_tvs, so setImage can highlight one tile by index. Taps on a
     * tile are handled in onClick.
     */
    @ViewInject(R.id.health_ll_step)
    private LinearLayout ll_step;
    @ViewInject(R.id.health_ll_step_tv_data)
    private TextView ll_stepTV;
    @ViewInject(R.id.health_ll_step_tv)
    private TextView ll_step_tv;
    @ViewInject(R.id.health_ll_distance)
    private LinearLayout ll_distance;
    @ViewInject(R.id.health_ll_distance_tv_data)
    private TextView ll_distanceTV;
    @ViewInject(R.id.health_ll_distance_tv)
    private TextView ll_distance_tv;
    @ViewInject(R.id.health_ll_calorie)
    private LinearLayout ll_calorie;
    @ViewInject(R.id.health_ll_calorie_tv_data)
    private TextView ll_calorieTV;
    @ViewInject(R.id.health_ll_calorie_tv)
    private TextView ll_calorie_tv;
    @ViewInject(R.id.health_ll_heart_rate)
    private LinearLayout ll_heartRate;
    @ViewInject(R.id.health_ll_heart_rate_tv_data)
    private TextView ll_heartRateTV;
    @ViewInject(R.id.health_ll_heart_rate_tv)
    private TextView ll_heart_rate_tv;
    @ViewInject(R.id.health_ll_wrist_temperature)
    private LinearLayout ll_wristTemperature;
    @ViewInject(R.id.health_ll_wrist_temperature_tv_data)
    private TextView ll_wristTemperatureTV;
    @ViewInject(R.id.health_ll_wrist_temperature_tv)
    private TextView ll_wrist_temperature_tv;
    @ViewInject(R.id.health_ll_sleep)
    private LinearLayout ll_sleep;
    @ViewInject(R.id.health_ll_sleep_tv_data)
    private TextView ll_sleepTV;
    @ViewInject(R.id.health_ll_sleep_tv)
    private TextView ll_sleep_tv;

    /**
     * Each ring gets its current value and its maximum in handleOtherMessage, which reads the
     * fields updateMotionUI fills.
     */
    @ViewInject(R.id.my_circleprogress_step)
    private MyCircleProgress myCircleProgress_step;//步数圆形进度条
    @ViewInject(R.id.my_circleprogress_distance)
    private MyCircleProgress myCircleProgress_distance;//距离圆形进度条
    @ViewInject(R.id.my_circleprogress_calorie)
    private MyCircleProgress myCircleProgress_calorie;//卡路里圆形进度条
    @ViewInject(R.id.my_circleprogress_heart_rate)
    private MyCircleProgress myCircleProgress_heart_rate;//心率圆形进度条
    @ViewInject(R.id.my_circleprogress_wrist_temperature)
    private MyCircleProgress myCircleProgress_wrist_temperature;//腕温圆形进度条
    @ViewInject(R.id.my_circleprogress_sleep)
    private MyCircleProgress myCircleProgress_sleep;//睡眠圆形进度条
    @ViewInject(R.id.health_ll_real_time)
    private LinearLayout realTimeLL;//实时数据布局

    /**
     * Holds the six pages in stepType order. flingi must match the displayed child, because taps
     * jump with setDisplayedChild(flingi) while swipes step with showNext or showPrevious.
     */
    @ViewInject(R.id.myViewFlipper)
    private ViewFlipper viewFlipper;

    /**
     * The device being shown, read from the "deviceInfo" extra. Its getGPSWatchMac value is passed
     * to every DataInfoBiz read, HealthListRequest and TCP command in this class.
     */
    private WatchInfo watch;
    /**
     * The local store. Its reads fill dataInfo and columnarDataInfos, and onSuccess writes server
     * rows into it before reading again, so the screen always draws from the database.
     */
    private DataInfoBiz dataBiz;
    /**
     * The selected date: year, month, week and day taken from CalendarUtil. The month is kept so
     * that month + 1 is the value shown and queried.
     */
    private ShowData data;
    /**
     * The record behind the text and rings: one day's row in day mode, or a week or month
     * aggregate. updateMotionUI reads it directly, so it must be non-null whenever that method
     * runs.
     */
    private DataInfo dataInfo;
    /**
     * The bar chart, found in initView. setBarView replaces its bottom labels and its values.
     */
    private BarView barView;
    /**
     * The loading dialog. onSuccess, onFail, the sleep-sync results in handleOtherMessage and the
     * back key close it.
     */
    private Dialog dialog;//进度对话框
    /**
     * Created with an empty message. It is shown when a title is tapped in today's day view and
     * closed by any real-time result or server reply.
     */
    private Dialog dialogReal;//提示获取实时数据

    /**
     * The rows behind the chart: the days of a month in day mode, the weeks of a year in week
     * mode, the months of a year in month mode. setBarView matches them to slots by getDay,
     * getWeek or getMonth.
     */
    private ArrayList<DataInfo> columnarDataInfos;
    /**
     * The last CalendarUtil result, read as {year, month, week, day} and copied field by field
     * into data.
     */
    private int[] times;
    /**
     * The date being viewed, compared with todayTime to decide whether the day view shows today.
     * The arrows and the day button rebuild it as year-month-day with showStringTime, which adds
     * no zero padding.
     */
    private String showTime;
    /**
     * Set only in showTime, which runs once from initView, so "today" stays the day the screen was
     * opened.
     */
    private String todayTime;

    /**
     * The six indicator icons, in the same index order as health_lls.
     */
    ImageView[] images = new ImageView[6];
    int flingi = 0;//当前显示的ViewFlipper下标

    /**
     * The current figures and targets. Targets are per day and get scaled by 7 or by
     * dayNumForMonth in week and month views. updateMotionUI overwrites the data fields from
     * dataInfo. Distance is held in the unit the code divides by 1000 to show km, and sleep in
     * minutes.
     */
    private double stepData = 0;
    private double stepTarget = 0;
    private double distanceData = 0;
    private double distanceTarget = 0;
    private double calorieData = 0;
    private double calorieTarget = 0;
    private double heartRateData = 0;
    private double heartRateTarget = 0;
    /**
     * heartRateDataMax and heartRateDataMin are copied from dataInfo on every updateMotionUI, with
     * no running range, unlike the wrist-temperature pair below.
     */
    private double heartRateDataMax = 0;
    private double heartRateDataMin = 0;
    private double wristTemperatureData = 0;
    private double wristTemperatureTarget = 0;
    /**
     * wristTemperatureDataMax starts at 0 and initView sets wristTemperatureDataMin to the target.
     * updateMotionUI treats these two values as "no reading yet" while today's day view is shown.
     */
    private double wristTemperatureDataMax = 0;
    private double wristTemperatureDataMin = 0;
    private double deepSleepData = 0;
    private double lightSleepData = 0;
    private double sleepDatas = 0;
    private double sleepDataTarget = 0;

    /**
     * All three arrays are filled in initView in stepType order: step, distance, calorie, heart
     * rate, wrist temperature, sleep. setImage walks index 0..5 over them together with images.
     */
    LinearLayout[] health_lls = new LinearLayout[6];
    TextView[] health_ll_tv_datas = new TextView[6];
    TextView[] health_ll_tvs = new TextView[6];
    /**
     * Recomputed whenever the selected year or month changes. It bounds the day-mode bars and
     * scales the month-mode targets and limits.
     */
    private int dayNumForMonth;//该月的天数
    /**
     * The number of week slots the week-mode chart draws, taken from CalendarUtil for the selected
     * year.
     */
    private int weekNumForYear;//该年的周数

    /**
     * Each color is parsed once per activity instance; initView collects them into colors in
     * stepType order.
     */
    private final int STEPCOLOR = Color.parseColor("#13cde3");
    private final int DISTANCECOLOR = Color.parseColor("#c4c72f");
    private final int CALORIECOLOR = Color.parseColor("#db5222");
    private final int HEARTRATECOLOR = Color.parseColor("#c8314a");
    private final int WRISTTEMPCOLOR = Color.parseColor("#f1980b");
    private final int SLEEPCOLOR = Color.parseColor("#4a17bc");
    private int[] colors;

    /**
     * Changed only by the three period buttons in onClick. Each change is followed by
     * changeBackground, updateShow, a reload and setBarView.
     */
    private int dateType = 1;// 0为周，1为天，2为月
    /**
     * Set only in setImage. After every tap and swipe it equals flingi and the index of the
     * highlighted tile.
     */
    private int stepType = 0;// 0为步数，1为距离，2为卡路里，3为心率，4为腕温，5为睡眠

    /**
     * Receives events from onTouchEvent; its onFling callback swaps the pages.
     */
    private GestureDetector detector;

    /**
     * Screen height from SystemUtil. onFling uses it to accept swipes only within a vertical band.
     */
    private int height;//手机高度
    /**
     * Keys of the form year-(month+1) for months the server has answered. requestMonth skips these
     * keys. A failed request adds no key, so the month is requested again the next time an arrow
     * reaches it.
     */
    private ArrayList<String> fetchedMonths = new ArrayList<String>();
    private ArrayList<String> isYearChange = new ArrayList<String>();

    // 错误码
    private byte errorCode = -1;

    /**
     * Flipped by each successful open or close of real-time data in handleOtherMessage.
     */
    private boolean isRealData;//是否获取数据

    /**
     * Codes this class sends through MyApplication's pushHandler. The first reruns updateMotionUI;
     * the other three set the ring maxima for week, day or month.
     */
    private final int UPDATE_UI = 11111;
    private final int UPDATE_UI_WEEK_PROGRESS = 11112;
    private final int UPDATE_UI_DAY_PROGRESS = 11113;
    private final int UPDATE_UI_MONTH_PROGRESS = 11114;

    @Override
    protected void handleOtherMessage(int what, Object data) {
        switch (what) {
            case UPDATE_UI:
                updateMotionUI();
                break;
            case UPDATE_UI_WEEK_PROGRESS:
                // Week maxima are the daily targets times 7: steps 15000 gives 105000, distance 8
                // * 1000 * 7 gives 56000 in the data's unit, and calories 4000 * 1000 * 0.001 * 7
                // gives 28000. In (int) stepTarget * 7 the cast binds first, so the target is
                // truncated before it is multiplied.
                myCircleProgress_step.setProgress((int) stepData, (int) stepTarget * 7);
                myCircleProgress_distance.setProgress((int) distanceData, (int) distanceTarget * 1000 * 7);
                myCircleProgress_calorie.setProgress((int) calorieData, (int) (calorieTarget * 1000 * 0.001 * 7));
                // Heart rate and wrist temperature keep the plain target in every period; in week
                // and month mode their data is an average.
                myCircleProgress_heart_rate.setProgress((int) heartRateData, (int) (heartRateTarget));
                myCircleProgress_wrist_temperature.setProgress((int) wristTemperatureData, (int) (wristTemperatureTarget));
                // The sleep ring shows deep sleep against total sleep, both in minutes. For
                // example, 120 of 480 fills a quarter of the ring.
                myCircleProgress_sleep.setProgress((int) deepSleepData, (int) (sleepDatas));
                break;
            case UPDATE_UI_DAY_PROGRESS:
                myCircleProgress_step.setProgress((int) stepData, (int) (stepTarget));
                // The day maximum for distance is the km target times 1000, so 8 gives 8000, which
                // matches distanceData; the text divides that value by 1000.
                myCircleProgress_distance.setProgress((int) distanceData, (int) distanceTarget * 1000);
                // The factors 1000 and 0.001 cancel, so the day calorie maximum is the target
                // itself, 4000.
                myCircleProgress_calorie.setProgress((int) calorieData, (int) (calorieTarget * 1000 * 0.001));
                myCircleProgress_heart_rate.setProgress((int) heartRateData, (int) (heartRateTarget));
                myCircleProgress_wrist_temperature.setProgress((int) wristTemperatureData, (int) (wristTemperatureTarget));
                myCircleProgress_sleep.setProgress((int) deepSleepData, (int) (sleepDatas));
                break;
            case UPDATE_UI_MONTH_PROGRESS:
                // Month maxima multiply by dayNumForMonth of the selected month: 15000 * 30 gives
                // 450000 steps.
                myCircleProgress_step.setProgress((int) stepData, (int) stepTarget * dayNumForMonth);
                myCircleProgress_distance.setProgress((int) distanceData, (int) distanceTarget * 1000 * dayNumForMonth);
                myCircleProgress_calorie.setProgress((int) calorieData, (int) (calorieTarget * 1000 * 0.001 * dayNumForMonth));
                myCircleProgress_heart_rate.setProgress((int) heartRateData, (int) (heartRateTarget));
                myCircleProgress_wrist_temperature.setProgress((int) wristTemperatureData, (int) (wristTemperatureTarget));
                myCircleProgress_sleep.setProgress((int) deepSleepData, (int) (sleepDatas));
                break;
            case TCPdesignator.REFRESH_OPEN_REALTIME_DATA_OK:
                // dialogReal is created in initView before any message can arrive, so it is
                // non-null here.
                if (dialogReal.isShowing()) closeRealTimeDataDialog();
                Toast.makeText(this, "获取实时数据成功", Toast.LENGTH_SHORT).show();
                isRealData = !isRealData;
                break;
            case TCPdesignator.REFRESH_OPEN_REALTIME_DATA_FAIL:
                if (dialogReal.isShowing()) closeRealTimeDataDialog();
                Toast.makeText(this, "获取实时数据失败", Toast.LENGTH_SHORT).show();
                // data must be a Byte. The cast and the unboxing into the byte field throw if it
                // is null or any other type.
                errorCode = (Byte) data;
                break;
            case TCPdesignator.REFRESH_CLOSE_REALTIME_DATA_OK:
                if (dialogReal.isShowing()) closeRealTimeDataDialog();
                Toast.makeText(this, "实时数据关闭成功", Toast.LENGTH_SHORT).show();
                isRealData = !isRealData;
                break;
            case TCPdesignator.REFRESH_CLOSE_REALTIME_DATA_FAIL:
                if (dialogReal.isShowing()) closeRealTimeDataDialog();
                Toast.makeText(this, "实时数据关闭失败", Toast.LENGTH_SHORT).show();
                errorCode = (Byte) data;
                break;
            case TCPdesignator.REFRESH_HEALTH_SLEEP_DATA_OK:
                // Sleep-sync results close the loading dialog, not dialogReal.
                if (dialog.isShowing()) closeDialog();
                Toast.makeText(this, "睡眠数据同步成功", Toast.LENGTH_SHORT).show();
                break;
            case TCPdesignator.REFRESH_HEALTH_SLEEP_DATA_FAIL:
                if (dialog.isShowing()) closeDialog();
                Toast.makeText(this, "睡眠数据同步失败", Toast.LENGTH_SHORT).show();
                errorCode = (Byte) data;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, and setContentView comes a few
        // lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers for RequestCmd callbacks, which arrive in onSuccess and onFail. onDestroy
        // removes the registration with delListenr.
        RequestCmd.addListenr(this);
        // The screen is the common_view shell: a title strip and a body, into which
        // activity_health is inflated further down.
        View commonView = View.inflate(HealthActivity.this,
                R.layout.common_view, null);
        LinearLayout title = (LinearLayout) commonView.findViewById(R.id.common_view_title);
        // From KitKat on, the status and navigation bars are made translucent. A TextView of
        // status-bar height in the status color is added to the title strip first, so the header
        // sits below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TextView tv = new TextView(this);
            tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.getStatusHeight(HealthActivity.this)));
            tv.setBackgroundResource(R.color.common_status_color);
            title.addView(tv);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        //标题
        CommonHeadView mCommonHeadView = new CommonHeadView(HealthActivity.this,
                100, R.string.health_title_tv, R.color.common_head_bg_color_other);
        title.addView(mCommonHeadView);
        // The header's left button calls onClickLeft, which finishes the activity.
        mCommonHeadView.setOnClickLeftListener(this);

        LinearLayout body = (LinearLayout) commonView.findViewById(R.id.common_view_body);
        View mView = View.inflate(this, R.layout.activity_health,
                null);
        body.addView(mView);
        setContentView(commonView);
        // Must come after setContentView so the @ViewInject ids can be found, and before initView,
        // which uses those fields.
        ViewUtils.inject(this);
        // The extra must be a WatchInfo, because showTime reads its name and MAC during initView.
        watch = (WatchInfo) getIntent().getSerializableExtra("deviceInfo");
        dataBiz = new DataInfoBiz(this);
        dataInfo = new DataInfo();
        height = SystemUtil.getScreenH(this);
        initView();
    }

    /**
     * Sets up the dialogs, gesture detector, indicator arrays, ring sizes and daily targets, then
     * calls showTime. setBarView runs only after that, because it needs the columnarDataInfos,
     * weekNumForYear and dayNumForMonth that showTime sets.
     */
    private void initView() {
        dialog = DialogHint.createDialog(this, R.string.health_dialog_msg);
        dialogReal = DialogHint.createDialog(this, "");
        detector = new GestureDetector(this, this);
        images[0] = (ImageView) findViewById(R.id.imageview1);
        images[1] = (ImageView) findViewById(R.id.imageview2);
        images[2] = (ImageView) findViewById(R.id.imageview3);
        images[3] = (ImageView) findViewById(R.id.imageview4);
        images[4] = (ImageView) findViewById(R.id.imageview5);
        images[5] = (ImageView) findViewById(R.id.imageview6);

        health_lls[0] = ll_step;
        health_lls[1] = ll_distance;
        health_lls[2] = ll_calorie;
        health_lls[3] = ll_heartRate;
        health_lls[4] = ll_wristTemperature;
        health_lls[5] = ll_sleep;

        health_ll_tv_datas[0] = ll_stepTV;
        health_ll_tv_datas[1] = ll_distanceTV;
        health_ll_tv_datas[2] = ll_calorieTV;
        health_ll_tv_datas[3] = ll_heartRateTV;
        health_ll_tv_datas[4] = ll_wristTemperatureTV;
        health_ll_tv_datas[5] = ll_sleepTV;

        health_ll_tvs[0] = ll_step_tv;
        health_ll_tvs[1] = ll_distance_tv;
        health_ll_tvs[2] = ll_calorie_tv;
        health_ll_tvs[3] = ll_heart_rate_tv;
        health_ll_tvs[4] = ll_wrist_temperature_tv;
        health_ll_tvs[5] = ll_sleep_tv;

        // This local height shadows the field set in onCreate and holds the same value.
        int height = SystemUtil.getScreenH(this);
        // Each ring block is a square whose side is 29% of the height left after the header
        // fraction CommonHeadView.headH and the status bar. For example, a 2000 px screen with
        // headH 0.1 and a 50 px status bar gives (0.9 * 2000 - 50) * 0.29, about 507 px.
        int h = (int) (((1 - CommonHeadView.headH) * height - SystemUtil.getStatusHeight(this)) * 0.29);
        health_fl_step.setLayoutParams(new LinearLayout.LayoutParams(h, h));
        health_fl_distance.setLayoutParams(new LinearLayout.LayoutParams(h, h));
        health_fl_calorie.setLayoutParams(new LinearLayout.LayoutParams(h, h));
        health_fl_heart_rate.setLayoutParams(new LinearLayout.LayoutParams(h, h));
        health_fl_wrist_temperature.setLayoutParams(new LinearLayout.LayoutParams(h, h));
        health_fl_sleep.setLayoutParams(new LinearLayout.LayoutParams(h, h));

        // These daily targets stay fixed for the life of the activity. The data values and most
        // texts set next are replaced when showTime calls updateMotionUI below.
        stepTarget = 15000;// 步数目标
        stepData = 2100;
        stepTV.setText(Byte2HexUtil.retainNPositionDecimals(stepData, 0));
        stepTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(stepTarget, 0) + "步");
        distanceTarget = 8;// 距离目标
        distanceData = 3.18;
        distanceTV.setText(Byte2HexUtil.retainNPositionDecimals(distanceData, 2) + "km");
        distanceTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(distanceTarget, 0) + "km");
        calorieTarget = 4000;// 卡路里目标
        calorieData = 265;
        calorieTV.setText(Byte2HexUtil.retainNPositionDecimals(calorieData, 1) + "kcal");
        calorieTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(calorieTarget, 0) + "kcal");
        heartRateTarget = 180;// 心率目标
        heartRateData = 70;
        // heartRateDataMin starts at the target, 180, and keeps that value until updateMotionUI
        // copies dataInfo's minimum.
        heartRateDataMin = heartRateTarget;
        heartRateTV.setText(Byte2HexUtil.retainNPositionDecimals(heartRateData, 0) + "bpm");
        heartRateTvMax.setText(getResources().getString(R.string.health_wrist_temperature_max) + Byte2HexUtil.retainNPositionDecimals(heartRateDataMax, 0));
        heartRateTvMin.setText(getResources().getString(R.string.health_wrist_temperature_min) + Byte2HexUtil.retainNPositionDecimals(heartRateDataMin, 0));
        heartRateTargetTv.setText("您的心率正常");
        wristTemperatureTarget = 75;// 腕温目标
        wristTemperatureData = 36;
        // wristTemperatureDataMin starts at the target, 75. updateMotionUI treats a min equal to
        // the target as "no reading yet", so the first reading shown in today's day view replaces
        // it.
        wristTemperatureDataMin = wristTemperatureTarget;
        wristTemperatureTV.setText(Byte2HexUtil.retainNPositionDecimals(wristTemperatureData, 0) + "℃");
        wristTemperatureTvMax.setText(getResources().getString(R.string.health_wrist_temperature_max) + Byte2HexUtil.retainNPositionDecimals(wristTemperatureDataMax, 0));
        wristTemperatureTvMin.setText(getResources().getString(R.string.health_wrist_temperature_min) + Byte2HexUtil.retainNPositionDecimals(wristTemperatureDataMin, 0));
        wristTemperatureTargetTv.setText("您的腕温正常");
        sleepDatas = 10;// 睡眠
        deepSleepData = 7;
        // 10 hours in minutes (600), the same unit as the sleep fields after updateMotionUI. The
        // bar limits take it in hours, times 7 or the month's day count.
        sleepDataTarget = 10 * 60;
        deepSleepTV.setText(Byte2HexUtil.retainNPositionDecimals(deepSleepData, 1) + "h");
        lightSleepTV.setText(getResources().getString(R.string.health_low_sleep_tv) + Byte2HexUtil.retainNPositionDecimals(lightSleepData, 1) + "h");
        sleepTV.setText(Byte2HexUtil.retainNPositionDecimals(sleepDatas, 0) + "h");

        // Loads today's data and sets the counts and rows that setBarView below depends on.
        showTime();

        barView = (BarView) findViewById(R.id.health_bar_view);

        colors = new int[]{STEPCOLOR, DISTANCECOLOR, CALORIECOLOR, HEARTRATECOLOR, WRISTTEMPCOLOR, SLEEPCOLOR};
        // dateType starts at 1 and stepType at 0, so the first chart shows the current month's
        // daily steps against the 15000 target.
        setBarView(dateType, stepType);
    }

    /**
     * @details 显示时间
     */
    private void showTime() {
        // Sets the selected date to today and loads it. The labels come first, then the local day
        // record and month rows, then the server request and TCP command, and last the text
        // refresh. todayTime and showTime start out identical, so the day view begins as "today".
        todayTime = CalendarUtil.getNowTime();
        showTime = CalendarUtil.getNowTime();
        // Array order is {year, month, week, day}, as copied into data below.
        times = CalendarUtil.getNowTimeForDay();
        data = new ShowData();
        data.name = watch.getName();
        data.year = times[0];
        data.month = times[1];
        data.week = times[2];
        data.day = times[3];
        // Both counts are needed before initView calls setBarView.
        weekNumForYear = CalendarUtil.getWeeksForYear(data.year);
        dayNumForMonth = CalendarUtil.getNumberForMonth(data.year, data.month);
        // updateShow and changeBackground read only dateType and data, so they can run before any
        // data is loaded.
        updateShow();
        changeBackground();
        // The day record is looked up by a date string built without zero padding, the same form
        // onSuccess uses to match incoming rows.
        columnarDataInfos = dataBiz.getDatasByMonth(watch.getGPSWatchMac(), data.year, data.month + 1);
        dataInfo = dataBiz.getDataInfosByDate(watch.getGPSWatchMac(), data.year + "-" + (data.month + 1) + "-"
                + data.day);
        // Asks the server for the whole month. The reply in onSuccess stores the rows and adds the
        // month to fetchedMonths, so requestMonth will not ask for it again.
        new HealthListRequest(this).request(watch.getGPSWatchMac(), "gethealthmonth", data.year, data.month + 1, data.day);
        //发送指令实时
        TcpCmd.getInstance(this).sendCmd("android*" + watch.getGPSWatchMac() + "*health*0*");
        // Runs right away on what the database already holds; onSuccess redraws once the server
        // answers.
        updateMotionUI();
    }

    /**
     * @details 箭头到了还没取过的月份（fetchedMonths 没有记录）时，像打开时一样向服务器要这个月
     */
    private void requestMonth() {
        // The key must have the same form onSuccess adds: year, then month + 1, joined by "-".
        if (!fetchedMonths.contains(data.year + "-" + (data.month + 1))) {
            new HealthListRequest(this).request(watch.getGPSWatchMac(), "gethealthmonth", data.year, data.month + 1, data.day);
        }
    }

    /**
     * @details 圆形进度改变
     */
    private void myCircleProgressChange() {
        // The thread only posts one code to pushHandler. The setProgress calls run in
        // handleOtherMessage and read the fields as they are when the message is handled.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Chooses the week, day or month maxima to match dateType; any other value sends
                // nothing.
                switch (dateType) {
                    case 0:
                        MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI_WEEK_PROGRESS);
                        break;
                    case 1:
                        MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI_DAY_PROGRESS);
                        break;
                    case 2:
                        MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI_MONTH_PROGRESS);
                        break;
                }

            }
        });
        thread.start();
    }

    /**
     * @details 左上角返回事件
     */
    @Override
    public void onClickLeft() {
        finish();
    }

    /**
     * Handles every view listed in the annotation, which ViewUtils.inject binds. Title taps
     * refresh today's day view, the open and close buttons check login, the arrows move the date,
     * the period buttons switch dateType, and the tiles switch the page.
     */
    @OnClick({R.id.rl_step_titltitle, R.id.rl_distance_titltitle, R.id.rl_calorie_titltitle, R.id.rl_heart_rate_titltitle,
            R.id.rl_wrist_temperature_titltitle, R.id.rl_sleep_titltitle, R.id.health_btn_open, R.id.health_btn_close,
            R.id.health_date_btn_last, R.id.health_date_btn_next, R.id.health_btn_date_week, R.id.health_btn_date_day,
            R.id.health_btn_date_month, R.id.health_ll_step, R.id.health_ll_distance, R.id.health_ll_calorie,
            R.id.health_ll_heart_rate, R.id.health_ll_wrist_temperature, R.id.health_ll_sleep})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_step_titltitle:// 实时数据
            case R.id.rl_distance_titltitle:
            case R.id.rl_calorie_titltitle:
            case R.id.rl_heart_rate_titltitle:
            case R.id.rl_wrist_temperature_titltitle:
            case R.id.rl_sleep_titltitle:
                // Only today's day view reacts. Whether the view is "today" is decided by string
                // equality of todayTime and showTime.
                if (todayTime.equals(showTime) && dateType == 1) {
                    // dialogReal is closed later by onSuccess or by a real-time result in
                    // handleOtherMessage.
                    showRealTimeDataDialog();
                    // 请求服务器
                    new HealthListRequest(this).request(watch.getGPSWatchMac(), "gethealthday", data.year, data.month + 1, data.day);
                    // Redraws from the current dataInfo straight away; the server's reply later
                    // replaces that record in onSuccess.
                    updateMotionUI();
                    //发送指令实时
                    TcpCmd.getInstance(this).sendCmd("android*" + watch.getGPSWatchMac() + "*health*0*");
                }
                break;
            case R.id.health_btn_open: // 开启实时数据
                if (!MyApplication.getInstance().isLogin) {
                    Toast.makeText(this, "请登录后开启实时数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.health_btn_close: // 关闭实时数据
                if (!MyApplication.getInstance().isLogin) {
                    Toast.makeText(this, "请登录后关闭实时数据", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.health_date_btn_last: // 左箭头
                // In each mode CalendarUtil returns the neighbouring week, day or month on the
                // left-arrow side. The four returned fields are copied into data, and updateShow
                // relabels the period.
                switch (dateType) {
                    case 0:
                        times = CalendarUtil.getTimesForWeekByPro(data.year, data.week);
                        data.year = times[0];
                        data.month = times[1];
                        data.week = times[2];
                        data.day = times[3];
                        updateShow();
                        break;
                    case 1:
                        times = CalendarUtil.getTimesForDayByPro(data.year, data.month, data.day);
                        data.year = times[0];
                        data.month = times[1];
                        data.week = times[2];
                        data.day = times[3];
                        updateShow();
                        break;
                    case 2:
                        times = CalendarUtil.getTimesForMonthByPro(data.year, data.month, data.day);
                        data.year = times[0];
                        data.month = times[1];
                        data.week = times[2];
                        data.day = times[3];
                        updateShow();
                        break;
                }
                // showTime is rebuilt from the new date, so the today check in onClick and
                // updateMotionUI compares against the date now on screen.
                showTime = showStringTime(data.year) + "-" + showStringTime(data.month + 1)
                        + "-" + showStringTime(data.day);
                // Day mode loads one record; week and month mode load an aggregate for the text
                // and the whole year's rows for the chart. The log lines print aggregate fields of
                // the record just read.
                switch (dateType) {
                    case 0:
                        dataInfo = dataBiz.getDataForThisWeek(watch.getGPSWatchMac(), data.year, data.week);
                        Log.i("info",
                                dataInfo.getWeek() + " = " + dataInfo.getSumsteps() + "+" + dataInfo.getSumdistances()
                                        + "+" + dataInfo.getAvgheartRate());
                        columnarDataInfos = dataBiz.getDatasByYearForWeek(watch.getGPSWatchMac(), data.year);
                        break;
                    case 1:
                        dataInfo = dataBiz.getDataInfosByDate(watch.getGPSWatchMac(), showTime);
                        columnarDataInfos = dataBiz.getDatasByMonth(watch.getGPSWatchMac(), data.year, data.month + 1);
                        break;
                    case 2:
                        dataInfo = dataBiz.getDataForThisMonth(watch.getGPSWatchMac(), data.year, data.month + 1);
                        Log.i("info",
                                dataInfo.getMonth() + " = " + dataInfo.getSumsteps() + "+" + dataInfo.getSumdistances()
                                        + "+" + dataInfo.getAvgheartRate());
                        columnarDataInfos = dataBiz.getDatasByYearForMonth(watch.getGPSWatchMac(), data.year);
                        break;
                }
                // Contacts the server only if the month now selected has not been answered before.
                requestMonth();
                // The update is posted rather than called, so updateMotionUI runs when pushHandler
                // handles the message.
                MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI);
                // Both counts must be recomputed before setBarView, whose slot loops run up to
                // weekNumForYear or dayNumForMonth. Moving into a 29-day month, for example, gives
                // 29 day slots.
                weekNumForYear = CalendarUtil.getWeeksForYear(data.year);
                dayNumForMonth = CalendarUtil.getNumberForMonth(data.year, data.month);
                setBarView(dateType, stepType);
                break;
            case R.id.health_date_btn_next: // 右箭头
                // Follows the same steps as the left arrow, but uses CalendarUtil's ByNext calls
                // and also logs the loaded dataInfo.
                switch (dateType) {
                    case 0:
                        times = CalendarUtil.getTimesForWeekByNext(data.year, data.week);
                        data.year = times[0];
                        data.month = times[1];
                        data.week = times[2];
                        data.day = times[3];
                        updateShow();
                        break;
                    case 1:
                        times = CalendarUtil.getTimesForDayByNext(data.year, data.month, data.day);
                        data.year = times[0];
                        data.month = times[1];
                        data.week = times[2];
                        data.day = times[3];
                        updateShow();
                        break;
                    case 2:
                        times = CalendarUtil.getTimesForMonthByNext(data.year, data.month, data.day);
                        data.year = times[0];
                        data.month = times[1];
                        data.week = times[2];
                        data.day = times[3];
                        updateShow();
                        break;
                }
                showTime = showStringTime(data.year) + "-" + showStringTime(data.month + 1)
                        + "-" + showStringTime(data.day);
                switch (dateType) {
                    case 0:
                        dataInfo = dataBiz.getDataForThisWeek(watch.getGPSWatchMac(), data.year, data.week);
                        Log.i("info",
                                dataInfo.getWeek() + " = " + dataInfo.getSumsteps() + "+" + dataInfo.getSumdistances()
                                        + "+" + dataInfo.getAvgheartRate());
                        columnarDataInfos = dataBiz.getDatasByYearForWeek(watch.getGPSWatchMac(), data.year);
                        break;
                    case 1:
                        dataInfo = dataBiz.getDataInfosByDate(watch.getGPSWatchMac(), showTime);
                        columnarDataInfos = dataBiz.getDatasByMonth(watch.getGPSWatchMac(), data.year, data.month + 1);
                        break;
                    case 2:
                        dataInfo = dataBiz.getDataForThisMonth(watch.getGPSWatchMac(), data.year, data.month + 1);
                        Log.i("info",
                                dataInfo.getMonth() + " = " + dataInfo.getSumsteps() + "+" + dataInfo.getSumdistances()
                                        + "+" + dataInfo.getAvgheartRate());
                        columnarDataInfos = dataBiz.getDatasByYearForMonth(watch.getGPSWatchMac(), data.year);
                        break;
                }
                Log.e("info", "dataInfo : " + dataInfo.toString());
                requestMonth();
                MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI);
                weekNumForYear = CalendarUtil.getWeeksForYear(data.year);
                dayNumForMonth = CalendarUtil.getNumberForMonth(data.year, data.month);
                setBarView(dateType, stepType);
                break;
            case R.id.health_btn_date_week: // 周
                // Acts only on a real change of mode. showTime is left as it is, because the today
                // check also requires dateType 1.
                if (dateType != 0) {
                    dateType = 0;
                    changeBackground();
                    // updateShow runs after dateType changes, so the label takes the new mode's
                    // format.
                    updateShow();
                    // The text uses the aggregate for data.week; the chart gets every week row of
                    // data.year.
                    dataInfo = dataBiz.getDataForThisWeek(watch.getGPSWatchMac(), data.year, data.week);
                    MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI);
                    columnarDataInfos = dataBiz.getDatasByYearForWeek(watch.getGPSWatchMac(), data.year);
                    setBarView(dateType, stepType);
                }
                break;
            case R.id.health_btn_date_day: // 天
                if (dateType != 1) {
                    dateType = 1;
                    changeBackground();
                    updateShow();
                    // Day mode rebuilds showTime, so a later title tap can tell whether the day
                    // shown is today.
                    showTime = showStringTime(data.year) + "-" + showStringTime(data.month + 1)
                            + "-" + showStringTime(data.day);
                    dataInfo = dataBiz.getDataInfosByDate(watch.getGPSWatchMac(), showTime);
                    MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI);
                    columnarDataInfos = dataBiz.getDatasByMonth(watch.getGPSWatchMac(), data.year, data.month + 1);
                    setBarView(dateType, stepType);
                }
                break;
            case R.id.health_btn_date_month: // 月
                if (dateType != 2) {
                    dateType = 2;
                    changeBackground();
                    updateShow();
                    // The text uses the aggregate for month + 1; the chart gets the year's months.
                    dataInfo = dataBiz.getDataForThisMonth(watch.getGPSWatchMac(), data.year, data.month + 1);
                    MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI);
                    columnarDataInfos = dataBiz.getDatasByYearForMonth(watch.getGPSWatchMac(), data.year);
                    setBarView(dateType, stepType);
                }
                break;
            case R.id.health_ll_step: // 步数
                // Steps is the first page, so a move to it always comes from the right and uses
                // the push_right animations.
                if (flingi != 0) {
                    flingi = 0;
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                    viewFlipper.setDisplayedChild(flingi);
                    // setImage sets stepType and redraws the chart, so changeMaxMinData, which
                    // runs after it, sees the new metric.
                    setImage(flingi);
                    changeMaxMinData();
                }
                break;
            case R.id.health_ll_distance: // 距离
                if (flingi != 1) {
                    // When flingi is smaller, the target page lies to the right of the current
                    // one, so the push_left animations are used; otherwise push_right. A left
                    // swipe in onFling likewise shows the next page with push_left.
                    if (flingi < 1) {
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                    } else {
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                    }
                    flingi = 1;
                    viewFlipper.setDisplayedChild(flingi);
                    setImage(flingi);
                    changeMaxMinData();
                }
                break;
            case R.id.health_ll_calorie: // 卡路里
                if (flingi != 2) {
                    if (flingi < 2) {
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                    } else {
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                    }
                    flingi = 2;
                    viewFlipper.setDisplayedChild(flingi);
                    setImage(flingi);
                    changeMaxMinData();
                }
                break;
            case R.id.health_ll_heart_rate: // 心率
                if (flingi != 3) {
                    if (flingi < 3) {
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                    } else {
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                    }
                    flingi = 3;
                    viewFlipper.setDisplayedChild(flingi);
                    setImage(flingi);
                    changeMaxMinData();
                }
                break;
            case R.id.health_ll_wrist_temperature: // 腕温
                if (flingi != 4) {
                    if (flingi < 4) {
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                    } else {
                        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                    }
                    flingi = 4;
                    viewFlipper.setDisplayedChild(flingi);
                    setImage(flingi);
                    changeMaxMinData();
                }
                break;
            case R.id.health_ll_sleep: // 睡眠
                if (flingi != 5) {
                    // Sleep is the last page, so any move to it goes forward and uses push_left.
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                    flingi = 5;
                    viewFlipper.setDisplayedChild(flingi);
                    setImage(flingi);
                    changeMaxMinData();
                }
                break;
        }
    }

    /**
     * @details 改变背景色
     */
    private void changeBackground() {
        // Only the button for the current dateType gets the selected drawable and white text; the
        // other two get the unselected drawable and common_text_color1.
        switch (dateType) {
            case 0:
                weekBtn.setBackgroundResource(R.drawable.health_date_btn_select);
                dayBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
                monthBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
                weekBtn.setTextColor(getResources().getColor(R.color.white));
                dayBtn.setTextColor(getResources().getColor(R.color.common_text_color1));
                monthBtn.setTextColor(getResources().getColor(R.color.common_text_color1));
                break;
            case 1:
                weekBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
                dayBtn.setBackgroundResource(R.drawable.health_date_btn_select);
                monthBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
                weekBtn.setTextColor(getResources().getColor(R.color.common_text_color1));
                dayBtn.setTextColor(getResources().getColor(R.color.white));
                monthBtn.setTextColor(getResources().getColor(R.color.common_text_color1));
                break;
            case 2:
                weekBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
                dayBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
                monthBtn.setBackgroundResource(R.drawable.health_date_btn_select);
                weekBtn.setTextColor(getResources().getColor(R.color.common_text_color1));
                dayBtn.setTextColor(getResources().getColor(R.color.common_text_color1));
                monthBtn.setTextColor(getResources().getColor(R.color.white));
                break;
        }
    }

    /**
     * 更新显示
     */
    private void updateShow() {
        // Week reads "year年第N周", day reads "year年M月D" with no trailing 日, and month reads
        // "year年M月". Month is shown as data.month + 1 and no number is zero-padded.
        switch (dateType) {
            case 0:
                day.setText(new StringBuilder().append(data.year).append("年第")
                        .append(showStringTime(data.week)).append("周").toString());
                break;
            case 1:
                day.setText(new StringBuilder().append(data.year).append("年")
                        .append(showStringTime(data.month + 1)).append("月")
                        .append(showStringTime(data.day)).toString());
                break;
            case 2:
                day.setText(new StringBuilder().append(data.year).append("年")
                        .append(showStringTime(data.month + 1)).append("月").toString());
                break;
        }
    }

    /**
     * 显示时间
     */
    public String showStringTime(int time) {
        // A plain String.valueOf, so 5 stays "5". Every date string built with it has no zero
        // padding.
        return String.valueOf(time);
    }

    /**
     * 更新运动信息
     */
    private void updateMotionUI() {
        // Week and month mode read sums and averages from the aggregate dataInfo; day mode reads
        // that day's own values. The period-specific target texts are set here. The shared code
        // below then formats the figures, sets the extremes and finally refreshes the rings and
        // the extremes row.
        switch (dateType) {
            case 0:// 周
                stepData = dataInfo.getSumsteps();
                calorieData = dataInfo.getSumcalories();
                distanceData = dataInfo.getSumdistances();
                heartRateData = dataInfo.getAvgheartRate();
                wristTemperatureData = dataInfo.getAvgwristTemperature();
                lightSleepData = dataInfo.getSumlightSleepTimes();
                deepSleepData = dataInfo.getSumdeepSleepTimes();
                sleepDatas = dataInfo.getSumsleepTimes();
                // Week targets are multiplied by 7: 15000 gives 105000 steps, 4000 gives 28000
                // kcal and 8 gives 56 km. The step target text has no unit in this mode.
                stepTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(stepTarget * 7, 0));
                calorieTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(calorieTarget * 7, 0) + "kcal");
                distanceTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(distanceTarget * 7, 0) + "km");
                break;
            case 1:// 天
                stepData = dataInfo.getSteps();
                calorieData = dataInfo.getCalories();
                distanceData = dataInfo.getDistances();
                heartRateData = dataInfo.getHeartRate();
                wristTemperatureData = dataInfo.getWristTemperature();
                lightSleepData = dataInfo.getLightSleepTimes();
                deepSleepData = dataInfo.getDeepSleepTimes();
                sleepDatas = dataInfo.getSleepTimes();
                stepTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(stepTarget, 0) + "步");
                calorieTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(calorieTarget, 0) + "kcal");
                distanceTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(distanceTarget, 0) + "km");
                break;
            case 2:// 月
                stepData = dataInfo.getSumsteps();
                calorieData = dataInfo.getSumcalories();
                distanceData = dataInfo.getSumdistances();
                heartRateData = dataInfo.getAvgheartRate();
                wristTemperatureData = dataInfo.getAvgwristTemperature();
                lightSleepData = dataInfo.getSumlightSleepTimes();
                deepSleepData = dataInfo.getSumdeepSleepTimes();
                sleepDatas = dataInfo.getSumsleepTimes();
                // Month targets are multiplied by dayNumForMonth; for example, 8 km times 31 gives
                // 248.
                stepTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(stepTarget * dayNumForMonth, 0) + "步");
                calorieTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(calorieTarget * dayNumForMonth, 0) + "kcal");
                distanceTargetTv.setText("目标:" + Byte2HexUtil.retainNPositionDecimals(distanceTarget * dayNumForMonth, 0) + "km");
                break;
        }
        stepTV.setText(Byte2HexUtil.retainNPositionDecimals(stepData, 0));
        // distanceData is divided by 1000 to give km with two decimals, so 3180 shows as 3.18.
        distanceTV.setText(Byte2HexUtil.retainNPositionDecimals(distanceData * 0.001, 2));
        // The factors cancel, so calories print as calorieData with no decimals.
        calorieTV.setText(Byte2HexUtil.retainNPositionDecimals(calorieData * 0.001 * 1000, 0));
        heartRateTV.setText(Byte2HexUtil.retainNPositionDecimals(heartRateData, 0));
        wristTemperatureTV.setText(Byte2HexUtil.retainNPositionDecimals(wristTemperatureData, 0));
        // The cast binds before the division, so the minutes split into whole hours and a
        // remainder: 450 shows as 7小时30分.
        deepSleepTV.setText((int) deepSleepData / 60 + "小时" + (int) deepSleepData % 60 + "分");
        // Total sleep in hours with one decimal: 450 / 60d gives 7.5.
        sleepTV.setText(Byte2HexUtil.retainNPositionDecimals(sleepDatas / 60d, 1));
        lightSleepTV.setText("浅睡:" + (int) lightSleepData / 60 + "小时" + (int) lightSleepData % 60 + "分");
        heartRateDataMax = dataInfo.getHeartRateMax();
        heartRateDataMin = dataInfo.getHeartRateMin();
        // While today's day view is shown, wrist temperature keeps a running range across
        // refreshes instead of dataInfo's stored one. Readings of 36 and then 37 move max 0 → 36 →
        // 37 and min 75 → 36.
        if (dateType == 1 && todayTime.equals(showTime)) {
            if (wristTemperatureDataMax == 0 || wristTemperatureDataMax < wristTemperatureData) {
                wristTemperatureDataMax = wristTemperatureData;
            }
            // A min still equal to the target counts as unset, so the next reading always replaces
            // it, even a reading equal to the target.
            if (wristTemperatureDataMin == wristTemperatureTarget || wristTemperatureDataMin > wristTemperatureData) {
                wristTemperatureDataMin = wristTemperatureData;
            }
        } else {
            // Any other view takes dataInfo's stored extremes. If today's day view is shown again
            // later, those values become the starting point of the running comparison above.
            wristTemperatureDataMax = dataInfo.getWristTemperatureMax();
            wristTemperatureDataMin = dataInfo.getWristTemperatureMin();
        }
        heartRateTvMax.setText(getResources().getString(R.string.health_wrist_temperature_max) + Byte2HexUtil.retainNPositionDecimals(heartRateDataMax, 0));
        heartRateTvMin.setText(getResources().getString(R.string.health_wrist_temperature_min) + Byte2HexUtil.retainNPositionDecimals(heartRateDataMin, 0));
        wristTemperatureTvMax.setText(getResources().getString(R.string.health_wrist_temperature_max) + Byte2HexUtil.retainNPositionDecimals(wristTemperatureDataMax, 0));
        wristTemperatureTvMin.setText(getResources().getString(R.string.health_wrist_temperature_min) + Byte2HexUtil.retainNPositionDecimals(wristTemperatureDataMin, 0));
        ll_stepTV.setText(Byte2HexUtil.retainNPositionDecimals(stepData, 0));
        ll_distanceTV.setText(Byte2HexUtil.retainNPositionDecimals(distanceData * 0.001, 2) + "km");
        // Below 1000 the unit stays on the same line; from 1000 up it moves to a second line, so
        // 1250 shows as "1250", then "kcal".
        if (calorieData < 1000) {
            ll_calorieTV.setText(Byte2HexUtil.retainNPositionDecimals(calorieData * 0.001 * 1000, 0) + "kcal");
        } else {
            ll_calorieTV.setText(Byte2HexUtil.retainNPositionDecimals(calorieData * 0.001 * 1000, 0));
            ll_calorieTV.append("\nkcal");
        }
        ll_heartRateTV.setText(Byte2HexUtil.retainNPositionDecimals(heartRateData, 0) + "bpm");
        ll_wristTemperatureTV.setText(Byte2HexUtil.retainNPositionDecimals(wristTemperatureData, 0) + "℃");
        ll_sleepTV.setText(Byte2HexUtil.retainNPositionDecimals(sleepDatas / 60d, 1) + "h");
        // The rings and the extremes row are refreshed last, after every field above has been set.
        myCircleProgressChange();
        changeMaxMinData();
    }

    /**
     * @details 更改最大值最小值显示
     */
    private void changeMaxMinData() {
        // The extremes row follows stepType. It is hidden for steps, distance and calories, and
        // shows the max and min for heart rate and wrist temperature. For sleep it holds deep
        // sleep in the max slot and light sleep in the min slot, in hours, so 90 minutes shows as
        // 1.5h.
        switch (stepType) {
            case 0:
            case 1:
            case 2:
                llMax.setVisibility(View.GONE);
                llMin.setVisibility(View.GONE);
                break;
            case 3:
                llMax.setVisibility(View.VISIBLE);
                llMin.setVisibility(View.VISIBLE);
                dataTvMax.setText(getResources().getString(R.string.health_data_max_tv));
                dataTvMin.setText(getResources().getString(R.string.health_data_min_tv));
                dataMax.setText(Byte2HexUtil.retainNPositionDecimals(heartRateDataMax, 0));
                dataMin.setText(Byte2HexUtil.retainNPositionDecimals(heartRateDataMin, 0));
                break;
            case 4:
                llMax.setVisibility(View.VISIBLE);
                llMin.setVisibility(View.VISIBLE);
                dataTvMax.setText(getResources().getString(R.string.health_data_max_tv));
                dataTvMin.setText(getResources().getString(R.string.health_data_min_tv));
                dataMax.setText(Byte2HexUtil.retainNPositionDecimals(wristTemperatureDataMax, 0));
                dataMin.setText(Byte2HexUtil.retainNPositionDecimals(wristTemperatureDataMin, 0));
                break;
            case 5:
                llMax.setVisibility(View.VISIBLE);
                llMin.setVisibility(View.VISIBLE);
                dataTvMax.setText(getResources().getString(R.string.health_data_max_tv_sleep));
                dataTvMin.setText(getResources().getString(R.string.health_data_min_tv_sleep));
                dataMin.setText(Byte2HexUtil.retainNPositionDecimals(lightSleepData / 60d, 1) + "h");
                dataMax.setText(Byte2HexUtil.retainNPositionDecimals(deepSleepData / 60d, 1) + "h");
                break;
        }
    }

    /**
     * @details 设置柱状图显示数据
     */
    private void setBarView(int dateType, int stepType) {
        // Builds one label and one value per slot: weekNumForYear weeks, dayNumForMonth days or 12
        // months. For each slot it scans columnarDataInfos for the first row whose week, day or
        // month equals the slot number, and adds that row's value, or 0 if none matches. dataList
        // therefore has as many entries as strList. The parameters shadow the fields of the same
        // names; callers pass those fields.
        ArrayList<String> strList = new ArrayList<String>();
        ArrayList<Integer> dataList = new ArrayList<Integer>();
        // columnarDataInfos must be non-null. An empty list takes the branches that fill every
        // slot with 0.
        int columanarSize = columnarDataInfos.size();
        switch (dateType) {
            case 0:// 周
                for (int i = 1; i <= weekNumForYear; i++) {
                    strList.add(i + "周");
                }
                barView.setBottomTextList(strList);
                switch (stepType) {
                    case 0:
                        if (columanarSize != 0) {
                            // ishave is reset after each matched slot so the next slot starts
                            // unmatched. Because of the break, a second row with the same week
                            // number is ignored.
                            boolean ishave = false;
                            for (int i = 1; i <= weekNumForYear; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getWeek()) {
                                        dataList.add(columnarDataInfos.get(j).getSumsteps());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= weekNumForYear; i++) {
                                dataList.add(0);
                            }
                        }
                        // The week step limit is 15000 * 7 = 105000.
                        barView.setDataList(dataList, (int) (stepTarget) * 7);
                        break;
                    case 1:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= weekNumForYear; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getWeek()) {
                                        // Distance is converted to whole km with Math.rint, which
                                        // rounds halves to even: 2500 gives 2, 3500 gives 4 and
                                        // 3180 gives 3.
                                        dataList.add((int) Math.rint(columnarDataInfos.get(j).getSumdistances() / 1000d));
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= weekNumForYear; i++) {
                                dataList.add(0);
                            }
                        }
                        // The bars are in km, so this limit is the km target times 7: 8 becomes 56.
                        barView.setDataList(dataList, (int) (distanceTarget) * 7);
                        break;
                    case 2:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= weekNumForYear; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getWeek()) {
                                        dataList.add(columnarDataInfos.get(j).getSumcalories());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= weekNumForYear; i++) {
                                dataList.add(0);
                            }
                        }
                        // 4000 * 1000 * 0.001 * 7 = 28000.
                        barView.setDataList(dataList, (int) (calorieTarget * 1000 * 0.001 * 7));
                        break;
                    case 3:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= weekNumForYear; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getWeek()) {
                                        // Heart rate and wrist temperature show the week's average
                                        // against the raw target.
                                        dataList.add(columnarDataInfos.get(j).getAvgheartRate());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= weekNumForYear; i++) {
                                dataList.add(0);
                            }
                        }
                        barView.setDataList(dataList, (int) (heartRateTarget));
                        break;
                    case 4:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= weekNumForYear; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getWeek()) {
                                        dataList.add(columnarDataInfos.get(j).getAvgwristTemperature());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= weekNumForYear; i++) {
                                dataList.add(0);
                            }
                        }
                        barView.setDataList(dataList, (int) (wristTemperatureTarget));
                        break;
                    case 5:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= weekNumForYear; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getWeek()) {
                                        // Minutes are converted to whole hours with rint: 450
                                        // gives 7.5, which becomes 8.
                                        dataList.add((int) Math.rint(columnarDataInfos.get(j).getSumsleepTimes() / 60d));
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= weekNumForYear; i++) {
                                dataList.add(0);
                            }
                        }
                        // The bars are in hours: 10 * 7 = 70 as the week limit.
                        barView.setDataList(dataList, (int) sleepDataTarget / 60 * 7);
                        break;
                }
                break;
            case 1:// 天

                // Day mode has one slot per day of the selected month, matched on getDay.
                for (int i = 1; i <= dayNumForMonth; i++) {
                    strList.add(i + "日");
                }
                barView.setBottomTextList(strList);
                switch (stepType) {
                    case 0:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getDay()) {
                                        dataList.add(columnarDataInfos.get(j).getSteps());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                dataList.add(0);
                            }
                        }
                        // Day-mode limits are the raw daily targets, such as 15000 steps.
                        barView.setDataList(dataList, (int) stepTarget);
                        break;
                    case 1:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getDay()) {
                                        dataList.add((int) Math.rint(columnarDataInfos.get(j).getDistances() / 1000d));
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                dataList.add(0);
                            }
                        }
                        // The 8 km target, in the bars' unit.
                        barView.setDataList(dataList, (int) (distanceTarget));
                        break;
                    case 2:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getDay()) {
                                        dataList.add(columnarDataInfos.get(j).getCalories());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                dataList.add(0);
                            }
                        }
                        barView.setDataList(dataList, (int) (calorieTarget * 1000 * 0.001));
                        break;
                    case 3:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getDay()) {
                                        dataList.add(columnarDataInfos.get(j).getHeartRate());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                dataList.add(0);
                            }
                        }
                        barView.setDataList(dataList, (int) heartRateTarget);
                        break;
                    case 4:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getDay()) {
                                        dataList.add(columnarDataInfos.get(j).getWristTemperature());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                dataList.add(0);
                            }
                        }
                        barView.setDataList(dataList, (int) (wristTemperatureTarget));
                        break;
                    case 5:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getDay()) {
                                        dataList.add((int) Math.rint(columnarDataInfos.get(j).getSleepTimes() / 60d));
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= dayNumForMonth; i++) {
                                dataList.add(0);
                            }
                        }
                        // 600 / 60 = 10 hours.
                        barView.setDataList(dataList, (int) sleepDataTarget / 60);
                        break;
                }
                break;
            case 2:// 月
                // Month mode always has twelve slots, matched on getMonth against 1 to 12.
                for (int i = 1; i <= 12; i++) {
                    strList.add(i + "月");
                }
                barView.setBottomTextList(strList);
                switch (stepType) {
                    case 0:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= 12; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getMonth()) {
                                        dataList.add(columnarDataInfos.get(j).getSumsteps());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= 12; i++) {
                                dataList.add(0);
                            }
                        }
                        // The month limit uses the selected month's day count for every one of the
                        // twelve bars: 15000 * 31 = 465000.
                        barView.setDataList(dataList, (int) (stepTarget) * dayNumForMonth);
                        break;
                    case 1:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= 12; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getMonth()) {
                                        dataList.add((int) Math.rint(columnarDataInfos.get(j).getSumdistances() / 1000d));
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= 12; i++) {
                                dataList.add(0);
                            }
                        }
                        // 8 * 31 = 248 km for a 31-day month.
                        barView.setDataList(dataList, (int) (distanceTarget) * dayNumForMonth);
                        break;
                    case 2:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= 12; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getMonth()) {
                                        dataList.add(columnarDataInfos.get(j).getSumcalories());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= 12; i++) {
                                dataList.add(0);
                            }
                        }
                        // For a 30-day month, 4000 * 30 = 120000.
                        barView.setDataList(dataList, (int) (calorieTarget * 1000 * 0.001 * dayNumForMonth));
                        break;
                    case 3:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= 12; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getMonth()) {
                                        dataList.add(columnarDataInfos.get(j).getAvgheartRate());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= 12; i++) {
                                dataList.add(0);
                            }
                        }
                        barView.setDataList(dataList, (int) (heartRateTarget));
                        break;
                    case 4:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= 12; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getMonth()) {
                                        dataList.add(columnarDataInfos.get(j).getAvgwristTemperature());
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= 12; i++) {
                                dataList.add(0);
                            }
                        }
                        barView.setDataList(dataList, (int) (wristTemperatureTarget));
                        break;
                    case 5:
                        if (columanarSize != 0) {
                            boolean ishave = false;
                            for (int i = 1; i <= 12; i++) {
                                for (int j = 0; j < columanarSize; j++) {
                                    if (i == columnarDataInfos.get(j).getMonth()) {
                                        dataList.add((int) Math.rint(columnarDataInfos.get(j).getSumsleepTimes() / 60d));
                                        ishave = true;
                                        break;
                                    }
                                }
                                if (!ishave) {
                                    dataList.add(0);
                                } else {
                                    ishave = false;
                                }
                            }
                        } else {
                            for (int i = 1; i <= 12; i++) {
                                dataList.add(0);
                            }
                        }
                        // 10 hours times the selected month's day count: 10 * 30 = 300.
                        barView.setDataList(dataList, (int) sleepDataTarget / 60 * dayNumForMonth);
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * @details 滑动监听
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Touches that no child view consumes reach this method and are passed to the detector,
        // which calls onFling.
        return detector.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Of the detector callbacks, only onFling does work; the others return false or are empty.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean isFling = false;
        // A left swipe counts when the finger travels more than 120 px leftward and starts between
        // 8.223% and 50% of the screen height, which is about 158 to 960 px on a 1920 px screen.
        if (e1.getX() - e2.getX() > 120 && e1.getY() < height * 0.5 && e1.getY() > height * 0.08223f) {
            // Capped at page 5 so showNext never wraps past the last page; at the end the swipe is
            // still reported as handled.
            if (flingi < 5) {
                flingi++;
                // setImage updates stepType and the chart before the new page animates in.
                setImage(flingi);
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));
                viewFlipper.showNext();
                changeMaxMinData();
            }
            isFling = true;
        } else if (e1.getX() - e2.getX() < -120 && e1.getY() < height * 0.5 && e1.getY() > height * 0.08223f) {
            if (flingi > 0) {
                flingi--;
                setImage(flingi);
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_out));
                viewFlipper.showPrevious();
                changeMaxMinData();
            }
            isFling = true;
        }
        return isFling;
    }

    /**
     * @param i 选中项的下标
     * @details 设置图片
     */
    void setImage(int i) {
        // Exactly one index gets the selected look, and setBarView runs once, inside the loop,
        // when j reaches i. For an i outside 0..5, every tile is unselected and stepType stays
        // unchanged.
        for (int j = 0; j < 6; j++) {
            if (j != i) {
                images[j].setImageResource(R.drawable.health_icon_unselect);
                health_lls[j].setBackgroundResource(R.drawable.health_ll_unselect);
                health_ll_tv_datas[j].setTextColor(getResources().getColor(R.color.common_text_color1));
                health_ll_tvs[j].setTextColor(getResources().getColor(R.color.common_text_color));
            } else {
                images[j].setImageResource(R.drawable.health_icon_select);
                health_lls[j].setBackgroundResource(R.drawable.health_ll_select);
                health_ll_tv_datas[j].setTextColor(getResources().getColor(R.color.white));
                health_ll_tvs[j].setTextColor(getResources().getColor(R.color.white));
                stepType = i;
                setBarView(dateType, stepType);
            }
        }
    }

    /**
     * @details 显示正在加载对话框
     */
    private void showDialog() {
        dialog.show();
        // The key listener is attached each time the dialog is shown.
        dialog.setOnKeyListener(onKeyListener);
    }

    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // On back-key down the dialog is dismissed. Returning false leaves the event to the
            // dialog's own key handling as well.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                closeDialog();
            }
            return false;
        }

    };

    /**
     * @details 关闭正在加载对话框
     */
    private void closeDialog() {
        dialog.dismiss();
    }

    /**
     * @details 显示提示获取实时数据对话框
     */
    private void showRealTimeDataDialog() {
        dialogReal.show();
        dialogReal.setOnKeyListener(onRTKeyListener);
    }

    private DialogInterface.OnKeyListener onRTKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Gives the real-time dialog the same back-key handling as the loading dialog.
            if ((keyCode == KeyEvent.KEYCODE_BACK)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                closeRealTimeDataDialog();
            }
            return false;
        }

    };

    /**
     * @details 关闭提示获取实时数据对话框
     */
    private void closeRealTimeDataDialog() {
        // The checks allow calls while the dialog is hidden, as onSuccess does on every reply.
        if (dialogReal != null && dialogReal.isShowing())
            dialogReal.dismiss();
    }


    @Override
    public void onSuccess(int what, Object obj) {
        // Every reply closes both dialogs before the code-specific work.
        if (dialog.isShowing()) closeDialog();
        closeRealTimeDataDialog();
        switch (what) {
            case TCPdesignator.REFRESH_HEALTH_DATA_OK:
                // obj is cast without a check to a list of DataInfo.
                ArrayList<DataInfo> dataInfos = (ArrayList<DataInfo>) obj;
                if (dataInfos != null && dataInfos.size() > 0) {
                    dataBiz.addAllDataInfo(dataInfos);
                    // The loop variable shadows the field data, hence this.data. The day's row is
                    // matched by the unpadded year-(month+1)-day string, and the last match wins.
                    for (DataInfo data : dataInfos) {
                        if (data.getDate().equals(this.data.year + "-" + (this.data.month + 1) + "-" + this.data.day))
                            dataInfo = data;
                    }
                    Toast.makeText(this, "运动数据同步成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "该月无历史数据", Toast.LENGTH_SHORT).show();
                }
                // The month is recorded even when the reply is empty, so requestMonth does not ask
                // for it again.
                fetchedMonths.add(this.data.year + "-" + (this.data.month + 1));
                // The bars are reloaded from the database after addAllDataInfo, so they include
                // the rows just stored; week and month show their sums, as the arrows do.
                switch (dateType) {
                    case 0:// 周
                        dataInfo = dataBiz.getDataForThisWeek(watch.getGPSWatchMac(), this.data.year, this.data.week);
                        columnarDataInfos = dataBiz.getDatasByYearForWeek(watch.getGPSWatchMac(), this.data.year);
                        break;
                    // Day mode keeps dataInfo as matched above, or the earlier record if no row
                    // matched.
                    case 1: // 天
                        columnarDataInfos = dataBiz.getDatasByMonth(watch.getGPSWatchMac(), this.data.year, this.data
                                .month + 1);
                        break;
                    case 2: // 月
                        dataInfo = dataBiz.getDataForThisMonth(watch.getGPSWatchMac(), this.data.year, this.data.month + 1);
                        columnarDataInfos = dataBiz.getDatasByYearForMonth(watch.getGPSWatchMac(), this.data.year);
                        break;
                }
                // The text is redrawn first, then the chart from the rows just reloaded.
                updateMotionUI();
                setBarView(dateType, stepType);
                break;
            //获取实时健康数据
            case TCPdesignator.REFRESH_HEALTH_DATA_DAY_OK:
                ArrayList<DataInfo> datalist = (ArrayList<DataInfo>) obj;
                // A null or empty reply changes nothing, neither the database nor the screen.
                if (datalist != null && datalist.size() > 0) {
                    for (int i = 0; i < datalist.size(); i++) {
                        DataInfo temp = datalist.get(i);
                        // Each item replaces the stored row of its own date, so the day's first
                        // reading is stored too and the last item of a date is the one kept.
                        dataBiz.removeRealTimeDataInfo(watch.getGPSWatchMac(), temp.getDate());
                        dataBiz.addDataInfo(temp);
                    }
                    // In today's day view, the last item in the reply becomes the displayed record.
                    if (dateType == 1 && todayTime.equals(showTime)) {
                        dataInfo = datalist.get(datalist.size() - 1);
                        updateMotionUI();
                    }
                }
                break;
        }
    }

    @Override
    public void onFail(int what, Object obj) {
        // The progress dialog closes on any failure, but only code TCPdesignator.REFRESH_HEALTH_DATA_FAIL shows a toast.
        if (dialog.isShowing()) closeDialog();
        switch (what) {
            case TCPdesignator.REFRESH_HEALTH_DATA_FAIL:
                Toast.makeText(this, "运动数据同步失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addListenr registration made in onCreate.
        RequestCmd.delListenr(this);
    }
}
