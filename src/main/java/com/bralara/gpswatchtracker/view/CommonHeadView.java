/*
 * Builds a reusable title bar. A constructor stores a type code, a title (as a string resource id
 * or a plain string) and a background color resource, then initView inflates common_head_view into
 * this LinearLayout, wires the three tappable views and applies the type's look through
 * setTitleType. Taps on the left button reach the left listener, and taps on either the right
 * button or the right text view reach the right listener. Each touch on those views also dims them
 * to half opacity until release or cancel, without consuming the event.
 */
package com.bralara.gpswatchtracker.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralara.gpswatchtracker.utils.SystemUtil;
import com.bradavo.health.gpswatchtracker.R;

/**
 * @Description: 公用的标题
 */

@SuppressLint("NewApi")
public class CommonHeadView extends LinearLayout implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Type codes passed to the constructors and matched in setTitleType. The values are not
	 * contiguous (22 jumps to 44, 47 to 100), and a code with no case leaves the inflated layout
	 * unchanged.
	 */
	private final static int TYPE_ADD_DEVICE = 0;// 继续添加设备
	private final static int TYPE_BABYINFO = 1;// 宝贝资料
	private final static int TYPE_MAIN = 2;// 主页
	private final static int TYPE_LOGIN = 3;// 登录
	private final static int TYPE_REGISTER = 4;// 注册
	private final static int TYPE_MY_DEVICE = 5;// 我的设备
	private final static int TYPE_CHANGE_PWD = 6;// 修改密码
	private final static int TYPE_ABOUT = 7;// 关于
	private final static int TYPE_PHONE_BOOK = 8;// 亲情电话本
	private final static int TYPE_CLOCK_SETTING = 9;// 闹钟提醒
	private final static int TYPE_DIAL = 10;// 拨号
	private final static int TYPE_VOICECHAT = 11;//语音聊天
	private final static int TYPE_ALARM_MSG_LIST = 12;//报警消息列表
	private final static int TYPE_VOICE_LIST = 13; // 声音列表
	private final static int TYPE_DISTRUBING = 14; // 勿扰模式
	private final static int TYPE_WORK_PATTERN = 15; // 工作模式
	private final static int TYPE_SOS = 16; //SOS
	private final static int TYPE_ALARM_SETTING = 17; //闹钟设置
	private final static int TYPE_HEALTH = 18; //健康设置
	private final static int TYPE_REMIND= 19; //提醒设置
	private final static int TYPE_FIRST_ADD_DEVICE= 20; //首次添加设备
	private final static int TYPE_FIRST_WATCH_INFO= 21; //首次手表资料
	private final static int TYPE_OUT_SIT= 22;
	private final static int TYPE_LOCATION_MAP=44;//历史轨迹
	private final static int TYPE_HEART_RATE=45;//心率
	private final static int TYPE_ADD_ADDRESS = 46;// 添加常用地点
	private final static int TYPE_FORGET_PWD_CHANGE_OK = 47;// 忘记密码修改成功跳转
	private final static int TYPE_FRIEND = 100;// 好友
	private final static int TYPE_ADDRESS_INFO = 101;// 地点，编辑常用地点
	private final static int TYPE_ADDRESS = 102;// 常用地点
	/**
	 * Static and public, so a change applies to every header built afterwards; initView passes it
	 * with the header layout to SystemUtil.setViewProportion.
	 */
	public static float headH = 0.08223f;
	private int mType = 0;
	private Button left;
	private TextView titleTv;
	private TextView rightTv;
	private Button right;
	private int mTitle = 0;
	private String mStringTitle = null;
	/**
	 * Chooses which title initView shows: true uses the resource id in mTitle, false uses
	 * mStringTitle.
	 */
	private boolean isInt = true;
	private LinearLayout headlayout;
	/**
	 * Color resource id, resolved only in initView; the constructors without a color argument use
	 * common_head_bg_color.
	 */
	private int colorId;


	public float getHeadH() {
		return headH;
	}

	/**
	 * These getters let callers change the views after construction; the views are assigned in
	 * initView, so they are set once a constructor has returned.
	 */
	public Button getLeftButton() {
		return left;
	}

	public Button getRightButton() {
		return right;
	}
	
	public TextView getRightTVButton() {
		return rightTv;
	}

	public LinearLayout getHeadLayout() {
		return this.headlayout;
	}
	
	public TextView getTitle() {
		return this.titleTv;
	}

	/**
	 * Each constructor assigns the type, title, color and isInt before calling initView, because
	 * initView reads all four.
	 */
	public CommonHeadView(Context context, int mType, int titleId) {
		super(context);
		this.mType = mType;
		mTitle = titleId;
		colorId = R.color.common_head_bg_color;
		isInt = true;
		initView(context);

	}

	/**
	 * Same as the resource-id form, but isInt false makes initView show the string as given.
	 */
	public CommonHeadView(Context context, int mType, String title) {
		super(context);
		this.mType = mType;
		mStringTitle = title;
		colorId = R.color.common_head_bg_color;
		isInt = false;
		initView(context);

	}

	public CommonHeadView(Context context, int mType, int titleId, int colorId) {
		super(context);
		this.mType = mType;
		mTitle = titleId;
		this.colorId = colorId;
		isInt = true;
		initView(context);

	}

	public CommonHeadView(Context context, int mType, String title, int colorId) {
		super(context);
		this.mType = mType;
		mStringTitle = title;
		this.colorId = colorId;
		isInt = false;
		initView(context);

	}

	/**
	 * Inflation comes first because each findViewById below searches the views it attaches.
	 * setTitleType runs last because it changes the title and buttons found here.
	 */
	private void initView(Context context) {
		View.inflate(context, R.layout.common_head_view, this);
		headlayout = (LinearLayout) findViewById(R.id.common_head_view_layout);
		SystemUtil.setViewProportion(context, headlayout, headH);
		// getColor turns the resource id into an ARGB value; passing colorId straight to
		// setBackgroundColor would treat the id number itself as a color.
		headlayout.setBackgroundColor(context.getResources().getColor(colorId));
		titleTv = (TextView) findViewById(R.id.title_tv);
		if (isInt) {
			titleTv.setText(mTitle);
		} else {
			titleTv.setText(mStringTitle);
		}
		// Each tappable view gets this object as both click and touch listener: onClick routes the
		// tap and onTouch gives the press feedback.
		left = (Button) findViewById(R.id.title_btn_left);
		left.setOnClickListener(this);
		left.setOnTouchListener(this);
		right = (Button) findViewById(R.id.title_btn_right);
		right.setOnClickListener(this);
		right.setOnTouchListener(this);
		rightTv = (TextView)findViewById(R.id.title_tv_right);
		rightTv.setOnClickListener(this);
		rightTv.setOnTouchListener(this);
		setTitleType();
	}

	/**
	 * @Description 设置不同类型
	 */
	private void setTitleType() {
		// Most types put a back drawable on the left and either hide the right button or give it a
		// drawable or text. The btn_back1 types also turn the title white. For example, TYPE_MAIN
		// (2) keeps the left button as text and gives the right one a drawable, while TYPE_LOGIN
		// (3) hides the title and both buttons.
		switch (mType) {
		case TYPE_ADD_DEVICE:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setVisibility(View.GONE);
			break;
		case TYPE_BABYINFO:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setText(R.string.save);
			break;
		case TYPE_MAIN:
			left.setText(getResources().getString(R.string.main_tv_left));
			right.setBackgroundResource(R.drawable.main_btn_right);
			break;
		case TYPE_LOGIN:
			titleTv.setVisibility(View.GONE);
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			break;
		case TYPE_REGISTER:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setVisibility(View.GONE);
			break;
		case TYPE_MY_DEVICE:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setBackgroundResource(R.drawable.btn_add);
			break;
		case TYPE_CHANGE_PWD:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setVisibility(View.GONE);
			break;
		case TYPE_ABOUT:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setVisibility(View.GONE);
			break;
		case TYPE_PHONE_BOOK:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setBackgroundResource(R.drawable.btn_add);
			break;
		case TYPE_CLOCK_SETTING:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setText(R.string.sos_right);
			break;
		case TYPE_DIAL:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setBackgroundResource(R.drawable.btn_ok);
			break;
		case TYPE_VOICECHAT:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setVisibility(View.GONE);	
			break;
		case TYPE_ALARM_MSG_LIST:
			left.setBackgroundResource(R.drawable.btn_back1);
			titleTv.setTextColor(Color.WHITE);
			right.setBackgroundResource(R.drawable.alarmmsg_delete);
			break;
		case TYPE_VOICE_LIST:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setVisibility(View.GONE);	
			break;
		case TYPE_DISTRUBING:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setBackgroundResource(R.drawable.btn_ok);
			break;	
		case TYPE_WORK_PATTERN:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setVisibility(View.GONE);
			break;				
		case TYPE_SOS:
			left.setBackgroundResource(R.drawable.btn_back1);
			titleTv.setTextColor(Color.WHITE);
			right.setText(R.string.sos_right);
			right.setTextColor(Color.WHITE);
			break;
		case TYPE_ALARM_SETTING:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setBackgroundResource(R.drawable.btn_ok);
			break;
		case TYPE_HEALTH:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setVisibility(View.GONE);
			break;	
		case TYPE_REMIND:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setVisibility(View.GONE);
			break;
		case TYPE_FIRST_ADD_DEVICE:
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			break;
		case TYPE_FIRST_WATCH_INFO:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setText(R.string.confirm);
			break;
		case TYPE_OUT_SIT:
			left.setBackgroundResource(R.drawable.btn_back);
			right.setBackgroundResource(R.drawable.btn_ok);
			break;		
		case TYPE_FRIEND:
			left.setBackgroundResource(R.drawable.btn_back1);
			titleTv.setTextColor(Color.WHITE);
			right.setVisibility(View.GONE);
			break;
		case TYPE_ADDRESS_INFO:
			left.setBackgroundResource(R.drawable.btn_back1);
			titleTv.setTextColor(Color.WHITE);
			right.setText(R.string.confirm);
			right.setTextColor(Color.WHITE);
			break; 
		case TYPE_ADDRESS:
			left.setBackgroundResource(R.drawable.btn_back1);
			titleTv.setTextColor(Color.WHITE);
			right.setBackgroundResource(R.drawable.btn_add1);
			break; 
		case TYPE_LOCATION_MAP:
			left.setText(getResources().getString(R.string.location_map_clear));
			right.setVisibility(View.GONE);
			break;
		case TYPE_HEART_RATE:
			left.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			break;
		case TYPE_ADD_ADDRESS: // 添加常用地点
			left.setBackgroundResource(R.drawable.btn_back);
			right.setText(R.string.confirm);
			break;
		case TYPE_FORGET_PWD_CHANGE_OK: // 忘记密码修改成功
			left.setVisibility(View.GONE);
			right.setText(R.string.forgetpwdschangeok_right);
			break;
		// No case touches rightTv, so its look comes only from the layout and from callers using
		// getRightTVButton.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Routing is by view id, so the right button and the right text view both end in
		// onClickRight. Each listener is used directly, so the matching setter must be called
		// before that view can be tapped.
		switch (v.getId()) {
		case R.id.title_btn_left:
			mLeftBtnListener.onClickLeft();
			break;
		case R.id.title_btn_right:
			
			mRightBtnListener.onClickRight();
			break;
        case R.id.title_tv_right:
			
			mRightBtnListener.onClickRight();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the setters below assign these fields, and there is one listener per side, so a second
	 * call replaces the first.
	 */
	private OnClickLeftBtnListener mLeftBtnListener;
	private OnClickRightBtnListener mRightBtnListener;

	public interface OnClickLeftBtnListener {
		public void onClickLeft();
	}

	public interface OnClickRightBtnListener {
		public void onClickRight();
	}

	public void setOnClickLeftListener(OnClickLeftBtnListener listener) {
		this.mLeftBtnListener = listener;
	}

	public void setOnClickRightListener(OnClickRightBtnListener listener) {
		this.mRightBtnListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Down halves the alpha as press feedback, and up and cancel restore it to 1. Other
		// actions, such as move, leave it as it is.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			v.setAlpha(0.5f);
			break;
		case MotionEvent.ACTION_UP:// 抬起
			v.setAlpha(1f);
			break;
		case MotionEvent.ACTION_CANCEL:// 取消
			v.setAlpha(1f);
			break;
		}
		// Returning false leaves the event unconsumed, so the view still handles it and onClick
		// still fires after the dimming.
		return false;
	}
}
