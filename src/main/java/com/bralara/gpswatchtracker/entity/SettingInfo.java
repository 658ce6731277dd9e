/*
 * Holds one watch's configuration as a mutable Serializable bean: an id, the watch MAC, three
 * phone numbers as Strings, and all other settings as int fields for switches, times and targets.
 * Each field has a getter and a setter that store and return the value unchanged, with no range or
 * null check, so callers must keep values within whatever the reader of this object expects. Unset
 * ints read as 0 and unset Strings as null. toString renders all 32 fields on one line.
 */
package com.bralara.gpswatchtracker.entity;

import java.io.Serializable;

public class SettingInfo implements Serializable {

    /**
     * Numeric key, separate from watchMac; it reads 0 until setId is called, so an unset id cannot
     * be told apart from an id of 0.
     */
    private int id;

    /**
     * Watch MAC held as a plain String with no format check; it stays null until setWatchMac is
     * called.
     */
    private String watchMac;

    /**
     * Stored as an int rather than a boolean, so any value is accepted; this class gives no
     * meaning to particular values, and the same holds for every other *Switch field below.
     */
    private int disturbingSwitch;

    /**
     * This field and the next three form a start and end time split into hour and minute ints;
     * nothing here enforces 0–23 or 0–59, or that the end comes after the start, so a window that
     * crosses midnight is stored exactly as given.
     */
    private int hour_pv_start;

    private int minute_pv_start;

    private int hour_pv_end;

    private int minute_pv_end;

    /**
     * positionTime, lowBattery, lowBatteryTime and fenceTime are bare ints; this class fixes no
     * unit or range for them.
     */
    private int positionTime;

    private int lowBattery;

    private int lowBatteryTime;

    private int fenceTime;

    /**
     * workPattern is an int code with no values defined here.
     */
    private int workPattern;

    /**
     * Three phone numbers are kept as separate Strings rather than a list, so code that handles
     * them must read all three getters, and any of them may be null.
     */
    private String phone1;

    private String phone2;

    private String phone3;

    /**
     * lowBatterySwitch is a separate field from lowVoltageSwitch below; the two are stored and
     * serialized independently.
     */
    private int lowBatterySwitch;

    private int lossSwitch;

    private int sosSwitch;

    private int fenceSwitch;

    /**
     * stepTarget has no bound checked; 0 is also its value when it was never set.
     */
    private int stepTarget;


    /**
     * outsit_week is a single int; this class does not split it into days.
     */
    private int outsit_week;

    /**
     * The outsit window repeats the hour/minute start/end layout of hour_pv_start through
     * minute_pv_end, with the same lack of checks.
     */
    private int outsit_hour_pv_start;

    private int outsit_minute_pv_start;

    private int outsit_hour_pv_end;

    private int outsit_minute_pv_end;

    /**
     * outsit_timelag is an int interval whose unit is not fixed here.
     */
    private int outsit_timelag;


    private int movingTargetSwitch;//运动目标开关

    private int lowVoltageSwitch;//低电量开关

    private int smsReminderSwitch;//短信提醒

    private int bleLossSwitch;//蓝牙丢失提醒

    private int drinkSwitch; //饮水提醒

    /**
     * outsitSwitch is kept apart from the outsit window fields, so changing the switch leaves the
     * window values in place.
     */
    private int outsitSwitch;




