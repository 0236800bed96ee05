/*
 * Static helpers that turn a Date into Turkish-locale text and a byte count into a short size
 * string.
 */
package com.selbenex.cagriyoneticisi.helper;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatter {

	public static String GetDate(Date date){
		String s="";
		try {
			// Month names are spelled out in Turkish; any failure, such as a null date, yields an
			// empty string.
			Format formatter = new SimpleDateFormat("dd MMMM yyyy HH:mm",new Locale("tr", "TR"));
			s = formatter.format(date);
		} catch (Exception e) {
		}
		return s;
	}
	public static String  GetHumanReadableByteCount(long bytes, boolean si) {
	    int unit = si ? 1000 : 1024;
	    String s;
	    if (bytes < unit) s= bytes + " B";
	    else{
	    // exp is the largest power of unit not above bytes: 1536 with si false gives exp 1, prefix
	    // "Ki" and "1.5 KiB" (the decimal separator follows the default locale).
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	     s= String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	    	
	    }
		return s;
	}
}
