/*
 * Holds role data for the report calls in static fields, so all instances share one set of values.
 */
package com.obriBex.secondsdk.Javabean;

public class UpdateInfo {

    public static String roleId; // 角色id
    public static String serverId;

    public static String actionType;
    public static String changeNum; // 道具变动数量
    public static String uid; // 用户id
    public static String level;
}
