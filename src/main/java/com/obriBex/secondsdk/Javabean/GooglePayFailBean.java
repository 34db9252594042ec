/*
 * Declares an empty class with no fields or methods.
 */
package com.obriBex.secondsdk.Javabean;

public class GooglePayFailBean {
}
