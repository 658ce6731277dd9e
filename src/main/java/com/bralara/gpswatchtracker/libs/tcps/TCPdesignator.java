/*
 * Declares int codes grouped by feature, and most operations have an _OK and _FAIL pair. The class
 * holds only public static final constants, with no methods or state. Every value is written in
 * hex and, as declared, all values are distinct. Each is a constant expression, so Java copies the
 * value into the code that reads it at compile time, and callers must be recompiled after a value
 * changes.
 */
package com.bralara.gpswatchtracker.libs.tcps;

/**
 * 
 * ClassName: TCPdesignator
 * Description: TCP 标识符
 */
public class TCPdesignator {

	/*********************************** 登录**********************/
	public final static int REFRESH_LOGIN_OK = 0x0010001;
	/**
	 * Most OK/FAIL pairs here put FAIL one above OK, as 0x0010001 and 0x0010002 do. The exceptions
	 * are noted where they occur.
	 */
	public final static int REFRESH_LOGIN_FAIL = 0x0010002;
	public final static int REFRESH_RE_LOGIN = 0x0010003;
	/*********************************** 登录**********************/

	/*********************************** 注册**********************/
	public final static int REFRESH_REGISTER_OK = 0x0010011;
	public final static int REFRESH_REGISTER_EXIST = 0x0010012;
	/**
	 * Registration has three outcomes with consecutive values: 0x0010011, 0x0010012 and 0x0010013.
	 */
	public final static int REFRESH_REGISTER_FILED = 0x0010013;
	/*********************************** 注册**********************/

	/*********************************** 忘记密码**********************/
	public final static int REFRESH_CHANGEPWD_OK = 0x0010021;
	public final static int REFRESH_CHANGEPWD_FAIL = 0x0010022;
	/*********************************** 忘记密码**********************/

	/*********************************** 个人信息**********************/
	public final static int REFRESH_GET_PERSONAL_INFO_OK = 0X0010033;
	public final static int REFRESH_GET_PERSONAL_INFO_FAIL = 0X0010034;
	public final static int REFRESH_GET_PERSONAL_UPDATE_IMG = 0X0010035;
	/**
	 * The uppercase 0X prefix means the same as 0x. The SET codes 0x0010031 and 0x0010032 are
	 * lower in value than the GET codes above them, although they are declared after them; only
	 * the value matters.
	 */
	public final static int REFRESH_SET_PERSONAL_INFO_OK = 0X0010031;
	public final static int REFRESH_SET_PERSONAL_INFO_FAIL = 0X0010032;
	public final static int REFRESH_SET_PERSONAL_IMG_OK = 0X0010036;
	public final static int REFRESH_SET_PERSONAL_IMG_FAIL = 0X0010037;
	public final static int REFRESH_SET_PERSONAL_IMG_UPDATE = 0X0010038;
	/*********************************** 个人信息**********************/

	/*********************************** 设备----首页**********************/

	/**
	 * 绑定设备
	 */
	public final static int REFRESH_BIND_OK = 0X0010041;
	public final static int REFRESH_BIND_FAIL = 0X0010042;
	/**
	 * 解绑设备
	 */
	public final static int REFRESH_UNBIND_OK = 0X0010043;
	public final static int REFRESH_UNBIND_FAIL = 0X0010044;
	/**
	 * 获取设备信息
	 */
	public final static int REFRESH_GET_DEVICE_OK = 0X0010045;
	/**
	 * Bind, unbind and device-info codes together fill 0x0010041 through 0x0010046 without gaps.
	 */
	public final static int REFRESH_GET_DEVICE_FAIL = 0X0010046;

	/**
	 * 开启设备监听和关闭监听设备
	 */
	public final static int REFRESH_OPEN_MONITOR_OK = 0X0010052;
	/**
	 * 0x0010051, just below these, is taken by REFRESH_HEART_BEAT, which is declared further down.
	 */
	public final static int REFRESH_OPEN_MONITOR_FAIL = 0X0010053;
	public final static int REFRESH_CLOSE_MONITOR_OK = 0X0010054;
	public final static int REFRESH_CLOSE_MONITOR_FAIL = 0X0010055;
	/**
	 * 获取设备最后位置
	 */

	public final static int REFRESH_GET_LAST_POSITION_OK = 0X0010161;
	/**
	 * These share the 0x001015F to 0x0010163 run with the alarm and message codes further down, so
	 * a new code there must avoid that whole run.
	 */
	public final static int REFRESH_GET_LAST_POSITION_FAIL = 0X0010162;

