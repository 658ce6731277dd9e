/*
 * Decodes the fixed-layout binary replies that a watch-tracking server sends over TCP into entity
 * objects. These cover alarms, user and watch profiles, live and historical positions, activity
 * data, messages, voice notes, friends, groups, phone books and charge text. Every public method
 * takes the receive buffer and the count of valid bytes, and first passes them through copyPacket
 * so that each fixed offset it reads exists. It then slices fields at hard-coded offsets, decoding
 * text fields as strings with their zero padding trimmed and numeric fields through Byte2HexUtil.
 * Most list replies share one loop: a record count from the header, then fixed-size records walked
 * until that count or the data runs out. The methods are static and keep no state of their own;
 * messageMsg also reads watch records and stores the message locally, and historyDataAnalysis tags
 * its records with the application's current watch.
 */
package com.bralara.gpswatchtracker.libs.tcps;

import android.util.Log;

import com.bralara.gpswatchtracker.app.MyApplication;
import com.bralara.gpswatchtracker.debuglog.CrashHandlerDB;
import com.bralara.gpswatchtracker.entity.AlarmMsgInfo;
import com.bralara.gpswatchtracker.entity.ChatMsgEntity;
import com.bralara.gpswatchtracker.entity.DataInfo;
import com.bralara.gpswatchtracker.entity.FriendInfo;
import com.bralara.gpswatchtracker.entity.GroupInfo;
import com.bralara.gpswatchtracker.entity.MessageMsgInfo;
import com.bralara.gpswatchtracker.entity.PositionInfo;
import com.bralara.gpswatchtracker.entity.UserInfo;
import com.bralara.gpswatchtracker.entity.WatchInfo;
import com.bralara.gpswatchtracker.entity.address.Person;
import com.bralara.gpswatchtracker.libs.database.bll.MessageMsgBiz;
import com.bralara.gpswatchtracker.libs.database.bll.WatchInfoBiz;
import com.bralara.gpswatchtracker.utils.Byte2HexUtil;
import com.bralara.gpswatchtracker.utils.CalendarUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Description 解析TCP返回的数据包
 *
 */
public class TCPArrayAnalysis {

