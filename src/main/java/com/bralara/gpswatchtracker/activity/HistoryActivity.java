/*
 * Shows a selected watch's activity history for a day, week or month: totals for steps, distance,
 * calories, heart rate and sleep, plus a bar chart of one chosen metric across the surrounding
 * month, year of weeks, or year of months. The shown date lives in the ShowData field data, the
 * mode in dateType, and the charted metric in stepType. Each date or mode change follows the same
 * steps: move the date through CalendarUtil, reload the single record dataInfo and the chart list
 * columnarDataInfos from DataInfoBiz, post UPDATE_UI so updateMotionUI refreshes the text, and
 * call setBarView. When no stored record exists and the watch is connected, history is requested
 * over Bluetooth, and the reply arrives in handleOtherMessage, which parses, stores and redraws
 * it.
 */
package com.bralara.gpswatchtracker.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.entity.DataInfo;
import com.bralara.gpswatchtracker.entity.ShowData;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.libs.ble.BLEdesignator;
import com.bralara.gpswatchtracker.libs.database.bll.DataInfoBiz;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.CalendarUtil;
import com.bralara.gpswatchtracker.utils.DialogHint;
import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bralara.gpswatchtracker.view.BarView;
import com.bralara.gpswatchtracker.view.CommonHeadView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bradavo.health.gpswatchtracker.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Listens for the header's left button, which closes the screen. Metric indexes 0 to 4 mean step,
 * distance, calorie, heart rate and sleep throughout, in the same order as backgroups, colors and
 * the stepType cases.
 */
@SuppressLint("ResourceAsColor")
public class HistoryActivity extends BaseActivity implements CommonHeadView.OnClickLeftBtnListener {

	/**
	 * The watch passed in the intent under "deviceInfo"; its MAC is the key for every database
	 * query and for the connection lookup.
	 */
	private WatchInfo watch;
	private DataInfoBiz dataBiz;
	/**
	 * The record shown in the text fields. It is replaced on each date or mode change, and
	 * parsedData overwrites and saves the same object.
	 */
	private DataInfo dataInfo;

	/**
	 * Progress dialog shown while a Bluetooth history request is pending and closed by any of the
	 * three history replies.
	 */
	private Dialog dialog;
	@ViewInject(R.id.history_rl_title)
	private RelativeLayout titleRL;
	@ViewInject(R.id.history_relativeLayout2)
	private RelativeLayout relativeLayout2;
	@ViewInject(R.id.history_img)
	private ImageView headImg;

	/** 计步数据 */
	private double stepData = 0;
	/** 计步目标 */
	private double stepTarget = 0;
	@ViewInject(R.id.history_tv_step)
	private TextView stepTV;
	/** 距离数据 */
	private double distanceData = 0;
	/** 距离目标 */
	private double distanceTarget = 0;
	@ViewInject(R.id.history_tv_distance)
	private TextView distanceTV;
	/** 卡路里数据 */
	private double calorieData = 0;
	/** 卡路里目标 */
	private double calorieTarget = 0;
	@ViewInject(R.id.history_tv_calorie)
	private TextView calorieTV;
	/** 心率数据 */
	private double heartRateData = 0;
	/** 心率目标 */
	private double heartRateTarget = 0;
	@ViewInject(R.id.history_tv_heart_rate)
	private TextView heartRateTV;
	/** 深睡数据 */
	private double deepSleepData = 0;
	/**
	 * Total sleep value; updateMotionUI divides it by 60 to show hours, so 450 becomes 7.5h.
	 */
	private double sleepDatas = 0;
	/** 睡眠目标 */
	private double sleepDataTarget = 0;
	@ViewInject(R.id.history_tv_sleep)
	private TextView sleepTV;

	@ViewInject(R.id.history_date_tv_day)
	private TextView day;
	@ViewInject(R.id.history_btn_date_week)
	private Button weekBtn;
	@ViewInject(R.id.history_tv_date_week)
	private TextView weekTV;
	@ViewInject(R.id.history_btn_date_day)
	private Button dayBtn;
	@ViewInject(R.id.history_tv_date_day)
	private TextView dayTV;
	@ViewInject(R.id.history_btn_date_month)
	private Button monthBtn;
	@ViewInject(R.id.history_tv_date_month)
	private TextView monthTV;
	/**
	 * The date on screen. Its month is kept one below the calendar month, so every display and
	 * query adds 1.
	 */
	private ShowData data;
	/**
	 * Scratch array from CalendarUtil, read in the order year, month, week, day.
	 */
	private int[] times;
	/**
	 * Day count of the shown month. It sets how many bars day mode draws and scales the goal line
	 * in month mode.
	 */
	private int dayNumForMonth;
	/**
	 * Week count of the shown year, which sets how many bars week mode draws.
	 */
	private int weekNumForYear;

