/*
 * Tracks the membership deadline as epoch milliseconds, kept in Myapp.mSettings under vip_deadline
 * and as text in a hidden file. readFile loads it, lastTime turns it into days left, and isVip
 * builds on lastTime. openVip extends or restarts the deadline, then saves it to settings and the
 * file.
 */
package com.velvolix.aisketch.vip;

import com.velvolix.aisketch.Myapp;
import com.velvolix.aisketch.util.UiUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

public class VIPFileUtil extends BaseUtil {
    /**
     * One day in milliseconds: 86,400,000.
     */
    public static final long TIME_DITANCE=24*60*60*1000l;
    private static VIPFileUtil vipFileUtil;
    private static final String VIPFILE_PATH = ".arvfile_ad";
    private static final String VIP_DEADLINE = "vip_deadline";

    private VIPFileUtil(){
        filePath=getSdPath(Myapp.context)+"/"+VIPFILE_PATH;
        readFile();
    }

    /**
     * 0 means no deadline is known, and lastTime rereads storage while it is 0.
     */
    private long  deadlineDate =0;
    public static VIPFileUtil get(){
        if(vipFileUtil==null){
            vipFileUtil=new VIPFileUtil();
        }
        return vipFileUtil;
    }
    public static void clear(){
        vipFileUtil = null;
    }

    /**
     * A non-zero settings value wins. Otherwise the file's first line is parsed with Long.decode,
     * and a missing file leaves the deadline at 0.
     */
    public void readFile(){
        deadlineDate = Myapp.mSettings.getLong(VIP_DEADLINE,0);
        if(deadlineDate!=0){
            return;
        }
        BufferedReader b=null;
        try {
            b=new BufferedReader(new FileReader(filePath));
            String line=null;
            if(!UiUtil.isStringNull((line= b.readLine()))){
                deadlineDate=Long.decode(line);
            }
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
    }
    public String getVipText(){
        if(isVip()){
            return "永久";
        }
        return "0天";
    }
    /**
     * True while any day remains; after that, the opposite of UiUtil.isMoreTwoDay().
     */
    public  boolean isVip(){
        return lastTime()>0?true:!UiUtil.isMoreTwoDay();
    }
    public  int lastTime(){
        int day=0;
        if(deadlineDate==0){
            readFile();
        }
        if(deadlineDate!=0 && deadlineDate>=System.currentTimeMillis()){
            // Partial days round up: 1.5 days left gives 1 + 1 = 2.
            day= (int) ((deadlineDate -System.currentTimeMillis())/TIME_DITANCE)+1;
        }
        return day;
    }
    /**
     * An unexpired deadline is extended, so 2 days left plus one day gives 3. A past or zero
     * deadline restarts from now. Returns only whether the file write succeeded.
     */
    public  boolean openVip(long millis){
        if(deadlineDate!=0 && deadlineDate>=System.currentTimeMillis()){
            deadlineDate+=millis;
        }else{
            deadlineDate =System.currentTimeMillis()+millis;
        }
        Myapp.mSettings.edit().putLong(VIP_DEADLINE, deadlineDate).commit();
        return writeFile();
    }

    public boolean writeFile(){
        FileWriter fw = null;
        try {
            File f=new File(filePath);
            if (!f.exists()) {
                f.createNewFile();
            }
            // Without an append flag, FileWriter replaces the file's contents.
            fw = new FileWriter(f);
            fw.write(""+ deadlineDate);
            // The finally block still flushes and closes the writer after this return.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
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
        return false;
    }
    private boolean isNextDay(long lastDate,long todayDate){
        Calendar lastDateCal = Calendar.getInstance();
        lastDateCal.setTimeInMillis(lastDate);
        int lastDay = lastDateCal.get(Calendar.DAY_OF_MONTH);
        lastDateCal.add(Calendar.DAY_OF_YEAR, 1);
        Calendar todayDateCal = Calendar.getInstance();
        todayDateCal.setTimeInMillis(todayDate);
        int todayDay = todayDateCal.get(Calendar.DAY_OF_MONTH);
        if(todayDay!=lastDay || Math.abs(todayDate-lastDate)>= TIME_DITANCE){
            return true;
        }
        return false;
    }


}
