/*
 * Shows a Celsius integer in the unit chosen by the "key_temperature_type" flag, where true or
 * unset means Celsius. Fahrenheit is (int)(t * 1.8) + 32, which truncates, so 37 gives 66 + 32 =
 * 98.
 */
package com.zennolix.privacy.free.module.setting.navigation;

import com.zennolix.privacy.free.common.utils.KeyValueCache;

public class TemperatureFormat {
    public static String formatTemperature(int temperature){
        if(KeyValueCache.getInstance().getBoolean("key_temperature_type",true)){
            return temperature + "℃";
        }else{
            int fT = (int)(temperature * 1.8) + 32;
            return fT + "℉";
        }
    }

    public static int toDisplayTemperature(int t){
        if(KeyValueCache.getInstance().getBoolean("key_temperature_type",true)){
            return t;
        }else{
            int fT = (int)(t * 1.8) + 32;
            return fT;
        }
    }

    public static String getTemperatureUnit(){
        if(KeyValueCache.getInstance().getBoolean("key_temperature_type",true)){
            return "℃";
        }else{
            return "℉";
        }
    }
}