	/**
	 * 心跳
	 */
	public final static int REFRESH_HEART_BEAT = 0X0010051;
	/**
	 * 获取设备历史轨迹
	 */
	public final static int REFRESH_HISTORY_TRACK_OK = 0X001005B;
	/**
	 * Heart beat, monitor, real-time track, history and fence codes together use every value from
	 * 0x0010051 to 0x001005E.
	 */
	public final static int REFRESH_HISTORY_TRACK_FAIL = 0X001005C;
	// 开启实时轨迹
	public final static int REFRESH_openRealTtimePosition_OK = 0X0010056;
	public final static int REFRESH_openRealTtimePosition_FAIL = 0X0010057;
	// 实时轨迹数据
	public final static int REFRESH_RealTtimePosition_DATA = 0X001005A;
	/**
	 * This FAIL value is not one above its partner 0x001005A; it sits in the 0x00102xx run next to
	 * the message codes.
	 */
	public final static int REFRESH_RealTtimePosition_DATA_FAIL = 0X001020B;
	// 关闭实时轨迹
	public final static int REFRESH_closeRealTtimePosition_OK = 0X0010058;
	public final static int REFRESH_closeRealTtimePosition_FAIL = 0X0010059;
	// 设置电子围栏
	public final static int REFRESH_SET_FENCE_OK = 0X001005D;
	/**
	 * 0x001005E is the last value of the 0x0010051 to 0x001005E run.
	 */
	public final static int REFRESH_SET_FENCE_FAIL = 0X001005E;

	/*********************************** 设备----首页**********************/

	/*********************************** 设备** 通话录音 ********************/
	/**
	 * 发送
	 */
	public final static int REFRESH_SEND_VOICE_OK=0X00100B1;
	/**
	 * The voice codes use 0x00100B1 and 0x00100B2 here, and 0x00100B3 for receiving just below.
	 */
	public final static int REFRESH_SEND_VOICE_FAIL=0X00100B2;

	/**
	 * 接受语音
	 */
	public final static int REFRESH_RECEIVE_VOICE = 0X00100B3;

	/*********************************** 设备** 通话录音 ********************/

	/*********************************** 设备** 同步时间 *******************/
	/**
	 * 同步
	 */
	public final static int REFRESH_SYNC_CLOCK_OK = 0X00100C1;
	/**
	 * The sync-clock pair uses 0x00100C1 and 0x00100C2.
	 */
	public final static int REFRESH_SYNC_CLOCK_FAIL = 0X00100C2;
	/*********************************** 设备** 同步时间 *******************/

	/*********************************** 设备** 工作模式 *******************/

	/**
	 * 设置工作模式
	 */
	public final static int REFRESH_WORK_PATTERN_OK = 0X00100A1;
	public final static int REFRESH_WORK_PATTERN_FAIL = 0X00100A2;
	/**
	 * 设置工作模式GPS精度
	 */
	public final static int REFRESH_WORK_PATTERN_GPS_OK = 0X00100A3;
	/**
	 * The work-mode codes fill 0x00100A1 through 0x00100A4.
	 */
	public final static int REFRESH_WORK_PATTERN_GPS_FAIL = 0X00100A4;

	/*********************************** 设备** 工作模式 *******************/

	/*********************************** 手表通讯录 ********************/
	/**
	 * 同步
	 */
	public final static int REFRESH_SYNC_PHONEBOOK_OK = 0x0010071;
	public final static int REFRESH_SYNC_PHONEBOOK_FAIL = 0x0010072;

	/**
	 * 获取
	 */
	public final static int REFRESH_GET_PHONEBOOK_OK = 0x0010073;
	/**
	 * The phonebook sync and get codes fill 0x0010071 through 0x0010074.
	 */
	public final static int REFRESH_GET_PHONEBOOK_FAIL = 0x0010074;

	/*********************************** 手表通讯录 ********************/

	/*********************************** 个人信息-SOS ********************/
	/**
	 * 设置
	 */
	public final static int REFRESH_SOS_SETTING_OK = 0x0010081;
	public final static int REFRESH_SOS_SETTING_FAIL = 0x0010082;

	/**
	 * 短信报警
	 */
	public final static int REFRESH_ALARM_SETTING_OK = 0x0010091;
	public final static int REFRESH_ALARM_SETTING_FAIL = 0x0010092;

