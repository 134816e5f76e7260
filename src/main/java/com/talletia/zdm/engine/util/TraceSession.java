/*
 * Writes an XML message to a file in a fixed directory, named by the zero-padded message and
 * package IDs plus a timestamp.
 */
package com.talletia.zdm.engine.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TraceSession {
    public static void trace(String xml,String msgId,String packageId)  throws IOException{
        String filepath="/sdcard/zdmPackageLog/";
        DecimalFormat df = new DecimalFormat();
        String m="";
        String p="";
        // With msgId "7" and packageId "3" the name is "[0007] [03] [time].xml". A null ID leaves
        // its brackets empty, and non-numeric text throws NumberFormatException.
        if(msgId!=null){
            df.applyPattern("0000");
            m=df.format(Integer.parseInt(msgId));
        }
        if(packageId!=null){
            df.applyPattern("00");
            p=df.format(Integer.parseInt(packageId));
        }
         filepath+="["+m+"]"+" "+"["+p+"]"+" "+"["+new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date())+"].xml";
            PrintWriter out=new PrintWriter(filepath);
            out.print(xml);
            out.close();
    }
}
