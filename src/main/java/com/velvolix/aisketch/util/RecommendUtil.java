/*
 * Stores the user's choice about personalised recommendations in the app's SharedPreferences and
 * turns it into a JSON string of the form [{"personal_ads_type":"1"}].
 */
package com.velvolix.aisketch.util;

import android.content.SharedPreferences;

import com.velvolix.aisketch.Myapp;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendUtil {
    private static final String SHOW_RECOMMEND_KEY = "show_recommend";


    public static boolean isShowRecommend(){
        // A missing key reads as true, so recommendations are on until the user turns them off.
        return Myapp.mSettings.getBoolean(SHOW_RECOMMEND_KEY,true);
    }

    public static void setShowRecommend(boolean isCheck){
        SharedPreferences.Editor editor = Myapp.mSettings.edit();
        editor.putBoolean(SHOW_RECOMMEND_KEY,isCheck);
        // commit writes synchronously, so an isShowRecommend call made right after this one sees
        // the new value.
        editor.commit();
    }

    public static void setRecommend(){
        setCsjRecommend();
    }

    public static void setCsjRecommend(){
        isShowRecommend();
    }

    private static String getData(String type) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("personal_ads_type", type);
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getData(){
        boolean isRecommendChecked = isShowRecommend();
        // true maps to "1" and false maps to "0". For example, after setShowRecommend(false) this
        // method returns [{"personal_ads_type":"0"}].
        String type = "1";
        if(!isRecommendChecked){
            type = "0";
        }
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("personal_ads_type", type);
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get an empty string instead of an exception if building the JSON fails.
            return "";
        }
    }
}