    /**
     * 心跳包的信息分析
     *
     * @param buffer 返回的数据
     * @param size       缓存字节的长度
     */
    public static ArrayList<AlarmMsgInfo> heartbeatPacketAnalysis(byte[] buffer, int size) {
        //处理后的byte包
        byte[] data = copyPacket(buffer, size, 9);
        //用来存储报警信息
        ArrayList<AlarmMsgInfo> alarmMsgs = new ArrayList<>();
        // The header bytes at offsets 7 and 8 give the number of alarm records the server reports,
        // and the records start right after them at offset 9.
        int num = Byte2HexUtil.twoBytes2int(Arrays.copyOfRange(data, 7, 7 + 2));
        // Each alarm record is 123 bytes: type (1), theme (20), time (6), summary (64) and watch
        // MAC (32), in that order.
        int nCountSize = 123;
        //从第9个字节开始
        int i = 9;
        //真正的条数
        int mnum = 0;
        // The loop stops when the reported count is reached or the offset passes the end of the
        // data, whichever comes first. For example, size 255 with a count of 3 reads records at 9
        // and 132. The next offset is 255, which is not below the length, so only two alarms are
        // returned. A record that starts inside the data but runs past its end is zero-filled by
        // copyOfRange.
        while (i < data.length && mnum < num) {
            //找出123个字节的数据包
            byte[] typeMsg = Arrays.copyOfRange(data, i, i + nCountSize);
            // 报警类型
            int type = typeMsg[0];
            // The theme is record bytes 1 to 20. trim() drops the trailing zero bytes because it
            // strips every character at or below U+0020, including NUL, and every text field in
            // this class relies on that.
            byte[] theme = Arrays.copyOfRange(typeMsg, 1, 21);
            // 报警的主题
            String themeStr = null;
            try {
                themeStr = new String(theme, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The six time bytes are year within the century, month, day, hour, minute and second.
            // Each is a signed byte widened to int and padded to two digits by showStringTime, and
            // "20" is prefixed to the year.
            byte[] time = Arrays.copyOfRange(typeMsg, 21, 21 + 6);
            //报警发生时间
            String timeStr = "20" + showStringTime(time[0]) + "-" + showStringTime(time[1]) + "-" + showStringTime(time[2]) + " " + showStringTime(time[3])
                    + ":" + showStringTime(time[4]) + ":" + showStringTime(time[5]);
            // The summary is record bytes 27 to 90. The MAC then fills the remaining bytes 91 to
            // 122, up to the record size.
            byte[] summary = Arrays.copyOfRange(typeMsg, 27, 27 + 64);
            // 信息的概述
            String summaryStr = null;
            try {
                summaryStr = new String(summary, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            byte[] mac = Arrays.copyOfRange(typeMsg, 91, nCountSize);
            // 手表的mac地址
            String macStr = null;
            try {
                macStr = new String(mac, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //初始化这个报警对象
            AlarmMsgInfo alarmMsg = new AlarmMsgInfo();
            //数据封装
            alarmMsg.setType(type);
            alarmMsg.setTheme(themeStr);
            alarmMsg.setTime(timeStr);
            alarmMsg.setSummary(summaryStr);
            alarmMsg.setMac(macStr);
            //封装对象集合
            alarmMsgs.add(alarmMsg);
            //已解析的条数
            mnum = mnum + 1;
            //指定下次循环开始的位置
            i = i + nCountSize - 1 + 1;
        }
        // The list is empty when the count is zero or the buffer holds nothing past the nine
        // header bytes, because copyPacket pads such buffers to exactly 9 bytes.
        return alarmMsgs;
    }

    /**
     * 当数字小于10添0所用
     */
    private static String showStringTime(int time) {
        // Only values 0 to 9 get a leading zero, so 5 becomes "05" while 12 and a four-digit year
        // pass through unchanged.
        if (time < 10) {
            return "0" + time;
        } else {
            return String.valueOf(time);
        }
    }

    /**
     * 复制数据包，长度不足固定字段部分时补0
     */
    private static byte[] copyPacket(byte[] buffer, int size, int minLength) {
        // Arrays.copyOf zero-fills when the new length exceeds the buffer and truncates when it is
        // shorter, so the result is exactly max(size, minLength) bytes. When size is at least
        // minLength, bytes past size are dropped. A shorter packet is padded so that every fixed
        // offset up to minLength - 1 can be read without an index error. For example, size 20 with
        // minLength 54 yields 54 bytes, the last 34 of them zero.
        return Arrays.copyOf(buffer, Math.max(size, minLength));
    }


    /**
     * 说明：返回的个人信息返回对象
     *
     * @param buffer  返回的byte[]
     */
    public static UserInfo personalInfoAnalysis(byte[] buffer, int size) {
        //根据需要的对象创建一个新的数组
        byte[] data = copyPacket(buffer, size, 224);
        // The minimum of 224 bytes covers the last field read, the birthday day at offset 223. The
        // padded packet is logged in hex before parsing.
        Log.i("info", "data.length == " + data.length + "，data == " + Byte2HexUtil.byte2HexStr(data));
        //得到名字
        byte[] name = Arrays.copyOfRange(data, 7, 7 + 64);
        // The name is the 64 bytes at offsets 7 to 70. Sex, age, height and weight follow at 71 to
        // 74 as single bytes masked with 0xff, so each reads 0 to 255 rather than a signed value.
        String nameStr = null;
        try {
            nameStr = new String(name, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //能得到性别
        int sex = data[71] & 0xff;
        //得到年龄
        int age = data[72] & 0xff;
        //得到身高
        int height = data[73] & 0xff;
        //得到体重
        int weight = data[74] & 0xff;
        //得到头像信息
        byte[] headImg = Arrays.copyOfRange(data, 75, 75 + 128);
        // 头像地址
        String headImgStr = null;
        // The head image field is the 128 bytes at 75 to 202, decoded as UTF-8 text and trimmed
        // like the name.
        try {
            headImgStr = new String(headImg, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //log
        Log.i("info", "name[] == " + Byte2HexUtil.byte2HexStr(headImg));
        Log.i("info", "headImgStr == " + headImgStr);
        //得到手机号码
        byte[] phone = Arrays.copyOfRange(data, 203, 203 + 18);
        // The phone number is the 18 bytes at 203 to 220, right before the three birthday bytes.
        String phoneStr = null;
        try {
            phoneStr = new String(phone, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        //得到年月日，于一一赋值
        int year = data[221] + 1900;
        // The year is the signed byte at 221 plus 1900, so a raw 100 means 2000. Month and day at
        // 222 and 223 are taken as signed bytes without masking.
        int month = data[222];
        int day = data[223];


        //字符串拼装成日期格式
        String birthday = showStringTime(year) + "-" + showStringTime(month) + "-" + showStringTime(day);
        //封装个人信息
        //初始化这个个人信息对象
        UserInfo user = new UserInfo();
        // The birthday was built with showStringTime, which pads a month or day below 10 to two
        // digits but leaves the four-digit year as is.
        user.setName(nameStr);
        user.setSex(sex);
        user.setAge(age);
        user.setHeight(height);
        user.setWeight(weight);
        user.setImgPic(headImgStr);
        user.setPhone(phoneStr);
        user.setBirthday(birthday);

        //返回user
        return user;
    }

    /**
     * 说明：实时位置信息返回对象
     *
     * @param buffer 返回的字节数
     * @param size       读取的个数
     */
    public static PositionInfo realTtimePositionAnalysis(byte[] buffer, int size) {
        //得到所需要的字节对象
        byte[] data = copyPacket(buffer, size, 54);
        // The minimum of 54 bytes covers the last field, the GPS type at offset 53. In this packet
        // the MAC starts at offset 6, one byte earlier than in the history-track and last-position
        // replies.
        Log.i("info", "data == " + Byte2HexUtil.byte2HexStr(data));
        //得到mac
        byte[] mac = Arrays.copyOfRange(data, 6, 6 + 32);
        String macStr = null;
        try {
            macStr = new String(mac, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("info", "mac[] == " + Byte2HexUtil.byte2HexStr(mac));
        Log.i("info", "macStr == " + macStr);
        //得到经度
        byte[] mLon = Arrays.copyOfRange(data, 38, 38 + 4);
        // Longitude comes first here, at offsets 38 to 41, followed by latitude at 42 to 45. The
        // order is reversed in historyTrackAnalysis and getLastPositionAnalysis, so each method
        // must keep its own layout.
        long mLongitude = Byte2HexUtil.bytes2int(mLon);
        // Coordinates arrive as integer millionths of a degree: a raw 12345678 times 0.000001
        // gives 12.345678. retainNPositionDecimals returns text with six decimals, and that text
        // is parsed back to a double when it is stored.
        Log.i("info", "mLongitude == " + Byte2HexUtil.retainNPositionDecimals(mLongitude * 0.000001, 6));
        //得到纬度
        byte[] mLat = Arrays.copyOfRange(data, 42, 42 + 4);
        long mLatitude = Byte2HexUtil.bytes2int(mLat);
        Log.i("info", "mLatitude == " + Double.parseDouble(Byte2HexUtil.retainNPositionDecimals(mLatitude * 0.000001, 6)));
        //判断时间年月日时分秒
        int year = data[46];
        // Time bytes 46 to 51 hold year within the century through second. The same padded string
        // is built once for the log and again for the entity.
        int month = data[47];
        int day = data[48];
        int hour = data[49];
        int minute = data[50];
        int second = data[51];
        Log.i("info", "time == " + "20" + showStringTime(year) + "-" + showStringTime(month) + "-" + showStringTime(day) + " " + showStringTime(hour)
                + ":" + showStringTime(minute) + ":" + showStringTime(second));

        // Battery level at 52 and GPS type at 53 are signed single bytes. The energy value is
        // stored as its decimal string.
        int energy = data[52];
        int gpstype = data[53];
        Log.i("info", "energy == " + energy + ", gpstype = " + gpstype);

        //创建新对象
        PositionInfo position = new PositionInfo();
        //数据封装
        position.setWatchMac(macStr);
        position.setTime("20" + showStringTime(year) + "-" + showStringTime(month) + "-" + showStringTime(day) + " " + showStringTime(hour)
                + ":" + showStringTime(minute) + ":" + showStringTime(second));
        position.setmLongitude(Double.parseDouble(Byte2HexUtil.retainNPositionDecimals(mLongitude * 0.000001, 6)));
        position.setmLatitude(Double.parseDouble(Byte2HexUtil.retainNPositionDecimals(mLatitude * 0.000001, 6)));
        position.setEnergy(energy + "");
        position.setGpstype(gpstype);
        //返回对象
        return position;
    }

    /**
     * 说明：实时手表数据返回对象
     *
     * @param buffer      返回的字节数据信息
     */
    public static DataInfo realTtimeDataAnalysis(byte[] buffer, int size) {
        //分配字节数组
        byte[] data = copyPacket(buffer, size, 59);
        //mac地址
        byte[] mac = Arrays.copyOfRange(data, 6, 6 + 32);
        // The minimum of 59 bytes covers the last field, the minimum heart rate at offsets 57 and
        // 58. The MAC is bytes 6 to 37.
        String macStr = null;
        try {
            macStr = new String(mac, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        int energy = data[38];
        //步数
        byte[] step = Arrays.copyOfRange(data, 39, 39 + 2);
        // From offset 39 on, every metric is a two-byte field decoded by twoBytes2int. The fields
        // are steps, distance, calories, duration, heart rate, wrist temperature, deep sleep and
        // light sleep, then the heart-rate maximum and minimum.
        int steps = Byte2HexUtil.twoBytes2int(step);
        //距离
        byte[] distance = Arrays.copyOfRange(data, 41, 41 + 2);
        int distances = Byte2HexUtil.twoBytes2int(distance);
        //卡路里
        byte[] calorie = Arrays.copyOfRange(data, 43, 43 + 2);
        int calories = Byte2HexUtil.twoBytes2int(calorie);
        //运动时长
        byte[] durationTime = Arrays.copyOfRange(data, 45, 45 + 2);
        int durationTimes = Byte2HexUtil.twoBytes2int(durationTime);
        //心率
        byte[] heartR = Arrays.copyOfRange(data, 47, 47 + 2);
        // The wrist temperature that follows at 49 and 50 is scaled by 0.1 and cast to int, which
        // drops the fraction, so a raw 365 becomes 36.
        int heartRate = Byte2HexUtil.twoBytes2int(heartR);
        //体温
        int wristTemperature = (int) (Byte2HexUtil.twoBytes2int(Arrays.copyOfRange(data, 49, 49 + 2)) * 0.1);
        //深睡眠
        byte[] deepSleepTime = Arrays.copyOfRange(data, 51, 51 + 2);
        int deepSleepTimes = Byte2HexUtil.twoBytes2int(deepSleepTime);
        //浅睡眠
        byte[] lightSleepTime = Arrays.copyOfRange(data, 53, 53 + 2);
        // Light sleep is bytes 53 and 54. Total sleep is derived by adding light sleep to deep
        // sleep rather than read from the packet.
        int lightSleepTimes = Byte2HexUtil.twoBytes2int(lightSleepTime);
        //睡眠时间
        int sleepTimes = deepSleepTimes + lightSleepTimes;
        //心率最高值
        byte[] heartRMax = Arrays.copyOfRange(data, 55, 55 + 2);
        int heartRateMax = Byte2HexUtil.twoBytes2int(heartRMax);
        //心率最低值
        byte[] heartRMin = Arrays.copyOfRange(data, 57, 57 + 2);
        int heartRateMin = Byte2HexUtil.twoBytes2int(heartRMin);

        //创建新对象
        DataInfo dataInfo = new DataInfo();
        //封装给新创建的对象
        dataInfo.setWatchMac(macStr);
        // Fields are copied onto DataInfo one to one. This method sets no date or week, unlike
        // historyDataAnalysis.
        dataInfo.setSteps(steps);
        dataInfo.setDistances(distances);
        dataInfo.setCalories(calories);
        dataInfo.setDurationTimes(durationTimes);
        dataInfo.setHeartRate(heartRate);
        dataInfo.setWristTemperature(wristTemperature);
        dataInfo.setDeepSleepTimes(deepSleepTimes);
        dataInfo.setLightSleepTimes(lightSleepTimes);
        dataInfo.setSleepTimes(sleepTimes);
        dataInfo.setHeartRateMax(heartRateMax);
        dataInfo.setHeartRateMin(heartRateMin);
        //返回对象
        return dataInfo;
    }


    /**
     * 获取历史轨迹的返回分析
     */
    public static ArrayList<PositionInfo> historyTrackAnalysis(byte[] buffer, int nCount) {

        //位置信息存储集合
        ArrayList<PositionInfo> positions = new ArrayList<PositionInfo>();
        // The minimum of 44 bytes covers the header through the two-byte point count at 42 and 43.
        // The MAC is bytes 7 to 38, and the shared date is bytes 39 to 41.
        byte[] data = copyPacket(buffer, nCount, 44);
        //mac地址信息
        byte[] mac = Arrays.copyOfRange(data, 7, 7 + 32);
        String macStr = null;
        try {
            macStr = new String(mac, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //年月日
        int year = data[39];
        int month = data[40];
        int day = data[41];

        //个数总计
        byte[] nCountByte = Arrays.copyOfRange(data, 42, 42 + 2);
        // This is the point count the server reports. The one date above applies to every point,
        // and each point carries only its own time of day.
        int num = Byte2HexUtil.twoBytes2int(nCountByte);

        int mnum = 0;
        //数组的大小
        int nCountSize = 4 + 4 + 2 + 1;
        //通过一个下标来确定数组大小
        int i = 42 + 2;
        // Each point record is 11 bytes starting at offset 44: hour, minute, second, latitude (4)
        // and longitude (4).
        Log.e("info", "mnum=" + mnum + "," + "num=" + num + "," + "获取历史轨迹成功data.length=" + data.length);

        // Records are walked until the count is met or the offset leaves the data. A record cut
        // short at the end is zero-filled by copyOfRange.
        while (i < data.length && mnum < num) {
            byte[] point = Arrays.copyOfRange(data, i, i + nCountSize);
            //时
            int hour = point[0];
            //分
            int minute = point[1];
            //秒
            int second = point[2];
            //纬
            byte[] mLat = Arrays.copyOfRange(point, 3, 3 + 4);
            // Latitude comes before longitude in these records, the reverse of the live-position
            // packet. Both are integers in millionths of a degree, scaled by 0.000001 and kept to
            // six decimals.
            double mLatitude = Double.parseDouble(Byte2HexUtil.retainNPositionDecimals(Byte2HexUtil.bytes2int(mLat) * 0.000001, 6));
            //经
            byte[] mLon = Arrays.copyOfRange(point, 3 + 4, 3 + 4 + 4);
            long mLongitude = Byte2HexUtil.bytes2int(mLon);
            // A point is kept only when both coordinates are non-zero, but every point still
            // counts toward num, so a count of 5 with one zero point yields 4 positions.
            double mLongitudes = Double.parseDouble(Byte2HexUtil.retainNPositionDecimals(mLongitude * 0.000001, 6));

            //判断不为0
            if ((mLatitude != 0) && (mLongitudes != 0)) {
                //存储位置信息
                PositionInfo position = new PositionInfo();
                position.setWatchMac(macStr);
                // The timestamp combines the packet's shared date with this point's hour, minute
                // and second, each padded to two digits.
                position.setTime("20" + showStringTime(year) + "-" + showStringTime(month) + "-" + showStringTime(day) + " " + showStringTime(hour) + ":" + showStringTime(minute)
                        + ":" + showStringTime(second));
                position.setmLatitude(mLatitude);
                position.setmLongitude(mLongitudes);
                //添加上去
                positions.add(position);
            }
            mnum = mnum + 1;
            //指定下次循环开始的位置
            i = i + nCountSize - 1 + 1;
        }
        return positions;
    }

    /**
     * 接收到的消息的解析，并保存到本地数据库
     *
     * @param buffer 接收到的数据
     * @param nCount 数据的长度
     */
    public static String messageMsg(byte[] buffer, int nCount) {
        new ArrayList<>();
        // The minimum of 515 bytes covers the URL field ending at offset 514. The MAC is bytes 7
        // to 38, followed by six time bytes at 39 to 44.
        byte[] data = copyPacket(buffer, nCount, 515);
        //mac地址
        byte[] mac = Arrays.copyOfRange(data, 7, 7 + 32);
        String macStr = null;
        try {
            macStr = new String(mac, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //年月日
        int year = data[39];
        int month = data[40];
        int day = data[41];
        //时分秒
        int hour = data[42];
        int minute = data[43];
        int second = data[44];
        //日期
        String timeStr = "20" + showStringTime(year) + "-" + showStringTime(month) + "-" + showStringTime(day) + " " + showStringTime(hour) + ":" + showStringTime(minute)
                + ":" + showStringTime(second);
        //名称
        byte[] name = Arrays.copyOfRange(data, 45, 45 + 10);
        String nameStr = null;
        try {
            // Name (45 to 54), title (55 to 114) and content (115 to 314) are decoded as GB2312,
            // unlike the other text fields in this class. The URL at 315 to 514 is decoded as
            // UTF-8.
            nameStr = new String(name, "GB2312").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //标题
        byte[] title = Arrays.copyOfRange(data, 55, 55 + 60);
        String titleStr = null;
        try {
            titleStr = new String(title, "GB2312").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //内容
        byte[] content = Arrays.copyOfRange(data, 115, 115 + 200);
        String contentStr = null;
        try {
            contentStr = new String(content, "GB2312").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //url
        byte[] url = Arrays.copyOfRange(data, 315, 315 + 200);
        String urlStr = null;
        try {
            urlStr = new String(url, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //保存信息的类对象
        MessageMsgInfo messageMsgInfo = new MessageMsgInfo();
        //把获取到的数据存放到数据对象中去
        messageMsgInfo.setName(nameStr);
        messageMsgInfo.setTitle(titleStr);
        // Head image and sex are not in the packet. They come from the locally stored watch record
        // for this MAC, which is looked up once for each of the two fields.
        WatchInfoBiz watchBiz = new WatchInfoBiz(MyApplication.getInstance());
        messageMsgInfo.setHeadImg(watchBiz.getThisWatchInfo(macStr).getImgPic());
        messageMsgInfo.setContent(contentStr);
        messageMsgInfo.setTime(timeStr);
        messageMsgInfo.setUri(urlStr);
        messageMsgInfo.setMac(macStr);
        // New messages are stored unread, with the flag held as the string "false" rather than a
        // boolean.
        messageMsgInfo.setIsRead("false");
        // Once filled, the entity is inserted through MessageMsgBiz, and the method returns the
        // MAC rather than the entity.
        messageMsgInfo.setSex(watchBiz.getThisWatchInfo(macStr).getSex());
        //最终存储到本地数据库中去
        new MessageMsgBiz(MyApplication.getInstance()).addMessagMsgInfo(messageMsgInfo);
        //返回这个地址值
        return macStr;
    }


    /**
     * 说明：手表信息信息返回对象
     *
     * @param buffer  返回的字节数据信息
     * @param size      返回的数据大小
     */
    public static WatchInfo getWatchInfo(byte[] buffer, int size) {
        // The minimum of 102 bytes covers the connection name ending at offset 101. The locals are
        // declared up front and filled below in packet order.
        byte[] data = copyPacket(buffer, size, 102);
        String stepStr = null;
        int age = 0;
        String weightStr = null;
        int sex = 0;
        String heightStr = null;
        String phoneStr = null;
        String nameStr = null;
        String macStr = null;
        String birthday = null;
        byte connection = 0;
        String connectionName = null;

        //步长
        byte step = data[7];
        // The step length at offset 7 is a signed byte turned into decimal text, so raw values
        // 0x80 and above show as negative. Weight at 9 and height at 11 are masked with 0xff and
        // read 0 to 255.
        stepStr = String.valueOf(step);
        // 年龄
        age = data[8];
        // 体重
        int weight = data[9] & 0xff;
        weightStr = String.valueOf(weight);
        // 性别
        sex = data[10];
        // 身高
        int height = data[11] & 0xff;
        heightStr = String.valueOf(height);
        // 手机号码
        byte[] phone = Arrays.copyOfRange(data, 12, 12 + 18);
        // Phone bytes 12 to 29 are decoded with the platform default charset, unlike the explicit
        // UTF-8 used for the name (30 to 49) and the MAC (50 to 81).
        phoneStr = new String(phone).trim();
        // 名字
        byte[] name = Arrays.copyOfRange(data, 30, 30 + 20);
        try {
            nameStr = new String(name, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // mac地址
        byte[] mac = Arrays.copyOfRange(data, 50, 50 + 32);
        try {
            macStr = new String(mac, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 年
        int year = data[82] + 1900;
        // 月
        int month = data[83];
        // 日
        int day = data[84];

        // The birthday year is the signed byte at 82 plus 1900, with month and day at 83 and 84.
        // Only the month and day can gain zero padding.
        birthday = showStringTime(year) + "-" + showStringTime(month) + "-" + showStringTime(day);
        // Connection is a raw byte at 85, followed by a 16-byte connection name at 86 to 101.
        connection = data[85];
        byte[] con = Arrays.copyOfRange(data, 86, 86 + 16);
        try {
            connectionName = new String(con, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        WatchInfo watchinfo = new WatchInfo();
        watchinfo.setStep(stepStr);
        watchinfo.setAge(age);
        watchinfo.setBirthday(birthday);
        watchinfo.setWeight(weightStr);
        watchinfo.setSex(sex);
        watchinfo.setHeight(heightStr);
        watchinfo.setPhone(phoneStr);
        watchinfo.setName(nameStr);
        watchinfo.setGPSWatchMac(macStr);
        watchinfo.setConnection(connection);
        watchinfo.setConnectionName(connectionName);
        //将手表信息返回
        Log.e("infomacs", "watchinfo=" + "Step=" + watchinfo.getStep() + ","
                + "Weight=" + watchinfo.getWeight() + ","
                + "Height=" + watchinfo.getHeight() + ","
                + "birthday=" + birthday + ","
                + "connection=" + connection);

        return watchinfo;
    }


    /**
     * 说明：已经绑定的设备列表信息返回对象
     *
     * @param buffer 返回的字节数据信息
     * @param size       返回的字节数的大小
     */
    public static ArrayList<WatchInfo> getBindDevice(byte[] buffer, int size) {

        //存储 Mac 的集合
        ArrayList<WatchInfo> macs = new ArrayList<WatchInfo>();
        //手表的类型
        int type = 0;

        // Padding to 9 bytes lets the two-byte device count at offsets 7 and 8 be read even from a
        // short reply. When nothing follows the count, the loop runs zero times.
        byte[] data = copyPacket(buffer, size, 9);
        byte[] nCount = Arrays.copyOfRange(data, 7, 7 + 2);
        int num = Byte2HexUtil.twoBytes2int(nCount);
        Log.e("infomacs", "num == " + num);

        int mnum = 0;
        // Each device record is 33 bytes starting at offset 9: a 32-byte MAC followed by one type
        // byte.
        int nCountSize = 32 + 1;
        int i = 9;
        while (i < data.length && mnum < num) {
            byte[] mac = Arrays.copyOfRange(data, i, i + 32);
            //mac地址
            String macStr = null;
            try {
                macStr = new String(mac, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The type is read only when its byte lies inside the data, and is 0 otherwise. The
            // MAC slice needs no such guard because copyOfRange zero-fills past the end. For
            // example, 50 bytes with a count of 2 read one full record at 9 to 41. The second
            // record starts at 42, its MAC is partly zero-filled, and its type index 74 is out of
            // range, so it gets type 0.
            type = i + 32 < data.length ? data[i + 32] : 0;
            WatchInfo watch = new WatchInfo();
            watch.setGPSWatchMac(macStr);
            watch.setGPSWatchType(type);
            Log.e("infomacs", "watchinfo=" + "Type=" + watch.getGPSWatchType());
            macs.add(watch);
            //手表mac 数量
            mnum = mnum + 1;
            // Adding nCountSize - 1 + 1 moves i forward by exactly one record, here 33 bytes.
            // Every list loop in this class advances the same way.
            i = i + nCountSize - 1 + 1;
        }
        //返回 集合
        return macs;
    }

    /**
     * 说明：报警信息信息返回对象
     *
     * @param buffer 返回的字节数据信息
     * @param nCount      返回的字节数的大小
     */
    public static AlarmMsgInfo alarmMsg(byte[] buffer, int nCount) {
        //主题
        String themeStr = null;
        //数据
        byte[] data = copyPacket(buffer, nCount, 129);
        //mac地址
        byte[] mac = Arrays.copyOfRange(data, 6, 6 + 32);
        // The minimum of 129 bytes covers the summary ending at 128. The layout is MAC (6 to 37),
        // type (38), theme (39 to 58), time (59 to 64) and summary (65 to 128), which is the
        // heartbeat alarm record with the MAC moved to the front.
        String macStr = null;
        try {
            macStr = new String(mac, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //报警类型
        byte type = data[38];
        //主题
        byte[] theme = Arrays.copyOfRange(data, 39, 39 + 20);
        try {
            themeStr = new String(theme, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //报警时间
        byte[] time = Arrays.copyOfRange(data, 59, 59 + 6);
        String timeStr = "20" + showStringTime(time[0]) + "-" + showStringTime(time[1]) + "-" + showStringTime(time[2]) + " " + showStringTime(time[3])
                + ":" + showStringTime(time[4]) + ":" + showStringTime(time[5]);
        //概述
        byte[] summary = Arrays.copyOfRange(data, 65, 65 + 64);
        String summaryStr = null;
        try {
            summaryStr = new String(summary, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //新建这个报警对象
        AlarmMsgInfo alarmMsg = new AlarmMsgInfo();
        //封装这些数据
        alarmMsg.setType(type);
        // The type is stored from a signed byte, so codes 0x80 and above arrive as negative
        // numbers.
        alarmMsg.setTheme(themeStr);
        alarmMsg.setTime(timeStr);
        alarmMsg.setSummary(summaryStr);
        alarmMsg.setMac(macStr);
        //返回解析好的对象
        return alarmMsg;
    }

    /**
     * 说明：语音信息信息返回对象
     */
    public static ChatMsgEntity voiceMsg(byte[] buffer, int size) {
        String urlStr = null;
        String nameStr = null;
        String headImgStr = null;
        // The minimum of 310 bytes covers the sender's head image ending at offset 309. The padded
        // packet is logged in hex before parsing.
        byte[] data = copyPacket(buffer, size, 310);
        Log.i("info", "data == " + Byte2HexUtil.byte2HexStr(data));
        //发送者 MAC地址解析操作
        byte[] mac = Arrays.copyOfRange(data, 6, 6 + 32);
        String macStr = null;
        try {
            macStr = new String(mac, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("info", "mac[] == " + Byte2HexUtil.byte2HexStr(mac));
        Log.i("info", "macStr == " + macStr);
        byte time = data[38];
        //语音url地址的解析操作   url
        byte[] url = Arrays.copyOfRange(data, 38, 38 + 128);
        // The voice URL is the 128 bytes at 38 to 165. It is followed by the sender name at 166 to
        // 181 and the head image at 182 to 309, each trimmed of zero padding.
        try {
            urlStr = new String(url, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("info", "url[] == " + Byte2HexUtil.byte2HexStr(url));
        Log.i("info", "urlStr == " + urlStr);
        //发送者的名称
        byte[] name = Arrays.copyOfRange(data, 166, 166 + 16);
        try {
            nameStr = new String(name, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("info", "name[] == " + Byte2HexUtil.byte2HexStr(name));
        Log.i("info", "nameStr == " + nameStr);
        //发送者头像的解析 字符串
        byte[] headImg = Arrays.copyOfRange(data, 182, 182 + 128);
        try {
            headImgStr = new String(headImg, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.i("info", "headImg[] == " + Byte2HexUtil.byte2HexStr(headImg));
        Log.i("info", "headImgStr == " + headImgStr);

        //消息封装
        //保存信息的类对象
        ChatMsgEntity voiceMsg = new ChatMsgEntity();
        //聊天主要数据
        voiceMsg.setSummary(urlStr);
        // The voice URL is carried in the chat entity's summary field. Only summary, MAC, watch
        // name and head image are set here.
        voiceMsg.setMac(macStr);
        //保存手表发送者信息
        voiceMsg.setWatchName(nameStr);
        voiceMsg.setWatchHeadImg(headImgStr);
        // Every decoded voice message is also written through CrashHandlerDB.LogDB, using the
        // entity's toString.
        CrashHandlerDB.LogDB("TCPArrayAnalysis下发的语音：" + voiceMsg.toString());

        return voiceMsg;
    }

    /**
     * @Description 历史数据的返回分析
     */
    public static ArrayList<DataInfo> historyDataAnalysis(byte[] buffer, int size) {

        //新建一个集合
        ArrayList<DataInfo> dataInfos = new ArrayList<DataInfo>();

        byte[] data = copyPacket(buffer, size, 9);
        Log.i("info", "data == " + Byte2HexUtil.byte2HexStr(data));
        byte[] nCount = Arrays.copyOfRange(data, 7, 7 + 2);
        // The record count is the two bytes at offsets 7 and 8, and the records begin at 9.
        int num = Byte2HexUtil.twoBytes2int(nCount);

        int mnum = 0;
        // Each daily record is 28 bytes: date (3), steps (4), distance (4), calories (4), duration
        // (2), heart rate, maximum and minimum (1 each), four temperature readings (4), light
        // sleep (2) and deep sleep (2).
        int nCountSize = 3 + 4 + 4 + 4 + 2 + 1 + 1 + 1 + 4 + 2 + 2;
        int i = 9;
        while (i < data.length && mnum < num) {
            byte[] dataMsg = Arrays.copyOfRange(data, i, i + nCountSize);
            Log.i("info", "dateMsg == " + Byte2HexUtil.byte2HexStr(dataMsg));
            // 年
            int year = dataMsg[0] + 2000;
            // 月
            int month = dataMsg[1];
            // 日
            int day = dataMsg[2];
            // 用字符串显示日期
            String dateStr = year + "-" + month + "-" + day;
            // The year is the first record byte plus 2000. The date text is year-month-day without
            // zero padding and is passed to CalendarUtil.getWeekForDay, whose text result is
            // parsed as an int weekday.
            Log.i("info", "dateStr == " + dateStr);
            //根据日期求的星期几
            int week = Integer.parseInt((CalendarUtil.getWeekForDay(dateStr)));
            // 步数
            byte[] step = Arrays.copyOfRange(dataMsg, 3, 3 + 4);
            // Steps, distance and calories are four-byte fields decoded by bytes2int. Duration is
            // a two-byte field decoded by twoBytes2int.
            int steps = Byte2HexUtil.bytes2int(step);
            Log.i("info", "step[] == " + Byte2HexUtil.byte2HexStr(step));
            Log.i("info", "steps == " + steps);
            // 距离
            byte[] distance = Arrays.copyOfRange(dataMsg, 7, 7 + 4);
            int distances = Byte2HexUtil.bytes2int(distance);
            Log.i("info", "distance[] == " + Byte2HexUtil.byte2HexStr(distance));
            Log.i("info", "distances == " + distances);
            // 卡路里
            byte[] calorie = Arrays.copyOfRange(dataMsg, 11, 11 + 4);
            int calories = Byte2HexUtil.bytes2int(calorie);
            Log.i("info", "calorie[] == " + Byte2HexUtil.byte2HexStr(calorie));
            Log.i("info", "calories == " + calories);
            // 时间
            byte[] durationTime = Arrays.copyOfRange(dataMsg, 15, 15 + 2);
            int durationTimes = Byte2HexUtil.twoBytes2int(durationTime);
            Log.i("info", "durationTime[] == " + Byte2HexUtil.twoBytes2int(durationTime));
            Log.i("info", "durationTimes == " + durationTimes);
            // 心率
            byte heartRate = dataMsg[17];
            // Heart rate, its maximum and its minimum are single signed bytes, stored without
            // masking.
            Log.i("info", "heartRate == " + heartRate);
            // 心率最大
            byte heartRateMax = dataMsg[18];
            Log.i("info", "heartRateMax == " + heartRateMax);
            // 心率最小
            byte heartRateMin = dataMsg[19];
            Log.i("info", "heartRateMin == " + heartRateMin);
            // 体温
            int wristTemperature0 = dataMsg[20];
            Log.i("info", "wristTemperature0 == " + wristTemperature0);
            int wristTemperature1 = dataMsg[21];
            Log.i("info", "wristTemperature1 == " + wristTemperature1);
            int wristTemperature2 = dataMsg[22];
            Log.i("info", "wristTemperature2 == " + wristTemperature2);
            int wristTemperature3 = dataMsg[23];
            Log.i("info", "wristTemperature3 == " + wristTemperature3);


            int wristTemperature = 0;
            int sum = 0;
            int num1 = 0;
            // Max and min start from the first non-zero reading in slot order 0 to 3, or from slot
            // 3 when every slot is zero. As a result, a zero reading never becomes the max or min
            // unless all four readings are zero.
            int wristTemperatureMax = wristTemperature0 != 0 ? wristTemperature0 : wristTemperature1 != 0 ? wristTemperature1 : wristTemperature2 != 0 ? wristTemperature2 : wristTemperature3;
            int wristTemperatureMin = wristTemperatureMax;

            // 只统计不为0的体温值
            if (wristTemperature0 != 0) {
                // Only non-zero readings are summed and counted. For example, readings 36, 0, 37
                // and 38 give a sum of 111 over 3 readings, an average of 37, a max of 38 and a
                // min of 36.
                sum = sum + wristTemperature0;
                num1 = num1 + 1;
            }

            if (wristTemperature1 != 0) {
                sum = sum + wristTemperature1;
                num1 = num1 + 1;
                if (wristTemperature1 > wristTemperatureMax) {
                    wristTemperatureMax = wristTemperature1;
                }
                if (wristTemperature1 < wristTemperatureMin) {
                    wristTemperatureMin = wristTemperature1;
                }
            }
            if (wristTemperature2 != 0) {
                sum = sum + wristTemperature2;
                num1 = num1 + 1;
                if (wristTemperature2 > wristTemperatureMax) {
                    wristTemperatureMax = wristTemperature2;
                }
                if (wristTemperature2 < wristTemperatureMin) {
                    wristTemperatureMin = wristTemperature2;
                }
            }
            if (wristTemperature3 != 0) {
                sum = sum + wristTemperature3;
                num1 = num1 + 1;
                if (wristTemperature3 > wristTemperatureMax) {
                    wristTemperatureMax = wristTemperature3;
                }
                if (wristTemperature3 < wristTemperatureMin) {
                    wristTemperatureMin = wristTemperature3;
                }
            }
            // The guard leaves the average at 0 when all four readings are zero. Integer division
            // truncates, so readings 36 and 37 average to 36.
            if (num1 != 0) {
                wristTemperature = sum / num1;
            }

            // 浅睡眠时长
            byte[] lightSleepTime = Arrays.copyOfRange(dataMsg, 24, 24 + 2);
            // Light sleep is at record bytes 24 and 25 and deep sleep at 26 and 27, the reverse of
            // their order in the live data packet.
            int lightSleepTimes = Byte2HexUtil.twoBytes2int(lightSleepTime);
            Log.i("info", "lightSleepTime[] == " + Byte2HexUtil.twoBytes2int(lightSleepTime));
            Log.i("info", "lightSleepTime == " + lightSleepTimes);
            // 深睡眠时长
            byte[] deepSleepTime = Arrays.copyOfRange(dataMsg, 26, 26 + 2);
            int deepSleepTimes = Byte2HexUtil.twoBytes2int(deepSleepTime);
            Log.i("info", "deepSleepTime[] == " + Byte2HexUtil.twoBytes2int(deepSleepTime));
            Log.i("info", "deepSleepTimes == " + deepSleepTimes);
            // 睡眠总时长
            int sleepTimes = lightSleepTimes + deepSleepTimes;

            DataInfo dataInfo = new DataInfo();
            // The MAC comes from the application's current watch, not from the packet, so every
            // record is tagged with whichever watch is current when parsing runs.
            dataInfo.setWatchMac(MyApplication.getInstance().getCurrentWatch().getGPSWatchMac());
            dataInfo.setDate(dateStr);
            dataInfo.setYear(year);
            dataInfo.setMonth(month);
            dataInfo.setDay(day);
            dataInfo.setWeek(week);
            dataInfo.setSteps(steps);
            dataInfo.setDistances(distances);
            dataInfo.setCalories(calories);
            dataInfo.setDurationTimes(durationTimes);
            dataInfo.setSleepTimes(sleepTimes);
            dataInfo.setDeepSleepTimes(deepSleepTimes);
            dataInfo.setLightSleepTimes(lightSleepTimes);
            dataInfo.setHeartRate(heartRate);
            dataInfo.setHeartRateMax(heartRateMax);
            dataInfo.setHeartRateMin(heartRateMin);
            dataInfo.setWristTemperature(wristTemperature);
            dataInfo.setWristTemperatureMax(wristTemperatureMax);
            dataInfo.setWristTemperatureMin(wristTemperatureMin);

            dataInfos.add(dataInfo);


            mnum = mnum + 1;
            i = i + nCountSize - 1 + 1;
        }
        return dataInfos;
    }

    /**
     * @Description 围栏报警数据分析
     */
    public static PositionInfo fenceAlarmMsg(byte[] buffer, int nCount) {
        //分配字节数组
        byte[] data = copyPacket(buffer, nCount, 46);
        //MAC地址
        byte[] mac = Arrays.copyOfRange(data, 6, 6 + 32);
        // The minimum of 46 bytes covers the MAC (6 to 37), longitude (38 to 41) and latitude (42
        // to 45). This reply carries no time, battery or GPS type.
        String macStr = null;
        try {
            macStr = new String(mac, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //经
        byte[] mLon = Arrays.copyOfRange(data, 38, 38 + 4);
        long mLongitude = Byte2HexUtil.bytes2int(mLon);
        //纬
        byte[] mLat = Arrays.copyOfRange(data, 42, 42 + 4);
        long mLatitude = Byte2HexUtil.bytes2int(mLat);
        //位置对象
        PositionInfo fenceMsg = new PositionInfo();
        // Both coordinates are integers in millionths of a degree. They are scaled by 0.000001 and
        // formatted to six decimals before being parsed back to double.
        fenceMsg.setWatchMac(macStr);
        fenceMsg.setmLongitude(Double.parseDouble(Byte2HexUtil.retainNPositionDecimals(mLongitude * 0.000001, 6)));
        fenceMsg.setmLatitude(Double.parseDouble(Byte2HexUtil.retainNPositionDecimals(mLatitude * 0.000001, 6)));
        //封装返回
        return fenceMsg;
    }

    /**
     * 说明：最后一次的位置信息分析返回对象
     *
     * @param buffer 返回的字节数据信息
     * @param nCount      返回的字节数的大小
     */
    public static PositionInfo getLastPositionAnalysis(byte[] buffer, int nCount) {
        //得到返回的数据
        byte[] data = copyPacket(buffer, nCount, 55);
        //进行分析
        byte[] mac = Arrays.copyOfRange(data, 7, 7 + 32);
        // The minimum of 55 bytes covers the GPS type at 54. The MAC is 7 to 38, and the six time
        // bytes are 39 to 44.
        String macStr = null;
        try {
            macStr = new String(mac, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //得到时间
        byte[] time = Arrays.copyOfRange(data, 39, 39 + 6);
        //封装时间
        String timeStr = "20" + showStringTime(time[0]) + "-" + showStringTime(time[1]) + "-" + showStringTime(time[2]) + " " + showStringTime(time[3])
                + ":" + showStringTime(time[4]) + ":" + showStringTime(time[5]);
        //经纬位置
        byte[] mLat = Arrays.copyOfRange(data, 45, 45 + 4);
        // Latitude precedes longitude here (45 to 48, then 49 to 52). This matches the
        // history-track points but not the live-position packet.
        long mLatitude = Byte2HexUtil.bytes2int(mLat);

        byte[] mLon = Arrays.copyOfRange(data, 49, 49 + 4);
        long mLongitude = Byte2HexUtil.bytes2int(mLon);
        //保存电量
        int energy = data[53];
        //保存gps类型
        int gpstype = data[54];
        // Battery at 53 and GPS type at 54 are signed bytes, as in the live-position reply but one
        // offset later.
        Log.i("info", "energy == " + energy + ", gpstype = " + gpstype);
        //添加到对象进行管理
        //保存最后一次手表位置的类
        PositionInfo position = new PositionInfo();
        //数据添加
        position.setWatchMac(macStr);
        position.setTime(timeStr);
        position.setmLatitude(Double.parseDouble(Byte2HexUtil.retainNPositionDecimals(mLatitude * 0.000001, 6)));
        position.setmLongitude(Double.parseDouble(Byte2HexUtil.retainNPositionDecimals(mLongitude * 0.000001, 6)));
        position.setEnergy(energy + "");
        position.setGpstype(gpstype);
        //返回该对象
        return position;
    }


    /**
     * @Description:得到添加的好友的列表信息
     */
    public static ArrayList<FriendInfo> getFriendInfos(byte[] buffer,
                                                       int size) {
        String nameStr = null;
        String phoneStr = null;
        ArrayList<FriendInfo> datas = new ArrayList<>();

        byte[] data = copyPacket(buffer, size, 8);
        // The friend count is the single signed byte at offset 7, so at most 127 records are read.
        // Records start at 8 because there is no two-byte count here.
        int num = data[7];
        Log.e("info", "num == " + num);

        int mnum = 0;
        // Each friend record is 52 bytes: a 4-byte ID decoded by bytes2int, a 16-byte name and a
        // 32-byte phone.
        int nCountSize = 4 + 16 + 32;
        int i = 8;
        // This is the same bounded walk as the other lists: it stops at the count or at the data
        // end, and a cut-off final record is zero-filled.
        while (i < data.length && mnum < num) {
            byte[] record = Arrays.copyOfRange(data, i, i + nCountSize);
            byte[] fid = Arrays.copyOfRange(record, 0, 4);
            int fidInt = Byte2HexUtil.bytes2int(fid);

            byte[] name = Arrays.copyOfRange(record, 4, 4 + 16);
            try {
                nameStr = new String(name, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            byte[] phone = Arrays.copyOfRange(record, 4 + 16, 4 + 16 + 32);
            try {
                phoneStr = new String(phone, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            FriendInfo friendInfo = new FriendInfo();
            friendInfo.setFriendID(fidInt);
            friendInfo.setFriendName(nameStr);
            friendInfo.setFriendPhone(phoneStr);
            Log.e("info", "friendInfo=" + friendInfo.toString());
            datas.add(friendInfo);

            mnum = mnum + 1;
            i = i + nCountSize - 1 + 1;
        }
        return datas;
    }

    /**
     * @Description:得到群列表信息
     */
    public static ArrayList<GroupInfo> getGroupInfos(byte[] buffer, int size) {

        int members = 0;
        String nameStr = null;
        ArrayList<GroupInfo> datas = new ArrayList<>();

        byte[] data = copyPacket(buffer, size, 8);
        int num = data[7];
        Log.e("info", "num == " + num);

        int mnum = 0;
        // Group records are 37 bytes: a 4-byte ID, a 32-byte name and a one-byte member count at
        // record offset 36.
        int nCountSize = 4 + 32 + 1;
        int i = 8;
        while (i < data.length && mnum < num) {
            byte[] record = Arrays.copyOfRange(data, i, i + nCountSize);
            byte[] gid = Arrays.copyOfRange(record, 0, 4);
            int gidInt = Byte2HexUtil.bytes2int(gid);

            byte[] name = Arrays.copyOfRange(record, 4, 4 + 32);
            try {
                nameStr = new String(name, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The member count is a signed byte, so values 0x80 and above are stored as negative.
            members = record[4 + 32];

            GroupInfo info = new GroupInfo();
            info.setGroupID(gidInt);
            info.setGroupName(nameStr);
            info.setFriendNum(members);
            Log.e("info", "info=" + info.toString());
            datas.add(info);

            mnum = mnum + 1;
            i = i + nCountSize - 1 + 1;
        }

        return datas;
    }

    /**
     * @Description: 得到群好友列表信息
     */

    public static ArrayList<FriendInfo> getGroupFriendInfos(byte[] buffer,
                                                            int size) {
        int friendSex = 0;
        String nameStr = null;
        ArrayList<FriendInfo> datas = new ArrayList<FriendInfo>();

        byte[] data = copyPacket(buffer, size, 8);
        int num = data[7];
        Log.e("info", "num == " + num);

        int mnum = 0;
        // Group-member records are 21 bytes: a 4-byte ID, a 16-byte name and a sex byte at record
        // offset 20. The count is the signed byte at 7, as in getFriendInfos.
        int nCountSize = 4 + 16 + 1;
        int i = 8;
        while (i < data.length && mnum < num) {
            byte[] record = Arrays.copyOfRange(data, i, i + nCountSize);
            byte[] fid = Arrays.copyOfRange(record, 0, 4);
            int fidInt = Byte2HexUtil.bytes2int(fid);

            byte[] name = Arrays.copyOfRange(record, 4, 4 + 16);
            try {
                nameStr = new String(name, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            friendSex = record[4 + 16];

            FriendInfo friendInfo = new FriendInfo();
            friendInfo.setFriendID(fidInt);
            friendInfo.setFriendName(nameStr);
            friendInfo.setFriendSex(friendSex);
            Log.e("info", "friendInfo=" + friendInfo.toString());
            datas.add(friendInfo);

            mnum = mnum + 1;
            i = i + nCountSize - 1 + 1;
        }
        return datas;
    }

    /**
     * @Description 获取充电信息
     */
    public static String getChargeInfo(byte[] buffer, int size) {
        String text = null;
        byte[] data = copyPacket(buffer, size, 7);
        // The text is read as 256 bytes from offset 7. Padding to at least 7 bytes keeps that
        // start index valid, and copyOfRange zero-fills whatever the reply lacks, so a reply with
        // no text gives an empty string after trim.
        byte[] t = Arrays.copyOfRange(data, 7, 7 + 256);
        try {
            text = new String(t, "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * @Description 获取手表电话本
     */
    public static ArrayList<Person> getPhoneBooks(byte[] buffer, int nCount) {

        String nameStr = null;
        String phoneStr = null;

        ArrayList<Person> datas = new ArrayList<Person>();

        // A minimum of 0 imposes no padding, so the copy is exactly size bytes.
        byte[] data = copyPacket(buffer, nCount, 0);
        // The entry count comes from the length rather than a header: (length - 9) / 34, truncated
        // toward zero. For example, 77 bytes give 2 entries. Any length below 43 gives 0,
        // including lengths under 9, where the small negative numerator still divides to 0.
        int num = (data.length - 9) / 34;
        Log.e("info", "num == " + num);

        int mnum = 0;
        int nCountSize = 16 + 18;
        // Entries start at offset 8, and each is 34 bytes: a 16-byte name followed by an 18-byte
        // phone. With 77 bytes, the two entries sit at 8 to 41 and 42 to 75.
        int i = 8;
        while (i < data.length && mnum < num) {
            byte[] name = Arrays.copyOfRange(data, i, i + 16);
            try {
                nameStr = new String(name, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            byte[] phone = Arrays.copyOfRange(data, i + 16, i + 16 + 18);
            try {
                phoneStr = new String(phone, "UTF-8").trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Person person = new Person();
            person.setName(nameStr);
            person.setPhone(phoneStr);
            Log.e("info", "person=" + person.toString());
            datas.add(person);

            mnum = mnum + 1;
            i = i + nCountSize - 1 + 1;
        }
        return datas;
    }
}
