/*
 * Requests payment parameters from a server and turns its reply into the keys a client payment
 * call uses: appid, partnerid, noncestr, prepayid and package. One lazily created instance holds
 * one OkHttpClient. Every post is enqueued, so the methods return at once and replies are handled
 * on OkHttp's callback threads. A JSON reply goes through parserJson and an XML reply through
 * parseXMLWithPull.
 */
package com.velvolix.aisketch.vip;

import android.app.Dialog;
import android.util.Log;

import com.velvolix.aisketch.util.UiUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PayUtil {
    /**
     * Created by the first get() call; every later call returns the same instance.
     */
    private static   PayUtil  payUtil ;

    /**
     * Shared by every request method. The constructor sets it, and each post method rebuilds it if
     * it is null.
     */
    private OkHttpClient client;

    public static PayUtil get(){
        if(payUtil==null){
            payUtil=new PayUtil();
        }
        return payUtil;
    }
    private PayUtil(){
        client=new OkHttpClient();
    }
    /**
     * Posts a JSON body with reqtype set to wxPay and totalFee set to fee exactly as given. The
     * reply arrives later in postDataWithJson's callback. A JSONException from put is only
     * printed.
     */
    public static void getPayParam(String fee){
        try {
            JSONObject obj =new JSONObject();
            obj.put("reqtype", "wxPay");
            obj.put("totalFee", fee);
            PayUtil.get().postDataWithJson("https://pay.example:8008/RegisterDemo1/servlet/SmallBusiness", obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private  void getDataAsync(String url){
        Request request=new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {}
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    Log.d("kwwl","获取数据成功了");
                    Log.d("kwwl","response.code()=="+response.code());
                    Log.d("kwwl","response.body().string()=="+response.body().string());
                }
            }
        });
    }
    /**
     * Posts sxml as an XML body. A non-empty reply is parsed by parseXMLWithPull and the result is
     * only logged, so map stays null for an empty body.
     */
    public void postXml(String url, final String sxml,final Dialog dialog) {
        if(client==null){
            client=new OkHttpClient();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/xml; charset=utf-8"), sxml);
        Request request = new Request.Builder().url(url).post(requestBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and can be called only once per response.
                String str = response.body().string();
                Log.i("xcf","----postXml-----jsonString:"+str);
                HashMap<String, String> map =null;
                if(!UiUtil.isStringNull(str)){
                    map= parseXMLWithPull(str);
                }
                Log.i("xcf","----postXml-----map:"+map);
            }
        });
    }
    /**
     * A failure is only logged. A non-empty reply goes to parserJson on the callback thread.
     */
    public void postDataWithJson(String url, String json){
        if(client==null){
            client=new OkHttpClient();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request=new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("xcf","----postDataWithJson-----e:"+e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.i("xcf","----postDataWithJson-----jsonString:"+str);
                if(!UiUtil.isStringNull(str)){
                    parserJson(str);
                }
            }
        });
    }
    private static String createSign(Map<String,String> map) {
        Set<String> keysSet = map.keySet();
        Object[] keys = keysSet.toArray(new String[keysSet.size()]);
        Arrays.sort(keys);
        StringBuffer temp = new StringBuffer();
        for (Object key : keys) {
            if (key.equals("sign")) {
                continue;
            }
            if (map.get(key).trim().length() > 0) { // 参数值为空，则不参与签名
                temp.append(key).append("=").append(map.get(key).trim()).append("&");
            }
        }
        Log.i("xcf","-----------buffer:"+temp.toString());
        temp.append("key=").append("YOUR_API_KEY");
        return PayConfig.md5(temp.toString()).toUpperCase();
    }

    /**
     * Reads the nested wxpayobj object and accepts result_code SUCCESS in any case. It renames
     * mch_id, nonce_str and prepay_id to partnerid, noncestr and prepayid. Without wxpayobj,
     * result_code or a SUCCESS value, the map is empty.
     */
    private HashMap<String, String> parserJson(String jsonString){
        HashMap<String, String> map =new HashMap<String, String>();
        try {
            JSONObject obj =new JSONObject(jsonString);
            JSONObject data = null;
            if(obj.has("wxpayobj")){
                data=obj.getJSONObject("wxpayobj");
            }
            if(data!=null && data.has("result_code")){
                // Keys are put in order. If getString throws for a missing nonce_str, the caught
                // JSONException leaves only appid and partnerid in the map.
                if("SUCCESS".equalsIgnoreCase(data.getString("result_code"))){
                    map.put("appid",data.getString("appid"));
                    map.put("partnerid",data.getString("mch_id"));
                    map.put("noncestr",data.getString("nonce_str"));
                    map.put("prepayid",data.getString("prepay_id"));
                    map.put("package","Sign=WXPay");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
    /**
     * Copies the text of the appid, mch_id, nonce_str and prepay_id elements under the same key
     * names parserJson uses, and skips other elements. For example,
     * <xml><appid>a</appid><mch_id>m</mch_id></xml> gives {appid=a, partnerid=m,
     * package=Sign=WXPay}.
     */
    private static HashMap<String,String> parseXMLWithPull(String xmlData) {
        HashMap<String,String> map =new HashMap<String, String>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xmlData));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("appid".equals(nodeName)) {
                            // nextText leaves the parser on this element's END_TAG, so the next()
                            // below steps past the closed element.
                            map.put("appid",xmlPullParser.nextText());
                        }else if("mch_id".equals(nodeName)){
                            map.put("partnerid",xmlPullParser.nextText());
                        }else if("nonce_str".equals(nodeName)){
                            map.put("noncestr",xmlPullParser.nextText());
                        }else if("prepay_id".equals(nodeName)){
                            map.put("prepayid",xmlPullParser.nextText());
                        }
                        break;
                    }
                }
                eventType = xmlPullParser.next();

            }
        } catch (Exception e) {
            // A parse error ends the walk, and keys already read stay in the map.
            e.printStackTrace();
        }
        // Added after the try, so even empty or unparsable XML gives a map with this one entry.
        map.put("package","Sign=WXPay");
        return map;
    }
    public void postDataWithFile(String url,String filePath){
        if(client==null){
            client=new OkHttpClient();
        }
        RequestBody requestBody=RequestBody.create(MediaType.parse("File/*"),new File(filePath));
        Request request=new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }
}
