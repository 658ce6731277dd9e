/*
 * Plain mutable holder pairing a year, month, day and week number with a name; the fields are
 * public and unchecked.
 */
package com.bralara.gpswatchtracker.entity;

/**
 * 实体对象，自定义类型
 *
 */
public class ShowData {
    public int year;
    public int month;
    public int day;
    public int week;
    public String name;
}
