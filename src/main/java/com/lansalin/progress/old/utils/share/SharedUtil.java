/*
 * Stores and reads single values in the app-private preferences file named by FILE_NAME. The
 * runtime type of the value picks the typed SharedPreferences setter or getter. The widget
 * services read their settings through get, passing a default whose type selects the getter.
 */
package com.lansalin.progress.old.utils.share;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedUtil {
    public final static String FILE_NAME = "share_data";

    /**
     * Strings, Integers, Booleans, Floats and Longs keep their type; any other object is stored as
     * its toString text, so it can only be read back as a String.
     */
    public static void put(Context context,String key,Object data){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (data instanceof String){
            editor.putString(key,(String) data);
        }else if (data instanceof Integer){
            editor.putInt(key,(Integer)data);
        }else if (data instanceof Boolean){
            editor.putBoolean(key,(Boolean)data);
        }else if (data instanceof Float){
            editor.putFloat(key,(Float)data);
        }else if (data instanceof Long){
            editor.putLong(key,(Long)data);
        }else{
            editor.putString(key,data.toString());
        }
        // commit writes synchronously before put returns.
        editor.commit();
    }
    public static Object get(Context context,String key,Object data){//data是默认值，用于确定数据类型
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME,Context.MODE_PRIVATE);
        if (data instanceof String){
            return sp.getString(key,(String) data);
        }else if (data instanceof Integer){
            return sp.getInt(key,(Integer) data);
        }else if (data instanceof Boolean){
            return sp.getBoolean(key,(Boolean) data);
        }else if (data instanceof Float){
            return sp.getFloat(key,(Float)data);
        }else if (data instanceof Long){
            return sp.getLong(key,(Long)data);
        }
        return null;


    }

}
