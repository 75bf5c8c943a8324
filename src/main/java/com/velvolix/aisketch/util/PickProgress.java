/*
 * Command-line tool that walks a fixed source directory tree, strips blank lines and comment lines
 * from every non-empty file, and writes the concatenated text to a single output file. main
 * deletes and recreates the output file, loopRead recurses through the tree and appends each
 * file's text to one shared buffer, and write sends the buffer out once and closes the writer.
 */
package com.velvolix.aisketch.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Writer;

public class PickProgress {
    private static final String OUT_PUT_PATH="E:\\ym.txt";
    private static final String PROGRESS_PATH =
            "E:\\allpower\\aisketch\\app\\src\\main\\java\\com\\qichen\\aisketch\\";
    public static void main(String args[]) throws Exception{
        File dir=new File(PROGRESS_PATH);
        File file=new File(OUT_PUT_PATH);
        if(file.exists()){
            file.delete();
        }
        // Deleting and recreating the file means every run replaces the previous output instead of
        // adding to it.
        file.createNewFile();
        BufferedWriter writer=new BufferedWriter(new FileWriter(file));
        StringBuffer buffer=new StringBuffer();
        loopRead(dir,buffer);
        String result=buffer.toString();
        write(result,writer);
    }

    private static void loopRead(File dir,StringBuffer buffer){
        if(dir.isFile()){
            // Zero-length files are skipped. Because of the else branch, the completion message
            // below prints once per directory visited, not once per file.
            if(dir.length()!=0){
                String s=readFileToString(dir);
                buffer.append(s);
            }
        }else{
            File[] files=dir.listFiles();
            // listFiles returns null for a path that is missing or cannot be listed, so such a
            // directory adds nothing. The order of the files is whatever the file system returns.
            if(files!=null){
                for(File itm:files){
                    if(itm.isDirectory()){
                        loopRead(itm,buffer);
                    }else{
                        if(itm.length()!=0){
                            String s=readFileToString(itm);
                            buffer.append(s);
                        }
                    }
                }
            }
        }
        System.out.print("--------转换完成-----------"+"dir:"+dir);
    }

    // 读取文件内容，跳过空行和注释行，并去掉行尾注释
    private static String readFileToString(File file){
        StringBuilder stringBuilder=new StringBuilder();
        BufferedReader reader=null;
        try {
            reader=new BufferedReader(new FileReader(file));
            String line;
            while((line=reader.readLine())!=null){
                String trimmed=line.trim();
                if(trimmed.length()==0||trimmed.startsWith("/")||trimmed.startsWith("*")){
                    continue;
                }
                if(trimmed.contains("//")){
                    // The cut is made at the first "//" anywhere in the trimmed line. For example,
                    // "    int a=1; // x" becomes "int a=1; ", losing its indentation, while lines
                    // with no "//" keep theirs.
                    line=trimmed.split("//")[0];
                }
                stringBuilder.append(line);
                stringBuilder.append("\n");
            }
        } catch (Exception e) {
            // A read error is printed, and whatever lines were read before it are still returned.
            e.printStackTrace();
        }finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    private static void write(String text, Writer writer){
        try {
            writer.write(text);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(writer!=null){
                try {
                    // Closing flushes the BufferedWriter from main, so the writer can take only
                    // this one write.
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