	/**
	 * Tile backgrounds for the five metrics, indexed by stepType, so setImage can highlight one
	 * and clear the rest.
	 */
	RelativeLayout[] backgroups = new RelativeLayout[5];
	private final int STEPCOLOR = Color.parseColor("#13cde3");
	private final int DISTANCECOLOR = Color.parseColor("#c4c72f");
	private final int CALORIECOLOR = Color.parseColor("#db5222");
	private final int HEARTRATECOLOR = Color.parseColor("#c8314a");
	private final int SLEEPCOLOR = Color.parseColor("#4a17bc");
	/**
	 * Full screen height in pixels, used to size the title bar.
	 */
	private int height;
	/**
	 * Height of the upper panel: screen height × 0.91777 × 0.5, truncated. A 1000 px screen gives
	 * 458.
	 */
	private int viewHeight;
	/**
	 * Period mode: 0 week, 1 day, 2 month. It starts at 1 so the screen opens on today's
	 * single-day view.
	 */
	private int dateType = 1;
	/**
	 * Metric charted in the bar view, 0 to 4 as listed on the class. It starts on steps.
	 */
	private int stepType = 0;
	private BarView barView;
	private int[] colors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_history);
		ViewUtils.inject(this);
		// Must be non-null. initView and showTime dereference it at once.
		watch = (WatchInfo) getIntent().getSerializableExtra("deviceInfo");
		dataBiz = new DataInfoBiz(this);
		dataInfo = new DataInfo();
		height = SystemUtil.getScreenH(this);
		// Taken before initView because the layout sizes in initView depend on these heights.
		viewHeight = (int) (SystemUtil.getScreenH(this) * 0.91777f * 0.50);
		initView();
	}

	/**
	 * Sizes the layout, sets the header image, fixes the five goals, loads today's data, then
	 * draws the chart. showTime must run before setBarView, because setBarView reads
	 * columnarDataInfos.size() and the week and day counts that showTime fills in.
	 */
	private void initView() {
		dialog = DialogHint.createDialog(this, R.string.history_dialog_msg);
		// The title bar is 8.223% of the screen height. On a 1000 px screen that is 82 px.
		titleRL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (height * 0.08223f)));

		headImg.bringToFront(); 
		// An empty or null image string falls back to the default drawable.
		if (watch.getImgPic() != null && !"".equals(watch.getImgPic())) {
			headImg.setImageURI(Uri.parse(watch.getImgPic()));
		} else {
			headImg.setImageResource(R.drawable.connection_img1_unselect);
		}
		// The panel is 22 dp shorter than viewHeight. dip2px converts the 22 dp to pixels for this
		// screen.
		relativeLayout2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, viewHeight
						- SystemUtil.dip2px(this, 22)));
		backgroups[0] = (RelativeLayout) findViewById(R.id.history_rl_step);
		backgroups[1] = (RelativeLayout) findViewById(R.id.history_rl_distance);
		backgroups[2] = (RelativeLayout) findViewById(R.id.history_rl_calorie);
		backgroups[3] = (RelativeLayout) findViewById(R.id.history_rl_heart_rate);
		backgroups[4] = (RelativeLayout) findViewById(R.id.history_rl_sleep);
		// Goals used as the bar chart's scale and in addData. Distance is in km and calories in
		// kcal; setBarView multiplies both by 1000 to match the stored units.
		stepTarget = 5000;
		distanceTarget = 8;
		calorieTarget = 500;
		heartRateTarget = 180;
		sleepDataTarget = 600;
		showTime();
		barView = (BarView) findViewById(R.id.history_bar_view);
		colors = new int[] { STEPCOLOR, DISTANCECOLOR, CALORIECOLOR,
				HEARTRATECOLOR, SLEEPCOLOR };
		setBarView(dateType, stepType);
	}

	/**
	 * Loads today into data, updates the label and buttons, asks a connected watch for history
	 * index 0, and reads the stored day record and the month's records for the chart.
	 */
	private void showTime() {
		times = CalendarUtil.getNowTimeForDay();
		data = new ShowData();
		data.name = watch.getName();
		data.year = times[0];
		data.month = times[1];
		data.week = times[2];
		data.day = times[3];
		// Cached so setBarView knows how many bars to draw without asking CalendarUtil again.
		weekNumForYear = CalendarUtil.getWeeksForYear(data.year);
		dayNumForMonth = CalendarUtil.getNumberForMonth(data.year, data.month);
		updateShow();
		changeBackground();
		// The map holds a Boolean per MAC. Checking for null before unboxing stops a
		// NullPointerException for a watch that was never connected, which counts as not
		// connected.
		boolean isConnect = false;
		if (MyApplication.getInstance().connectedhashmap.get(watch
				.getGPSWatchMac()) != null) {
			isConnect = MyApplication.getInstance().connectedhashmap
					.get(watch.getGPSWatchMac());
		}
		if (isConnect) {
			MyApplication.getInstance().device.getHistoryData(0);
		}
		// The key date is built as yyyy-MM-dd with zero padding. Month index 0 and day 5 give
		// "…-01-05", the same format parsedData stores under.
		dataInfo = dataBiz.getDataInfosByDate(watch.getGPSWatchMac(),
				showStringTime(data.year) + "-"
						+ showStringTime(data.month + 1) + "-"
						+ showStringTime(data.day));
		columnarDataInfos = dataBiz.getDatasByMonth(watch.getGPSWatchMac(),
				data.year, data.month + 1);
		updateMotionUI();
	}

	/**
	 * Marks the button for the current dateType as selected with white text and sets the other two
	 * to unselected with the common text colour. Any other dateType changes nothing.
	 */
	private void changeBackground() {
		switch (dateType) {
		case 0:
			weekBtn.setBackgroundResource(R.drawable.health_date_btn_select);
			dayBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
			monthBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
			weekTV.setTextColor(getResources().getColor(R.color.white));
			dayTV.setTextColor(getResources()
					.getColor(R.color.common_text_color1));
			monthTV.setTextColor(getResources().getColor(
					R.color.common_text_color1));
			break;
		case 1:
			weekBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
			dayBtn.setBackgroundResource(R.drawable.health_date_btn_select);
			monthBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
			weekTV.setTextColor(getResources().getColor(
					R.color.common_text_color1));
			dayTV.setTextColor(getResources().getColor(R.color.white));
			monthTV.setTextColor(getResources().getColor(
					R.color.common_text_color1));
			break;
		case 2:
			weekBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
			dayBtn.setBackgroundResource(R.drawable.health_date_btn_unselect);
			monthBtn.setBackgroundResource(R.drawable.health_date_btn_select);
			weekTV.setTextColor(getResources().getColor(
					R.color.common_text_color1));
			dayTV.setTextColor(getResources().getColor(
					R.color.common_text_color1));
			monthTV.setTextColor(getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the period label from data. Week mode shows year and week number, day mode shows
	 * year, month and day, and month mode shows year and month. Every number under 10 is padded to
	 * two digits.
	 */
	private void updateShow() {
		switch (dateType) {
		case 0:
			day.setText(data.year + "年第" + showStringTime(data.week) + "周");
			break;

		case 1:
			day.setText(data.year + "年" + showStringTime(data.month + 1) + "月"
					+ showStringTime(data.day));
			break;

		case 2:
			day.setText(data.year + "年" + showStringTime(data.month + 1) + "月");
			break;
		default:
			break;
		}
	}

	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12". Negative values are not padded.
	 */
	public String showStringTime(int time) {
		return time < 10 ? ("0" + time) : String.valueOf(time);
	}

	/**
	 * Counts history slots back from today. It starts at 1, goes up by one on each "previous"
	 * click and down by one on each "next" click, in any mode. Only values 1 to 6 trigger a device
	 * request, with this value as the index.
	 */
	private int whichDay = 1;
	/**
	 * Private message flag. The five change paths send it through the application's pushHandler,
	 * and case UPDATE_UI below runs updateMotionUI when it arrives.
	 */
	private final int UPDATE_UI = 112211;

	@Override
	protected void handleOtherMessage(int flag, Object obj) {
		switch (flag) {
		case BLEdesignator.BLE_GET_HISTORY_DATA_FAIL:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Log.i("info", "操作失败");
			break;
		case BLEdesignator.BLE_NO_HISTORY_DATA:
			if (dialog.isShowing()) {
				closeDialog();
			}
			Log.i("info", "无历史数据");
			updateMotionUI();
			break;
		case BLEdesignator.BLE_HAVE_HISTORY_DATA:
			if (dialog.isShowing()) {
				closeDialog();
			}
			// This local array hides the ShowData field data only inside this case. parsedData
			// still reads the field.
			byte[] data = (byte[]) obj;
			if (data != null) {
				parsedData(data);
			}
			break;
		case UPDATE_UI:
			updateMotionUI();
			break;
		}
	}

	/**
	 * Reads big fields at fixed offsets: steps from bytes 3–5, calories 6–8, distance 9–11,
	 * duration 12–13, sleep 14–15 and deep sleep 16–17. The array is expected to hold at least 18
	 * bytes. copyOfRange pads a short tail with zeros but throws if a start offset passes the
	 * array length.
	 */
	private void parsedData(byte[] b) {
		byte[] step = Arrays.copyOfRange(b, 3, 6);
		int steps = Byte2HexUtil.threeBytes2int(step);
		byte[] calorie = Arrays.copyOfRange(b, 6, 9);
		int calories = Byte2HexUtil.threeBytes2int(calorie);
		byte[] distance = Arrays.copyOfRange(b, 9, 12);
		int distances = Byte2HexUtil.threeBytes2int(distance);
		byte[] durationTime = Arrays.copyOfRange(b, 12, 14);
		int durationTimes = Byte2HexUtil.twoBytes2int(durationTime);
		byte[] sleepTime = Arrays.copyOfRange(b, 14, 16);
		int sleepTimes = Byte2HexUtil.twoBytes2int(sleepTime);
		byte[] deepSleepTime = Arrays.copyOfRange(b, 16, 18);
		int deepSleepTimes = Byte2HexUtil.twoBytes2int(deepSleepTime);
		// The record is stamped with the date on screen, not a date from the bytes. The reply must
		// therefore arrive while the date it was requested for is still shown.
		dataInfo.setWatchMac(watch.getGPSWatchMac());
		dataInfo.setDate(showStringTime(data.year) + "-"
				+ showStringTime(data.month + 1) + "-"
				+ showStringTime(data.day));
		dataInfo.setYear(data.year);
		// Stored months are the calendar month, one above data.month, which matches the yyyy-MM-dd
		// key.
		dataInfo.setMonth(data.month + 1);
		dataInfo.setDay(data.day);
		dataInfo.setWeek(data.week);
		dataInfo.setSteps(steps);
		dataInfo.setDistances(distances);
		dataInfo.setCalories(calories);
		dataInfo.setDurationTimes(durationTimes);
		dataInfo.setSleepTimes(sleepTimes);
		dataInfo.setDeepSleepTimes(deepSleepTimes);
		// Saves the record and then redraws. The bar chart is not rebuilt here.
		dataBiz.addDataInfo(dataInfo);
		updateMotionUI();
	}

	/**
	 * Week and month modes read the aggregate getters (sums, plus average heart rate) of a record
	 * returned by the period queries. Day mode reads the plain per-day fields. The text is then
	 * formatted in fixed units.
	 */
	private void updateMotionUI() {
		switch (dateType) {
		case 0:
			stepData = dataInfo.getSumsteps();
			distanceData = dataInfo.getSumdistances();
			calorieData = dataInfo.getSumcalories();
			heartRateData = dataInfo.getAvgheartRate();
			deepSleepData = dataInfo.getSumdeepSleepTimes();
			sleepDatas = dataInfo.getSumsleepTimes();
			break;
		case 1:
			stepData = dataInfo.getSteps();
			distanceData = dataInfo.getDistances();
			calorieData = dataInfo.getCalories();
			heartRateData = dataInfo.getHeartRate();
			deepSleepData = dataInfo.getDeepSleepTimes();
			sleepDatas = dataInfo.getSleepTimes();
			break;
		case 2:
			stepData = dataInfo.getSumsteps();
			distanceData = dataInfo.getSumdistances();
			calorieData = dataInfo.getSumcalories();
			heartRateData = dataInfo.getAvgheartRate();
			deepSleepData = dataInfo.getSumdeepSleepTimes();
			sleepDatas = dataInfo.getSumsleepTimes();
			break;
		default:
			break;
		}
		stepTV.setText(String.valueOf(Byte2HexUtil
				.retainNPositionDecimals(stepData, 0))
				+ "步");
		// Distance is stored in metres and shown in km to one decimal. For example, 3456 becomes
		// 3.456 before rounding.
		distanceTV.setText(String.valueOf(Byte2HexUtil
				.retainNPositionDecimals(distanceData * 0.001, 1))
				+ "km");
		// Calories are stored at 1000 per kcal, so 250000 shows as 250 kcal.
		calorieTV.setText(String.valueOf(Byte2HexUtil
				.retainNPositionDecimals(calorieData * 0.001, 1))
				+ "kcal");
		heartRateTV.setText(String.valueOf(Byte2HexUtil
				.retainNPositionDecimals(heartRateData, 0)) + "bpm");
		// Sleep is stored in minutes and shown as hours to one decimal, so 510 becomes 8.5.
		sleepTV.setText(String.valueOf(Byte2HexUtil.retainNPositionDecimals(
				(float) (sleepDatas / 60.0), 1)) + "h");
	}

	@Override
	public void onClickLeft() {
		finish();
	}

	/**
	 * Each metric gets a random ceiling, for example steps = stepTarget × r + 1000, which is 1000
	 * to under 6000 with a 5000 goal. Each of days 1 to 30 in four fixed months then gets ceiling
	 * × another random value. All records go to the database in one addAllDataInfo call.
	 */
	public void addData() {
		double raStep = Math.random();
		int step = (int) (stepTarget * raStep + 1000);
		double raDistance = Math.random();
		// Distance ceiling in metres: 8 × 1000 × r + 3000, so 3000 to under 11000.
		int distances = (int) (distanceTarget * 1000 * raDistance + 3000);
		double raCalorie = Math.random();
		int calories = (int) (calorieTarget * 1000 * raCalorie + 100000);
		double raDurationTimes = Math.random();
		int durationTimes = (int) (600 * raDurationTimes + 500);
		double raHeartRate = Math.random();
		int heartRate = (int) (heartRateTarget * raHeartRate + 60);
		double raDeepSleepTimes = Math.random();
		int deepSleepTimes = (int) (480 * raDeepSleepTimes + 200);
		double ratSleepTimes = Math.random();
		int sleepTimes = (int) (sleepDataTarget * ratSleepTimes + 480);
		// Months here are stored 1-based, matching parsedData. Each week number is parsed from
		// CalendarUtil.getWeekForDay as an int.
		for (int i = 1; i < 31; i++) {
			DataInfo data = new DataInfo();
			data.setWatchMac(watch.getGPSWatchMac());
			data.setDate("2015-08" + "-" + showStringTime(i));
			data.setYear(2015);
			data.setMonth(8);
			data.setDay(i);
			data.setWeek(Integer.parseInt(CalendarUtil
					.getWeekForDay("2015-08-" + showStringTime(i))));
			data.setSteps((int) (step * Math.random()));
			data.setDistances((int) (distances * Math.random()));
			data.setCalories((int) (calories * Math.random()));
			data.setDurationTimes((int) (durationTimes * Math.random()));
			data.setHeartRate((int) (heartRate * Math.random()));
			data.setDeepSleepTimes((int) (deepSleepTimes * Math.random()));
			data.setSleepTimes((int) (sleepTimes * Math.random()));
			dataInfos.add(data);
		}
		for (int i = 1; i < 31; i++) {
			DataInfo data = new DataInfo();
			data.setWatchMac(watch.getGPSWatchMac());
			data.setDate("2015-07" + "-" + showStringTime(i));
			data.setYear(2015);
			data.setMonth(7);
			data.setDay(i);
			data.setWeek(Integer.parseInt(CalendarUtil
					.getWeekForDay("2015-07-" + showStringTime(i))));
			data.setSteps((int) (step * Math.random()));
			data.setDistances((int) (distances * Math.random()));
			data.setCalories((int) (calories * Math.random()));
			data.setDurationTimes((int) (durationTimes * Math.random()));
			data.setHeartRate((int) (heartRate * Math.random()));
			data.setDeepSleepTimes((int) (deepSleepTimes * Math.random()));
			data.setSleepTimes((int) (sleepTimes * Math.random()));
			dataInfos.add(data);
		}
		for (int i = 1; i < 31; i++) {
			DataInfo data = new DataInfo();
			data.setWatchMac(watch.getGPSWatchMac());
			data.setDate("2015-06" + "-" + showStringTime(i));
			data.setYear(2015);
			data.setMonth(6);
			data.setDay(i);
			data.setWeek(Integer.parseInt(CalendarUtil
					.getWeekForDay("2015-06-" + showStringTime(i))));
			data.setSteps((int) (step * Math.random()));
			data.setDistances((int) (distances * Math.random()));
			data.setCalories((int) (calories * Math.random()));
			data.setDurationTimes((int) (durationTimes * Math.random()));
			data.setHeartRate((int) (heartRate * Math.random()));
			data.setDeepSleepTimes((int) (deepSleepTimes * Math.random()));
			data.setSleepTimes((int) (sleepTimes * Math.random()));
			dataInfos.add(data);
		}
		for (int i = 1; i < 31; i++) {
			DataInfo data = new DataInfo();
			data.setWatchMac(watch.getGPSWatchMac());
			data.setDate("2015-05" + "-" + showStringTime(i));
			data.setYear(2015);
			data.setMonth(5);
			data.setDay(i);
			data.setWeek(Integer.parseInt(CalendarUtil
					.getWeekForDay("2015-05-" + showStringTime(i))));
			data.setSteps((int) (step * Math.random()));
			data.setDistances((int) (distances * Math.random()));
			data.setCalories((int) (calories * Math.random()));
			data.setDurationTimes((int) (durationTimes * Math.random()));
			data.setHeartRate((int) (heartRate * Math.random()));
			data.setDeepSleepTimes((int) (deepSleepTimes * Math.random()));
			data.setSleepTimes((int) (sleepTimes * Math.random()));
			dataInfos.add(data);
		}
		// dataInfos is an activity field, so it keeps its contents between calls.
		dataBiz.addAllDataInfo(dataInfos);
		dataInfos.retainAll(dataInfos);
	}

	private ArrayList<DataInfo> dataInfos = new ArrayList<DataInfo>();
	/**
	 * Records for the chart: a month of days in day mode, a year of weeks in week mode, or a year
	 * of months in month mode. setBarView requires it to be non-null.
	 */
	private ArrayList<DataInfo> columnarDataInfos;

	@OnClick({ R.id.history_btn_back, R.id.history_img,
			R.id.history_rl_heart_rate, R.id.history_rl_calorie,
			R.id.history_rl_distance, R.id.history_rl_step,
			R.id.history_rl_sleep, R.id.history_date_btn_last,
			R.id.history_date_btn_next, R.id.history_btn_date_week,
			R.id.history_btn_date_day, R.id.history_btn_date_month, })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.history_btn_back:
			finish();
			break;
		case R.id.history_img:
			// Tapping the header image fills the database with random sample records and shows a
			// toast. The screen is not reloaded.
			addData();
			Toast.makeText(this, "创建假数据", Toast.LENGTH_SHORT).show();
			break;
		case R.id.history_rl_step:
			// Each metric tile acts only when it is not already selected. setImage then highlights
			// it and redraws the chart.
			if (stepType != 0) {
				stepType = 0;
				setImage(stepType);
			}
			break;
		case R.id.history_rl_distance:
			if (stepType != 1) {
				stepType = 1;
				setImage(stepType);
			}
			break;
		case R.id.history_rl_calorie:
			if (stepType != 2) {
				stepType = 2;
				setImage(stepType);
			}
			break;
		case R.id.history_rl_heart_rate:
			if (stepType != 3) {
				stepType = 3;
				setImage(stepType);
			}
			break;
		case R.id.history_rl_sleep:
			if (stepType != 4) {
				stepType = 4;
				setImage(stepType);
			}
			break;
		// "Previous" first steps data back one week, day or month using CalendarUtil's ...ByPro
		// helpers. It then reloads the record and chart list for the new period.
		case R.id.history_date_btn_last:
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
				times = CalendarUtil.getTimesForDayByPro(data.year, data.month,
						data.day);
				data.year = times[0];
				data.month = times[1];
				data.week = times[2];
				data.day = times[3];
				updateShow();
				break;
			case 2:
				times = CalendarUtil.getTimesForMonthByPro(data.year,
						data.month, data.day);
				data.year = times[0];
				data.month = times[1];
				data.week = times[2];
				data.day = times[3];
				updateShow();
				break;
			default:
				break;
			}
			switch (dateType) {
			case 0:
				dataInfo = dataBiz.getDataForThisWeek(watch.getGPSWatchMac(),
						data.year, data.week);
				columnarDataInfos = dataBiz.getDatasByYearForWeek(
						watch.getGPSWatchMac(), data.year);
				break;
			case 1:
				dataInfo = dataBiz.getDataInfosByDate(watch.getGPSWatchMac(),
						showStringTime(data.year) + "-"
								+ showStringTime(data.month + 1) + "-"
								+ showStringTime(data.day));
				columnarDataInfos = dataBiz.getDatasByMonth(
						watch.getGPSWatchMac(), data.year, data.month + 1);
				break;
			case 2:
				dataInfo = dataBiz.getDataForThisMonth(watch.getGPSWatchMac(),
						data.year, data.month + 1);
				columnarDataInfos = dataBiz.getDatasByYearForMonth(
						watch.getGPSWatchMac(), data.year);
				break;
			default:
				break;
			}
			// A non-null MAC marks a record found in the database, which is shown directly.
			// Otherwise a connected watch is asked for slot whichDay if it lies from 1 to 6.
			// Outside that range the empty record is shown.
			if (dataInfo.getWatchMac() != null) {
				MyApplication.getInstance().pushHandler
						.sendEmptyMessage(UPDATE_UI);
			} else {
				if (whichDay < 7 && whichDay > 0) {
					boolean isConnect = false;
					if (MyApplication.getInstance().connectedhashmap
							.get(watch.getGPSWatchMac()) != null) {
						isConnect = MyApplication.getInstance().connectedhashmap
								.get(watch.getGPSWatchMac());
					}
					if (isConnect) {
						MyApplication.getInstance().device
								.getHistoryData(whichDay);
						// The dialog stays up until a history reply or the back key closes it.
						showDialog();
					} else {
						Toast.makeText(this, "蓝牙未连接", Toast.LENGTH_SHORT).show();
					}
				} else {
					MyApplication.getInstance().pushHandler
							.sendEmptyMessage(UPDATE_UI);
				}
			}
			// Updated after the request so the next "previous" asks for the slot one further back.
			// For example, the first click requests 1 and leaves 2.
			whichDay++;
			// Recomputed after the date moved so the chart's bar count follows a new year or
			// month.
			weekNumForYear = CalendarUtil.getWeeksForYear(data.year);
			dayNumForMonth = CalendarUtil.getNumberForMonth(data.year,
					data.month);
			setBarView(dateType, stepType);
			break;
		// "Next" mirrors "previous" with the ...ByNext helpers. It never asks the watch, always
		// redraws from the database, and lowers whichDay by one.
		case R.id.history_date_btn_next:
			switch (dateType) {
			case 0:
				times = CalendarUtil
						.getTimesForWeekByNext(data.year, data.week);
				data.year = times[0];
				data.month = times[1];
				data.week = times[2];
				data.day = times[3];
				updateShow();
				break;
			case 1:
				times = CalendarUtil.getTimesForDayByNext(data.year, data.month,
						data.day);
				data.year = times[0];
				data.month = times[1];
				data.week = times[2];
				data.day = times[3];
				updateShow();
				break;
			case 2:
				times = CalendarUtil.getTimesForMonthByNext(data.year,
						data.month, data.day);
				data.year = times[0];
				data.month = times[1];
				data.week = times[2];
				data.day = times[3];
				updateShow();
				break;
			default:
				break;
			}
			switch (dateType) {
			case 0:
				dataInfo = dataBiz.getDataForThisWeek(watch.getGPSWatchMac(),
						data.year, data.week);
				columnarDataInfos = dataBiz.getDatasByYearForWeek(
						watch.getGPSWatchMac(), data.year);
				break;
			case 1:
				dataInfo = dataBiz.getDataInfosByDate(watch.getGPSWatchMac(),
						showStringTime(data.year) + "-"
								+ showStringTime(data.month + 1) + "-"
								+ showStringTime(data.day));
				columnarDataInfos = dataBiz.getDatasByMonth(
						watch.getGPSWatchMac(), data.year, data.month + 1);
				break;
			case 2:
				dataInfo = dataBiz.getDataForThisMonth(watch.getGPSWatchMac(),
						data.year, data.month + 1);
				columnarDataInfos = dataBiz.getDatasByYearForMonth(
						watch.getGPSWatchMac(), data.year);
				break;
			default:
				break;
			}
			MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI);
			whichDay--;
			weekNumForYear = CalendarUtil.getWeeksForYear(data.year);
			dayNumForMonth = CalendarUtil.getNumberForMonth(data.year,
					data.month);
			setBarView(dateType, stepType);
			break;
		// Each mode button acts only on a real change. It reloads the record and chart list for
		// the current date in the new mode. columnarDataInfos must be set before setBarView reads
		// it.
		case R.id.history_btn_date_week:
			if (dateType != 0) {
				dateType = 0;
				changeBackground();
				updateShow();
				// Week totals are looked up by year and week number.
				dataInfo = dataBiz.getDataForThisWeek(watch.getGPSWatchMac(),
						data.year, data.week);
				MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI);
				columnarDataInfos = dataBiz.getDatasByYearForWeek(
						watch.getGPSWatchMac(), data.year);
				setBarView(dateType, stepType);
			}
			break;
		case R.id.history_btn_date_day:
			if (dateType != 1) {
				dateType = 1;
				changeBackground();
				updateShow();
				// Day mode uses the same yyyy-MM-dd key as parsedData.
				dataInfo = dataBiz.getDataInfosByDate(watch.getGPSWatchMac(),
						showStringTime(data.year) + "-"
								+ showStringTime(data.month + 1) + "-"
								+ showStringTime(data.day));
				MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI);
				columnarDataInfos = dataBiz.getDatasByMonth(
						watch.getGPSWatchMac(), data.year, data.month + 1);
				setBarView(dateType, stepType);
			}
			break;
		case R.id.history_btn_date_month:
			if (dateType != 2) {
				dateType = 2;
				changeBackground();
				updateShow();
				// Month totals use the calendar month, data.month + 1.
				dataInfo = dataBiz.getDataForThisMonth(watch.getGPSWatchMac(),
						data.year, data.month + 1);
				MyApplication.getInstance().pushHandler.sendEmptyMessage(UPDATE_UI);
				columnarDataInfos = dataBiz.getDatasByYearForMonth(
						watch.getGPSWatchMac(), data.year);
				setBarView(dateType, stepType);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets the selected background on tile i and unselected on the other four. The chart is
	 * redrawn once, on the loop pass where j equals i.
	 */
	void setImage(int i) {
		for (int j = 0; j < 5; j++) {
			if (i != j) {
				backgroups[j].setBackgroundResource(R.drawable.history_bg_unselect);
			} else {
				backgroups[j].setBackgroundResource(R.drawable.history_bg_select);
				stepType = i;
				setBarView(dateType, stepType);
			}
		}
	}

	/**
	 * Back pressed while the dialog shows closes it. Returning false leaves the key event
	 * unconsumed.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				closeDialog();
			}
			return false;
		}

	};

	/**
	 * The key listener is attached on each show, so back can always close the dialog.
	 */
	private void showDialog() {
		dialog.show();
		dialog.setOnKeyListener(onKeyListener);
	}

	private void closeDialog() {
		dialog.dismiss();
	}

	/**
	 * Builds bar labels and one value per bar for the chosen period and metric. It then hands both
	 * to barView with a scale maximum taken from the goals. Each bar takes the first record whose
	 * week, day or month number equals the bar number, and bars with no match get 0.
	 */
	private void setBarView(int dateType, int stepType) {
		ArrayList<String> strList = new ArrayList<String>();
		ArrayList<Integer> dataList = new ArrayList<Integer>();
		boolean ishave = false;
		// Read before the switch, so columnarDataInfos must already be loaded for the current
		// mode.
		int columanarSize = columnarDataInfos.size();
		switch (dateType) {
		case 0:
			// Week mode draws one bar per week of the year, labelled 1周 up to weekNumForYear.
			for (int i = 1; i <= weekNumForYear; i++) {
				strList.add(i + "周");
			}
			barView.setBottomTextList(strList);
			switch (stepType) {
			case 0:
				if(columanarSize != 0){
					for (int i = 1; i <= weekNumForYear; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getWeek()){
								// Weekly aggregate records supply a sum per metric; the heart-rate
								// case reads getHeartRate.
								dataList.add(columnarDataInfos.get(j).getSumsteps());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= weekNumForYear; i++) {
						dataList.add(0);
					}
				}
				// The week scale is a seven-day goal: 5000 × 7 = 35000 steps.
				barView.setDataList(dataList, (int) stepTarget * 7);
				break;
			case 1:
				if(columanarSize != 0){
					for (int i = 1; i <= weekNumForYear; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getWeek()){
								dataList.add(columnarDataInfos.get(j).getSumdistances());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= weekNumForYear; i++) {
						dataList.add(0);
					}
				}
				// The cast applies to distanceTarget alone, so the goal is truncated to whole km
				// before scaling: 8 × 1000 × 7 = 56000 metres.
				barView.setDataList(dataList, (int) distanceTarget * 1000 * 7);
				break;
			case 2:
				if(columanarSize != 0){
					for (int i = 1; i <= weekNumForYear; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getWeek()){
								dataList.add(columnarDataInfos.get(j).getSumcalories());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= weekNumForYear; i++) {
						dataList.add(0);
					}
				}
				// The calorie scale is 500 × 1000 × 7 = 3500000 in stored units.
				barView.setDataList(dataList, (int) calorieTarget * 1000 * 7);
				break;
			case 3:
				if(columanarSize != 0){
					for (int i = 1; i <= weekNumForYear; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getWeek()){
								dataList.add(columnarDataInfos.get(j).getHeartRate());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= weekNumForYear; i++) {
						dataList.add(0);
					}
				}
				// Heart rate is not multiplied, because it is a rate and not a total.
				barView.setDataList(dataList, (int) heartRateTarget);
				break;
			case 4:
				if(columanarSize != 0){
					for (int i = 1; i <= weekNumForYear; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getWeek()){
								dataList.add(columnarDataInfos.get(j).getSumsleepTimes());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= weekNumForYear; i++) {
						dataList.add(0);
					}
				}
				// The sleep scale is 600 minutes × 7 = 4200.
				barView.setDataList(dataList, (int) sleepDataTarget * 7);
				break;
			default:
				break;
			}
			break;
		case 1:
			// Day mode draws one bar per day of the shown month, so 28 to 31 bars, labelled with
			// 日.
			for (int i = 1; i <= dayNumForMonth; i++) {
				strList.add(i + "日");
			}
			barView.setBottomTextList(strList);
			switch (stepType) {
			case 0:
				if(columanarSize != 0){
					for (int i = 1; i <= dayNumForMonth; i++) {
						for (int j = 0; j < columanarSize; j++) {
							// Days are matched on the record's day field only, so the list must
							// hold a single month.
							if(i == columnarDataInfos.get(j).getDay()){
								dataList.add(columnarDataInfos.get(j).getSteps());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= dayNumForMonth; i++) {
						dataList.add(0);
					}
				}
				// Day goals are used unscaled: 5000 steps, 8000 metres, 500000 calorie units, 180
				// bpm and 600 minutes.
				barView.setDataList(dataList, (int) stepTarget);
				break;
			case 1:
				if(columanarSize != 0){
					for (int i = 1; i <= dayNumForMonth; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getDay()){
								dataList.add(columnarDataInfos.get(j).getDistances());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= dayNumForMonth; i++) {
						dataList.add(0);
					}
				}
				barView.setDataList(dataList, (int) distanceTarget * 1000);
				break;
			case 2:
				if(columanarSize != 0){
					for (int i = 1; i <= dayNumForMonth; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getDay()){
								dataList.add(columnarDataInfos.get(j).getCalories());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= dayNumForMonth; i++) {
						dataList.add(0);
					}
				}
				barView.setDataList(dataList, (int) calorieTarget * 1000);
				break;
			case 3:
				if(columanarSize != 0){
					for (int i = 1; i <= dayNumForMonth; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getDay()){
								dataList.add(columnarDataInfos.get(j).getHeartRate());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= dayNumForMonth; i++) {
						dataList.add(0);
					}
				}
				barView.setDataList(dataList, (int) heartRateTarget);
				break;
			case 4:
				if(columanarSize != 0){
					for (int i = 1; i <= dayNumForMonth; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getDay()){
								dataList.add(columnarDataInfos.get(j).getSleepTimes());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= dayNumForMonth; i++) {
						dataList.add(0);
					}
				}
				barView.setDataList(dataList, (int) sleepDataTarget );
				break;
			default:
				break;
			}
			break;
		case 2:
			// Month mode always draws twelve bars labelled 1月 to 12月, matched on the stored
			// 1-based month.
			for (int i = 1; i <= 12; i++) {
				strList.add(i + "月");
			}
			barView.setBottomTextList(strList);
			
			switch (stepType) {
			case 0:
				if(columanarSize != 0){
					for (int i = 1; i <= 12; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getMonth()){
								dataList.add(columnarDataInfos.get(j).getSumsteps());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= 12; i++) {
						dataList.add(0);
					}
				}
				// Every month's scale uses the day count of the month on screen. With 30 days the
				// step scale is 5000 × 30 = 150000 for all twelve bars.
				barView.setDataList(dataList, (int) stepTarget * dayNumForMonth);
				break;
			case 1:
				if(columanarSize != 0){
					for (int i = 1; i <= 12; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getMonth()){
								dataList.add(columnarDataInfos.get(j).getSumdistances());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= 12; i++) {
						dataList.add(0);
					}
				}
				// For a 31-day month this gives 8 × 1000 × 31 = 248000 metres.
				barView.setDataList(dataList, (int) distanceTarget * 1000 * dayNumForMonth);
				break;
			case 2:
				if(columanarSize != 0){
					for (int i = 1; i <= 12; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getMonth()){
								dataList.add(columnarDataInfos.get(j).getSumcalories());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= 12; i++) {
						dataList.add(0);
					}
				}
				// For a 30-day month this gives 500 × 1000 × 30 = 15000000 in stored units.
				barView.setDataList(dataList, (int) calorieTarget * 1000 * dayNumForMonth);
				break;
			case 3:
				if(columanarSize != 0){
					for (int i = 1; i <= 12; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getMonth()){
								dataList.add(columnarDataInfos.get(j).getHeartRate());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= 12; i++) {
						dataList.add(0);
					}
				}
				barView.setDataList(dataList, (int) heartRateTarget );
				break;
			case 4:
				if(columanarSize != 0){
					for (int i = 1; i <= 12; i++) {
						for (int j = 0; j < columanarSize; j++) {
							if(i == columnarDataInfos.get(j).getMonth()){
								dataList.add(columnarDataInfos.get(j).getSumsleepTimes());
								ishave = true;
								break;
							}
						}
						if(!ishave){
							dataList.add(0);
						}else{
							ishave = false;
						}
					}
				}else{
					for (int i = 1; i <= 12; i++) {
						dataList.add(0);
					}
				}
				// For a 30-day month the sleep scale is 600 × 30 = 18000 minutes.
				barView.setDataList(dataList, (int) sleepDataTarget * dayNumForMonth );
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
