/*
 * Defines five distinct int result codes, numbered 11 to 15, for sex, height and weight, birthday,
 * connection and group friend.
 */
package com.bralara.gpswatchtracker.libs;

/**
 * 定义变量
 *
 */

public class Infodesignator {

    public static final int RESULT_SEX = 11;
    public static final int RESULT_HEIGHT_AND_WEIGHT = 12;
    public static final int RESULT_BIRTHDAY = 13;
    public static final int RESULT_CONNECTION = 14;
    public static final int RESULT_GROUP_FRIEND = 15;

}
