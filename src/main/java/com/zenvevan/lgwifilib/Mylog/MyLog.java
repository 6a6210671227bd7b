/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenvevan.lgwifilib.Mylog;

public class MyLog {

}