	/**
	 * 勿扰
	 */
	public final static int REFRESH_DISTURBING_OK = 0x00100D1;
	/**
	 * The SOS, SMS alarm and do-not-disturb pairs use the 0x81, 0x91 and 0xD1 slots in turn.
	 */
	public final static int REFRESH_DISTURBING_FAIL = 0x00100D2;

	/*********************************** 个人信息-SOS ********************/

	/*********************************** 已添加设备列表 ********************/
	/**
	 * 同步
	 */
	public final static int REFRESH_SYNC_DEVICE_OK = 0x00100F3;
	/**
	 * The F3/F4 pair is declared before F1/F2. Declaration order has no effect; only the values
	 * must stay distinct.
	 */
	public final static int REFRESH_SYNC_DEVICE_FAIL = 0x00100F4;

	/**
	 * 修改
	 */
	public final static int REFRESH_SYNC_UPDATA_DEVICE_OK = 0x00100F1;
	public final static int REFRESH_SYNC_UPDATA_DEVICE_FAIL = 0x00100F2;

	/*********************************** 已添加设备列表 ********************/

	/*********************************** 好友列表 ********************/
	/**
	 * 同步
	 */
	public final static int REFRESH_SYNC_FRIEND_OK = 0x0010107;
	public final static int REFRESH_SYNC_FRIEND_FAIL = 0x0010108;

	/**
	 * 删除
	 */
	public final static int REFRESH_DELETE_FRIEND_OK = 0x0010109;
	/**
	 * In hex, 0x0010110 is 7 above 0x0010109, not the next value. This class uses nothing from
	 * 0x001010A to 0x001010F.
	 */
	public final static int REFRESH_DELETE_FRIEND_FAIL = 0x0010110;

	/*********************************** 好友列表 ********************/

	/*********************************** 圈子 ********************/
	/**
	 * 同步
	 */
	public final static int REFRESH_SYNC_GROUP_OK = 0x0010101;
	/**
	 * The group codes take 0x0010101 through 0x0010106, directly below the friend codes at
	 * 0x0010107.
	 */
	public final static int REFRESH_SYNC_GROUP_FAIL = 0x0010102;

	/**
	 * 添加
	 */
	public final static int REFRESH_ADD_GROUP_OK = 0x0010103;
	public final static int REFRESH_ADD_GROUP_FAIL = 0x0010104;

	/**
	 * 删除
	 */
	public final static int REFRESH_DELETE_GROUP_OK = 0x0010105;
	public final static int REFRESH_DELETE_GROUP_FAIL = 0x0010106;

	/*********************************** 圈子 ********************/

	/*********************************** 圈子-好友 ********************/
	/**
	 * 同步
	 */
	public final static int REFRESH_SYNC_GROUP_FRIEND_OK = 0x0010111;
	public final static int REFRESH_SYNC_GROUP_FRIEND_FAIL = 0x0010112;

	/**
	 * 添加
	 */
	public final static int REFRESH_ADD_GROUP_FRIEND_OK = 0x0010113;
	public final static int REFRESH_ADD_GROUP_FRIEND_FAIL = 0x0010114;

	/**
	 * 删除
	 */
	public final static int REFRESH_DELETE_GROUP_FRIEND_OK = 0x0010115;
	/**
	 * The group-friend codes fill 0x0010111 through 0x0010116.
	 */
	public final static int REFRESH_DELETE_GROUP_FRIEND_FAIL = 0x0010116;

	/*********************************** 圈子-好友 ********************/

	/*********************************** 实时定位数据 ********************/
	public final static int REFRESH_HEALTH_SLEEP_DATA_OK = 0X00100E8;
	public final static int REFRESH_HEALTH_SLEEP_DATA_FAIL = 0X00100E9;
	public final static int REFRESH_OPEN_REALTIME_DATA_OK = 0X00100E1;
	public final static int REFRESH_OPEN_REALTIME_DATA_FAIL = 0X00100E2;
	public final static int REFRESH_CLOSE_REALTIME_DATA_OK = 0X00100E3;
	public final static int REFRESH_CLOSE_REALTIME_DATA_FAIL = 0X00100E4;
	public final static int REFRESH_REALTIME_DATA = 0X00100E5;
	public final static int REFRESH_HEALTH_DATA_OK = 0X00100E6;
	/**
	 * These codes fill 0x00100E1 through 0x00100E9, though the sleep pair E8/E9 is declared first.
	 */
	public final static int REFRESH_HEALTH_DATA_FAIL = 0X00100E7;






