/*
 * Keeps two static maps keyed by the permission type ids declared here. One map records the last
 * known granted state of each type, and the other caches one PermissionChecker per type.
 * getPermissionAction builds a checker on first request and returns the same instance afterwards,
 * until clearActionSource resets and drops every cached checker. States only enter through
 * chagePermissionState; hasPermission and hasAllPermission read that map and never query the
 * system.
 */
package com.ralrilor.app.permissionlib.guide.manager;

import androidx.annotation.Keep;

import java.util.HashMap;

import permission.guide.AccessibilityPermission;
import permissionguide.BgStartActivityPermission;
import permission.guide.NotificationPermission;
import permission.guide.PermissionChecker;
import permission.guide.RomPermission;
import permission.guide.UsageStatsPermission;

/**
 * desc   : 权限状态与权限检测实体的管理类
 */
@Keep
public class PermissionActionManager {
    //usage stats
    public static final int USAGE = 0;
    //notification
    public static final int NOTIFICATION = 1;
    //window
    public static final int WINDOW = 2;
    //Accessibility
    public static final int ACCESSIBILITY = 3;
    //Bg Start Activity
    public static final int BGSTARTACT = 4;

    /**
     * Last state pushed in per type id; cleared by releaseSource.
     */
    public static HashMap<Integer, Boolean> permissionStateMap = new HashMap<>();
    /**
     * One cached checker per type id, filled by getPermissionAction.
     */
    public static HashMap<Integer, PermissionChecker> permissionActionHashMap = new HashMap<>();

    /**
     * 更新内存中保存的权限状态
     */
    public static void chagePermissionState(int permissionTypeId, boolean permissionState) {
        permissionStateMap.put(permissionTypeId, permissionState);
    }

    public static void releaseSource() {
        permissionStateMap.clear();
    }

    /**
     * 释放状态检测实体
     */
    public static void clearActionSource() {
        // Each cached checker gets reset() before the map is emptied, so a checker is released in
        // its reset state.
        if (permissionActionHashMap!=null && permissionActionHashMap.size()>0){
            for (Integer key:permissionActionHashMap.keySet()){
                PermissionChecker permissionChecker = permissionActionHashMap.get(key);
                if (permissionChecker!=null){
                    permissionChecker.reset();
                }
            }
            permissionActionHashMap.clear();
        }
    }

    //检测是否授予所有权限
    public static boolean hasAllPermission(){
        // An empty map counts as all granted: with no states recorded the result is true, while
        // {0:true, 1:false} returns false on key 1.
        if (permissionStateMap!=null && permissionStateMap.size()>0){
            for (Integer key:permissionStateMap.keySet()){
                if (!permissionStateMap.get(key))return false;
            }
        }
        return true;
    }

    //返回该权限状态，默认false
    public static boolean hasPermission(int permissionTypeId) {
        // A type that was never recorded reads as false, whereas hasAllPermission simply skips
        // types that are absent.
        if (permissionStateMap != null && permissionStateMap.containsKey(permissionTypeId))
            return permissionStateMap.get(permissionTypeId);
        return false;
    }

    //按权限id获取相关操作
    public static PermissionChecker getPermissionAction(int permissionType){
        if (permissionActionHashMap.containsKey(permissionType))return permissionActionHashMap.get(permissionType);
        PermissionChecker permissionChecker = null;
        // An id outside 0 to 4 matches no case, so null is returned and nothing is cached.
        switch (permissionType){
            case USAGE:
                permissionChecker = new UsageStatsPermission();
                break;
            case NOTIFICATION:
                permissionChecker = new NotificationPermission();
                break;
            case WINDOW:
                permissionChecker = new RomPermission();
                break;
            case ACCESSIBILITY:
                permissionChecker = new AccessibilityPermission();
                break;
            case BGSTARTACT:
                permissionChecker = new BgStartActivityPermission();
                break;
        }
        if (permissionChecker!=null) {
            permissionActionHashMap.put(permissionType, permissionChecker);
        }
        return permissionChecker;
    }
}
