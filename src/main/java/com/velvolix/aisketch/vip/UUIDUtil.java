/*
 * Keeps one short random id in two places: in Myapp.mSettings under my_uuid_key and as the first
 * line of a hidden file. Reads take the settings value first and fall back to the file. writeFile
 * creates an id only when none is cached.
 */
package com.velvolix.aisketch.vip;

import android.util.Log;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.util.UiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.UUID;

public class UUIDUtil extends BaseUtil {

    private static final String FILENAME = "/.qrufile";
    private static UUIDUtil uuidUtil;
    private static final String UUID_KEY = "my_uuid_key";
    private UUIDUtil(){
        // Resolves the file path and loads any stored id, so get() returns an instance that
        // already holds it.
        filePath=getSdPath(Myapp.context)+FILENAME;
        readFile();
    }
    private String uuid;

    /**
     * While the cached id is empty, rereads storage, which picks up an id that writeFile saved.
     */
    public String getUuid() {
        if(UiUtil.isStringNull(uuid)){
            //重新读取
            readFile();
        }
        return uuid;
    }
    public void setUuid(String s ){
        uuid=s;
    }
    /**
     * The next get() builds a new instance, which rereads storage.
     */
    public static void clear(){
        uuidUtil=null;
    }
    public static UUIDUtil get(){
        if(uuidUtil==null){
            uuidUtil=new UUIDUtil();
        }
        return uuidUtil;
    }
    /**
     * Keeps the last 8 characters of a random UUID, which are hex digits: ...-4f2a9c81d3e7 gives
     * 9c81d3e7.
     */
    private String getMyUUID(){
        String shortStr="";
        String randomUUID = UUID.randomUUID().toString();
        if(randomUUID!=null && randomUUID.length()>=8){
            shortStr= randomUUID.substring(randomUUID.length()-8);
        }
        Log.i("xcf","----------randomUUID:"+randomUUID+",shortId:"+shortStr);
        return shortStr;
    }
    public String readFile(){
        uuid= Myapp.mSettings.getString(UUID_KEY,"");
        if(!UiUtil.isStringNull(uuid)) return uuid;
        BufferedReader b=null;
        try {
            b=new BufferedReader(new FileReader(filePath));
            uuid=b.readLine();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(b!=null){
                try {
                    b.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uuid;
    }

    /**
     * Returns false without writing when an id is cached. The new id is not put in uuid, so
     * getUuid rereads it from settings. Settings are committed before the file write, so they
     * still hold the id if that write fails.
     */
    public boolean writeFile(){
        if(UiUtil.isStringNull(uuid)){
            String uuidString=getMyUUID();
            Myapp.mSettings.edit().putString(UUID_KEY,uuidString).commit();
            FileWriter fw = null;
            try {
                File f=new File(filePath);
                if (!f.exists()) {
                    f.createNewFile();
                }
                fw = new FileWriter(f);
                fw.write(uuidString);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }finally {
                if(fw!=null){
                    try {
                        fw.flush();
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return true;
        }
        return false;
    }
}