	/**
	 * With these, every value from 0x0010201 to 0x0010219 is taken, so the next free value in that
	 * run is 0x001021A.
	 */
	public final static int REFRESH_HEALTH_DATA_DAY_OK = 0X0010218  ;
	public final static int REFRESH_HEALTH_DATA_DAY_FAIL = 0X0010219  ;



	/*********************************** 实时定位数据 ********************/

	/*********************************** 接收报警信息 ********************/
	public final static int REFRESH_ALARM_MSG = 0X001015F;
	public final static int REFRESH_FENCE_ALARM_MSG = 0X0010160;
	/**
	 * 0x0010161 and 0x0010162, between these values, are used by the last-position pair declared
	 * above.
	 */
	public final static int REFRESH_MESSAGE_MSG = 0X0010163;
	// 发送留言
	public final static int REFRESH_MESSAGE_MSG_SUCCESS = 0X001020C;
	public final static int REFRESH_MESSAGE_MSG_FAIL = 0X001020D;
	// 删除留言
	public final static int DEL_MESSAGE_MSG_SUCCESS = 0X001020E;
	/**
	 * The message send and delete pairs fill 0x001020C through 0x001020F, next to 0x001020B used
	 * above.
	 */
	public final static int DEL_MESSAGE_MSG_FAIL = 0X001020F;
	/*********************************** 接收报警信息 ********************/

	/*********************************** 添加手表通讯录 ********************/
	/**
	 * 删除
	 */
	public final static int REFRESH_DEL_PHONEBOOK_OK = 0x0010212;
	/**
	 * The delete-phonebook pair takes 0x0010212 and 0x0010213, just above the SOS get pair below.
	 */
	public final static int REFRESH_DEL_PHONEBOOK_FAIL = 0x0010213;

	/*********************************** 添加手表通讯录 ********************/

	/*********************************** 个人信息-SOS ********************/
	/**
	 * 获取
	 */
	public final static int REFRESH_SOS_GET_OK = 0x0010210;
	/**
	 * The SOS get pair uses 0x0010210 and 0x0010211, which follow 0x001020F in hex.
	 */
	public final static int REFRESH_SOS_GET_FAIL = 0x0010211;

	/*********************************** 个人信息-SOS ********************/

	/*********************************** 个人信息-HEALTH ********************/
	/**
	 * 获取胃药电话
	 */
	public final static int REFRESH_SEND_PHONE_CODE_OK = 0x0010209;
	/**
	 * 0x001020A follows 0x0010209 in hex, so this pair still keeps FAIL one above OK.
	 */
	public final static int REFRESH_SEND_PHONE_CODE_FAIL = 0x001020A;

	/**
	 * 获取本人电话
	 */
	public final static int REFRESH_GET_PHONE_CODE_OK = 0x0010207;
	public final static int REFRESH_GET_PHONE_CODE_FAIL = 0x0010208;

	/**
	 * 外出设置
	 */
	public final static int REFRESH_SET_OUTSIT_OK = 0x0010201;
	public final static int REFRESH_SET_OUTSIT_FAIL = 0x0010202;

	/**
	 * 服药时间
	 */
	public final static int REFRESH_SET_MEDICINE_OK = 0x0010203;
	public final static int REFRESH_SET_MEDICINE_FAIL = 0x0010204;

	/**
	 * 获取计步器充电情况
	 */
	public final static int REFRESH_GET_CHARGE_OK = 0x0010205;
	/**
	 * The outing, medicine and charge pairs fill 0x0010201 through 0x0010206 in order.
	 */
	public final static int REFRESH_GET_CHARGE_FAIL = 0x0010206;

	/**
	 * 修改模式
	 */
	public final static int REFRESH_MODIFY_MEDICINE_OK = 0x0010214;
	public final static int REFRESH_MODIFY_MEDICINE_FAIL = 0x0010215;
	public final static int REFRESH_MODIFY_OTHER_OK = 0x0010216; // 睡眠目标-心率目标-呼吸目标
	/**
	 * REFRESH_CONN_TCP below is 0x0011013, apart from every other value here, which all lie
	 * between 0x0010001 and 0x0010219.
	 */
	public final static int REFRESH_MODIFY_OTHER_FAIL = 0x0010217; // 睡眠目标-心率目标-呼吸目标

	/*********************************** 个人信息-HEALTH ********************/
	/**
	 * 连接TCP
	 */
	public final static int REFRESH_CONN_TCP = 0X0011013;

}
