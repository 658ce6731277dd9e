/*
 * Defines and creates the app's local SQLite database through Android's SQLiteOpenHelper. The
 * framework calls onCreate once, when the database file does not exist yet. onCreate builds every
 * table, adds triggers that copy renamed names and pictures into message rows or replace rows with
 * duplicate keys, and seeds five placeholder rows each in the clock and medicine tables. Public
 * static fields hold the table names that onCreate puts into its SQL and that other code can use
 * to address the tables. deleteTableDatas empties the chat and charge tables inside one
 * transaction.
 */
package com.bralara.gpswatchtracker.libs.database.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库的创建和更新
 *
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /***
     * 宝贝信息表（已添手表信息）
     */
    public static String watchInfoTab = "watchInfoTab";
    /**
     * User account table; its email column is the key that the chat-message triggers in onCreate
     * match on, so chat rows follow a user's name and picture changes.
     */
    public static String userInfoTab = "userInfoTab";
    /***
     * 电话本信息表（已添手表信息）
     */
    public static String phoneBookTab = "phoneBookTab";

    /***
     * 闹钟信息表
     */
    public static String clockInfoTab = "clockInfoTab";

    /***
     * 消息信息表
     */
    public static String alarmMsgTab = "alarmMsgTab";

    /***
     * 自定义宝贝实时位置信息表
     */
    public static String realTimePositionInfoTab = "realTimePositionInfoTab";

    /***
     * 聊天信息表
     */
    public static String chatMsgTab = "chatMsgTab";

    /***
     * 设置信息信息表
     */
    public static String settingInfoTab = "settingInfoTab";

    /***
     * 运动历史数据信息表
     */
    public static String motionDataTab = "motionDataTab";
    /***
     * 电子围栏信息表
     */
    public static String fenceInfoTab = "fenceInfoTab";

    /***
     * 消息信息表
     */
    public static String messageMsgTab = "messageMsgTab";


    /***
     * 分组信息表
     */
    public static String groupInfoTab = "groupInfoTab";


    /***
     * 好友信息表
     */
    public static String friendInfoTab = "friendInfoTab";


    /**
     * Group-member table that stores group and friend columns together in one row, alongside the
     * separate group and friend tables.
     */
    public static String groupFriendInfoTab = "groupFriendInfoTab";


    /**
     * Charging-status table; deleteTableDatas empties it together with the chat table.
     */
    public static String chargeInfoTab = "chargeInfoTab";

    /**
     * Medicine reminder table; onCreate seeds it with five fixed rows whose _id values are 0 to 4.
     */
    public static String medicineInfoTab = "medicineInfoTab";

    /**
     * Opens a database with a fixed file name at schema version 4 and a null cursor factory, which
     * means the default cursors; onCreate runs only when that file is first created by a
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBOpenHelper(Context context) {
        //name为所创建表的库名
        super(context, "ZETGPSWatch.db", null, 4);
    }

    /**
     * 创建所有数据表、触发器，并写入闹钟和吃药提醒的默认记录
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // One ContentValues object is reused for all ten seed inserts; each put replaces the value
        // stored under the same key, so later rows overwrite earlier values instead of adding to
        // them.
        ContentValues contentValues = new ContentValues();

        //创建手表信息表
        //imgPic 头像, name 名称, sex 性别, age 年龄, step 计步目标, height 身高, weight 体重, phone 电话号码 , birthday 生日
        //GPSWatchType 手表类型,0：大拇指,1：牙签, GPSWatchMac 手表mac, isBind 是否绑定, idcard 身份证, place 设备来源
        db.execSQL("create table " + watchInfoTab + "(_id integer primary key autoincrement,imgPic text,name text not null,sex integer,age integer,step text,height text,weight text,phone text,birthday text,connection text,connectionName text,GPSWatchType integer,GPSWatchMac text unique,isBind text,idcard text,place text)");

        //创建用户信息表
        //email 账号, pwd 密码, deviceIndex 设备索引, imgPic 头像, name 名称, sex 性别, age 年龄, birthday 生日, height 身高, weight 体重, phone 电话号码
        db.execSQL("create table " + userInfoTab + "(_id integer primary key autoincrement,email text,pwd text,deviceIndex integer,imgPic text,name text,sex integer,age integer,birthday text,height integer,weight integer,phone text)");

        //电话本信息表
        db.execSQL("create table " + phoneBookTab + "(_id integer primary key autoincrement,imgPic text,name text,GPSWatchMac text,phone text unique)");

        //闹钟信息
        db.execSQL("create table " + clockInfoTab + "(_id integer primary key,week integer,hour integer,minute integer,clockName text)");
        // Seeds five clock slots with explicit ids 0 to 4; _id is a plain integer primary key
        // without autoincrement, so these fixed ids are stored as given. week, hour and minute are
        // 0, and clockName is never put, so it is null in every seeded row.
        contentValues.put("_id", 0);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and this
        // return value is not checked.
        db.insert(clockInfoTab, null, contentValues);
        contentValues.put("_id", 1);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        db.insert(clockInfoTab, null, contentValues);
        contentValues.put("_id", 2);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        db.insert(clockInfoTab, null, contentValues);
        contentValues.put("_id", 3);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        db.insert(clockInfoTab, null, contentValues);
        contentValues.put("_id", 4);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        db.insert(clockInfoTab, null, contentValues);


        //消息信息表
        //mac 手表, type, 0：SOS，1:低电告警 ,2:围栏告警,3:状态通知
        db.execSQL("create table " + alarmMsgTab + "(_id integer primary key autoincrement,name text,headImg text,type integer,theme text,time text,summary text,mac text)");
        // When a watch's name is updated, the trigger copies the new name into every alarm message
        // whose mac equals that watch's GPSWatchMac. It fires whenever the UPDATE sets the name
        // column, even if the value is unchanged.
        db.execSQL("create trigger trigger_name_" + alarmMsgTab + " after update of name on " + watchInfoTab + " for each row begin update " + alarmMsgTab + " set name = new.name " + "where mac = new.GPSWatchMac; end");
        // Same as the name trigger, but copies a changed imgPic into headImg for that watch's
        // alarm messages.
        db.execSQL("create trigger trigger_headImg_" + alarmMsgTab + " after update of imgPic on " + watchInfoTab + " for each row begin update " + alarmMsgTab + " set headImg = new.imgPic " + "where mac = new.GPSWatchMac; end");

        //在SQLite中创建位置信息表，watchMac 手表mac, time 位置时间, mLatitude 纬度, mLongitude 经度
        db.execSQL("create table positionInfoTab(_id integer primary key autoincrement,watchMac text,time text,mLatitude double,mLongitude double)");
        // Second position table, named by a literal rather than a field. Its time column is
        // declared Long, which SQLite gives numeric affinity, unlike the text time in
        // positionInfoTab, and it has no duplicate-replacing trigger.
        db.execSQL("create table WatchpositionTab(_id integer primary key autoincrement,watchMac text,time Long,mLatitude double,mLongitude double)");

        // Keeps at most one row per (watchMac, time) pair. Example: if a row (A, T) exists and (A,
        // T) is inserted again, the trigger first deletes the old row and then the insert
        // proceeds. The result is one row with the new coordinates and a new, larger autoincrement
        // _id.
        db.execSQL("create trigger trigger_position before insert on positionInfoTab for each row when new.time in (select time from " +
                "positionInfoTab where watchMac = new.watchMac) begin delete from positionInfoTab where watchMac = " +
                "new.watchMac and time = new.time;end");

        /***
         * 在SQLite中创建实时位置信息表
         *
         * energy 电量，gpstype 模式
         */
        db.execSQL("create table " + realTimePositionInfoTab + "(_id integer primary key autoincrement,watchMac text,time " +
                "DATETIME,mLatitude double,mLongitude double" + "" + ",energy integer,gpstype integer)");

        //在SQLite中创建聊天信息表，userName 用户名称, userHeadImg 用户头像, watchName 宝贝名称, watchHeadImg 宝贝头像, mac 宝贝mac地址, type 消息类型, time 时间
        //0：发送，1：给用户，2：发送自动回复信息，3：重发信息, isRead 是否已读, isSendSuccess 是否发送成功, isComMeg 是否是用户发的信息
        db.execSQL("create table " + chatMsgTab + "(_id integer primary key autoincrement,email text,userName text,userHeadImg text,watchName text,watchHeadImg text,type integer,theme text,time text,summary text unique,mac text,isRead integer,isSendSuccess integer,isComMeg integer)");
        // Updating a user's name copies it into userName on every chat row with the same email.
        db.execSQL("create trigger trigger_userName_" + chatMsgTab + " after update of name on " + userInfoTab + " for each row begin update " + chatMsgTab + " set userName = new.name " + "where email = new.email; end");
        // Updating a user's imgPic copies it into userHeadImg on the chat rows with the same
        // email.
        db.execSQL("create trigger trigger_userHeadImg_" + chatMsgTab + " after update of imgPic on " + userInfoTab + " for each row begin update " + chatMsgTab + " set userHeadImg = new.imgPic " + "where email = new.email; end");

        //设置信息表
        //disturbingSwitch 勿扰开关(开，关), hour_pv_start 勿扰开始时, minute_pv_start 勿扰开始分, hour_pv_end 勿扰结束时, minute_pv_end 勿扰结束分
        //positionTime 正常定位时间, lowBattery 计步时间, fenceTime 围栏定位时间, workPattern 定位模式,0：正常模式，1：省电模式, phone1 联系人1, phone2 联系人2, phone3 联系人3
        //lowBatterySwitch 低电量提醒开关(开，关), lossSwitch 掉线提醒开关(开，关), sosSwitch sos开关(开，关), fenceSwitch 电子围栏开关(开，关)
        db.execSQL("create table " + settingInfoTab + "(_id integer primary key autoincrement,watchMac text unique,disturbingSwitch integer,hour_pv_start integer,minute_pv_start integer,hour_pv_end integer,minute_pv_end integer,positionTime integer,lowBattery integer,lowBatteryTime integer,fenceTime integer,workPattern integer,phone1 text,phone2 text,phone3 text,lowBatterySwitch integer,lossSwitch integer,sosSwitch integer,fenceSwitch integer,stepTarget integer,outsit_week integer,outsit_hour_pv_start integer,outsit_minute_pv_start integer,outsit_hour_pv_end integer,outsit_minute_pv_end integer,outsit_timelag integer,movingTargetSwitch integer,lowVoltageSwitch integer,smsReminderSwitch integer,bleLossSwitch integer,drinkSwitch integer,outsitSwitch integer)");

        //运动历史数据信息表
        db.execSQL("create table " + motionDataTab + "(_id integer primary key autoincrement," +
                "watchMac text," +
                "date DATETIME," +
                "year integer," +
                "month integer," +
                "day integer," +
                "week integer," +
                "steps integer," +
                "distances integer," +
                "calories integer," +
                "durationTimes integer," +
                "heartRate integer," +
                "heartRateMax integer," +
                "heartRateMin integer," +
                "wristTemperature integer," +
                "wristTemperatureMax integer," +
                "wristTemperatureMin integer," +
                "sleepTimes integer," +
                "deepSleepTimes integer," +
                "lightSleepTimes integer)");
        // Replaces rather than duplicates a day's motion record. Before an insert, any existing
        // row with the same watchMac and date is deleted, so each (watchMac, date) pair has one
        // row holding the latest values.
        db.execSQL("create trigger trigger_data before insert on " + motionDataTab + " for each row when new.date in (select date from " +
                motionDataTab + " where watchMac = new.watchMac) begin delete from " + motionDataTab + " where watchMac = " +
                "new.watchMac and date = new.date;end");

        // Real-time counterpart of the motion table, named by a literal. It has no max/min
        // heart-rate or temperature columns and no trigger, so repeated dates are kept as separate
        // rows.
        db.execSQL("create table realTimeDataTab(_id integer primary key autoincrement," +
                "watchMac text," +
                "date DATETIME," +
                "year integer," +
                "month integer," +
                "day integer," +
                "week integer," +
                "steps integer," +
                "distances integer," +
                "calories integer," +
                "durationTimes integer," +
                "heartRate integer," +
                "wristTemperature integer," +
                "sleepTimes integer," +
                "deepSleepTimes integer," +
                "lightSleepTimes integer)");

        //电子围栏信息表
        //GPSWatchMac 手表mac, mLatitude 坐标的纬度经度, mLongitude 坐标的纬度经度, radius 半径, zoomLevel 地图缩放等级
        db.execSQL("create table " + fenceInfoTab + "(_id integer primary key autoincrement,GPSWatchMac text,mLatitude double,mLongitude double,radius integer,zoomLevel float)");

        //消息信息表
        //name 名称, headImg 图片路径, title 标题, content 内容, uri url路径, time 时间, mac 手表mac, isRead 是否已读, sex 查询方式
        db.execSQL("create table " + messageMsgTab + "(_id integer primary key autoincrement,name text,headImg text,title text,content text,uri text,time text,mac text,isRead text,sex integer)");

        //分组信息表
        //GPSWatchMac 手表mac, imgPic 头像, groupID 分组ID, groupName 分组名称, friendNum 好友数量
        db.execSQL("create table " + groupInfoTab + "(_id integer primary key autoincrement,GPSWatchMac text,imgPic text,groupID text unique,groupName text,friendNum integer)");

        //好友信息表
        //GPSWatchMac 手表mac, imgPic 头像, friendID 好友ID, friendName 好友名称, friendDeviceID 好友设备ID, friendSex 好友性别, groupID 分组ID
        db.execSQL("create table " + friendInfoTab + "(_id integer primary key autoincrement,GPSWatchMac text,imgPic text,friendID integer,friendName text,friendDeviceID integer,friendSex integer,groupID integer,friendPhone text)");

        //组成员信息表
        //GPSWatchMac 手表mac, gImgPic 分组头像, groupID 分组ID, groupName 分组名称, fImgPic 好友头像, friendID 好友ID, friendName 好友名称, friendDeviceID 好友设备ID, friendSex 好友性别
        db.execSQL("create table " + groupFriendInfoTab + "(_id integer primary key autoincrement,GPSWatchMac text,gImgPic text,groupID integer,groupName text,fImgPic text,friendID integer,friendName text,friendDeviceID integer,friendSex integer,friendPhone text)");

        //充电状态表格
        db.execSQL("create table " + chargeInfoTab + "(_id integer primary key autoincrement,GPSWatchMac text,content text,time DATETIME)");

        //吃药表格
        db.execSQL("create table " + medicineInfoTab + "(_id integer primary key,week integer,hour integer,minute integer,medicine text)");
        // The ContentValues still holds _id, week, hour and minute from the clock seeding, and
        // those columns also exist here, so the five medicine rows with ids 0 to 4 get zeroed
        // times. medicine is never put, so it stays null.
        contentValues.put("_id", 0);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        db.insert(medicineInfoTab, null, contentValues);
        contentValues.put("_id", 1);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        db.insert(medicineInfoTab, null, contentValues);
        contentValues.put("_id", 2);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        db.insert(medicineInfoTab, null, contentValues);
        contentValues.put("_id", 3);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        db.insert(medicineInfoTab, null, contentValues);
        contentValues.put("_id", 4);
        contentValues.put("week", 0);
        contentValues.put("hour", 0);
        contentValues.put("minute", 0);
        db.insert(medicineInfoTab, null, contentValues);
    }

    /***
     * 只要方法里面db对应的数据库的版本号进行自增,onUpgrade就会自动调用
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
    }

    /***
     * 清空表
     */
    public void deleteTableDatas() {
        // getWritableDatabase opens the file, creating it through onCreate on first use, so the
        // tables exist before they are cleared.
        SQLiteDatabase mySQLDB = this.getWritableDatabase();
        // Only the chat and charge tables are cleared; every other table keeps its rows.
        String[] table = {chatMsgTab, chargeInfoTab};
        // Running both deletes in one transaction means the changes are committed together at
        // endTransaction.
        mySQLDB.beginTransaction();
        for (String aTable : table) {
            // A null where clause deletes every row of the table.
            mySQLDB.delete(aTable, null, null);
        }
        // Marks the transaction for commit; without this call endTransaction would roll back both
        // deletes.
        mySQLDB.setTransactionSuccessful();
        mySQLDB.endTransaction();
        // Closes the database object that this helper returned; a later getWritableDatabase call
        // on the helper opens it again.
        mySQLDB.close();
    }
}