    /**
     * Every accessor from here on reads or writes one field directly; setters do no validation and
     * have no side effects.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getWatchMac() {
        return watchMac;
    }

    public void setWatchMac(String watchMac) {
        this.watchMac = watchMac;
    }

    public int getDisturbingSwitch() {
        return disturbingSwitch;
    }

    public void setDisturbingSwitch(int disturbingSwitch) {
        this.disturbingSwitch = disturbingSwitch;
    }

    public int getHour_pv_start() {
        return hour_pv_start;
    }

    public void setHour_pv_start(int hour_pv_start) {
        this.hour_pv_start = hour_pv_start;
    }

    public int getMinute_pv_start() {
        return minute_pv_start;
    }

    public void setMinute_pv_start(int minute_pv_start) {
        this.minute_pv_start = minute_pv_start;
    }

    public int getHour_pv_end() {
        return hour_pv_end;
    }

    public void setHour_pv_end(int hour_pv_end) {
        this.hour_pv_end = hour_pv_end;
    }

    public int getMinute_pv_end() {
        return minute_pv_end;
    }

    public void setMinute_pv_end(int minute_pv_end) {
        this.minute_pv_end = minute_pv_end;
    }

    public int getPositionTime() {
        return positionTime;
    }

    public void setPositionTime(int positionTime) {
        this.positionTime = positionTime;
    }

    public int getLowBattery() {
        return lowBattery;
    }

    public void setLowBattery(int lowBattery) {
        this.lowBattery = lowBattery;
    }

    public int getLowBatteryTime() {
        return lowBatteryTime;
    }

    public void setLowBatteryTime(int lowBatteryTime) {
        this.lowBatteryTime = lowBatteryTime;
    }

    public int getFenceTime() {
        return fenceTime;
    }

    public void setFenceTime(int fenceTime) {
        this.fenceTime = fenceTime;
    }

    public int getWorkPattern() {
        return workPattern;
    }

    public void setWorkPattern(int workPattern) {
        this.workPattern = workPattern;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhone3() {
        return phone3;
    }

    public void setPhone3(String phone3) {
        this.phone3 = phone3;
    }

    public int getLowBatterySwitch() {
        return lowBatterySwitch;
    }

    public void setLowBatterySwitch(int lowBatterySwitch) {
        this.lowBatterySwitch = lowBatterySwitch;
    }

    public int getLossSwitch() {
        return lossSwitch;
    }

    public void setLossSwitch(int lossSwitch) {
        this.lossSwitch = lossSwitch;
    }

    public int getSosSwitch() {
        return sosSwitch;
    }

    public void setSosSwitch(int sosSwitch) {
        this.sosSwitch = sosSwitch;
    }

    public int getFenceSwitch() {
        return fenceSwitch;
    }

    public void setFenceSwitch(int fenceSwitch) {
        this.fenceSwitch = fenceSwitch;
    }

    public int getStepTarget() {
        return stepTarget;
    }

    public void setStepTarget(int stepTarget) {
        this.stepTarget = stepTarget;
    }

    public int getOutsit_week() {
        return outsit_week;
    }

    public void setOutsit_week(int outsit_week) {
        this.outsit_week = outsit_week;
    }

    public int getOutsit_hour_pv_start() {
        return outsit_hour_pv_start;
    }

    public void setOutsit_hour_pv_start(int outsit_hour_pv_start) {
        this.outsit_hour_pv_start = outsit_hour_pv_start;
    }

    public int getOutsit_minute_pv_start() {
        return outsit_minute_pv_start;
    }

    public void setOutsit_minute_pv_start(int outsit_minute_pv_start) {
        this.outsit_minute_pv_start = outsit_minute_pv_start;
    }

    public int getOutsit_hour_pv_end() {
        return outsit_hour_pv_end;
    }

    public void setOutsit_hour_pv_end(int outsit_hour_pv_end) {
        this.outsit_hour_pv_end = outsit_hour_pv_end;
    }

    public int getOutsit_minute_pv_end() {
        return outsit_minute_pv_end;
    }

    public void setOutsit_minute_pv_end(int outsit_minute_pv_end) {
        this.outsit_minute_pv_end = outsit_minute_pv_end;
    }

    public int getOutsit_timelag() {
        return outsit_timelag;
    }

    public void setOutsit_timelag(int outsit_timelag) {
        this.outsit_timelag = outsit_timelag;
    }

    public int getMovingTargetSwitch() {
        return movingTargetSwitch;
    }

    public void setMovingTargetSwitch(int movingTargetSwitch) {
        this.movingTargetSwitch = movingTargetSwitch;
    }

    public int getLowVoltageSwitch() {
        return lowVoltageSwitch;
    }

    public void setLowVoltageSwitch(int lowVoltageSwitch) {
        this.lowVoltageSwitch = lowVoltageSwitch;
    }

    public int getSmsReminderSwitch() {
        return smsReminderSwitch;
    }

    public void setSmsReminderSwitch(int smsReminderSwitch) {
        this.smsReminderSwitch = smsReminderSwitch;
    }

    public int getBleLossSwitch() {
        return bleLossSwitch;
    }

    public void setBleLossSwitch(int bleLossSwitch) {
        this.bleLossSwitch = bleLossSwitch;
    }

    public int getDrinkSwitch() {
        return drinkSwitch;
    }

    public void setDrinkSwitch(int drinkSwitch) {
        this.drinkSwitch = drinkSwitch;
    }

    public int getOutsitSwitch() {
        return outsitSwitch;
    }

    public void setOutsitSwitch(int outsitSwitch) {
        this.outsitSwitch = outsitSwitch;
    }

    /**
     * Joins every field as name=value pairs separated by ", " in declaration order; null Strings
     * appear as the text null. A new field shows up here only if it is added to this expression by
     * hand.
     */
    @Override
    public String toString() {
        return "BabyInfo [id=" + id + ", watchMac=" + watchMac + ", disturbingSwitch=" + disturbingSwitch
                + ", hour_pv_start=" + hour_pv_start + ", minute_pv_start=" + minute_pv_start + ", hour_pv_end="
                + hour_pv_end + ", minute_pv_end=" + minute_pv_end + ", positionTime=" + positionTime + ", lowBattery="
                + lowBattery + ", lowBatteryTime=" + lowBatteryTime + ", fenceTime=" + fenceTime + ", workPattern="
                + workPattern + ", phone1=" + phone1 + ", phone2=" + phone2 + ", phone3=" + phone3
                + ", lowBatterySwitch=" + lowBatterySwitch + ", lossSwitch=" + lossSwitch + ", sosSwitch=" + sosSwitch
                + ", fenceSwitch=" + fenceSwitch + ", stepTarget=" + stepTarget + ", outsit_week=" + outsit_week
                + ", outsit_hour_pv_start=" + outsit_hour_pv_start + ", outsit_minute_pv_start="
                + outsit_minute_pv_start + ", outsit_hour_pv_end=" + outsit_hour_pv_end + ", outsit_minute_pv_end="
                + outsit_minute_pv_end + ", outsit_timelag=" + outsit_timelag + ", movingTargetSwitch="
                + movingTargetSwitch + ", lowVoltageSwitch=" + lowVoltageSwitch + ", smsReminderSwitch="
                + smsReminderSwitch + ", bleLossSwitch=" + bleLossSwitch + ", drinkSwitch=" + drinkSwitch
                + ", outsitSwitch=" + outsitSwitch + "]";
    }



}
