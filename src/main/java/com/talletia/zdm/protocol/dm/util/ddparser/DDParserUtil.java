/*
 * Returns the inner text of the last <key>…</key> element in text, or null if there is none; '.'
 * does not match line breaks, so an element that spans lines is not found.
 */
package com.talletia.zdm.protocol.dm.util.ddparser;

import com.talletia.zdm.util.logger.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DDParserUtil {
	public static String handleKey(String key,String text){
		String pattern = "<" + key + ">.*?</" + key + ">";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(text);
		String result = null;
		while(m.find()){
			Log.debug("find tag" + m.group(0)
					+ ",m.start()=" + m.start()
					+ ",m.end()=" + m.end());
			//去掉标签
			result = m.group(0).replace("<" + key + ">", "");
			result = result.replace("</" + key + ">", "");
		}
		return result;
	}
}
