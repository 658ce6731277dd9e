/*
 * Declares an empty class with no fields, constructor or methods.
 */
package com.bralara.gpswatchtracker.libs.database.bll;

public class UserInfoBiz {

}
