/*
 * Wraps a DPreference with typed get and set helpers for int, float, String and boolean values.
 * Every helper first checks for a null preference: the getters then return the caller's default,
 * and the setters do nothing. The setters also catch any exception from the write, so the caller
 * never learns that a save failed, while the getters let exceptions through.
 */
package talsara.in.ioslockscreenxs.utils;

import talsara.in.ioslockscreenxs.dpreference.DPreference;

public class Database {

    /**
     * For example, getInt(null, "k", 7) returns 7 without touching storage.
     */
    public static int getInt(DPreference preference, String key, int defaultValue) {
        if(preference==null) {
            return defaultValue;
        }
        return preference.getPrefInt(key, defaultValue);
    }

    public static void setInt(DPreference preference, String key, int value) {
        if(preference==null) {
            return;
        }
        // Any exception from the write is caught and dropped; the call returns normally whether or
        // not the value was stored.
        try {
            preference.setPrefInt(key, value);
        }catch (Exception e){

        }

    }



    public static float getFloat(DPreference preference, String key, float defaultValue) {
        if(preference==null) {
            return defaultValue;
        }
        return preference.getPrefFloat(key, defaultValue);
    }

    public static void setFloat(DPreference preference, String key, float value) {
        if(preference==null) {
            return;
        }
        try {
            preference.setPrefFloat(key, value);
        }catch (Exception e){

        }

    }



    public static void setData(DPreference preference, String key, String value) {
        if(preference==null) {
            return;
        }
        try {
            preference.setPrefString(key, value);
        }catch (Exception e){

        }

    }

    public static String getData(DPreference preference, String key, String defaultValue){
        if(preference==null) {
            return defaultValue;
        }
        return preference.getPrefString(key, defaultValue);
    }

    public static void setBoolean(DPreference preference, String key, boolean value) {

        if(preference==null) {
            return;
        }
        try {
            preference.setPrefBoolean(key, value);
        }catch (Exception e){

        }

    }

    public static boolean getBoolean(DPreference preference,String key, boolean defaultValue){
        if(preference==null) {
            return defaultValue;
        }
        return preference.getPrefBoolean(key, defaultValue);
    }

}
