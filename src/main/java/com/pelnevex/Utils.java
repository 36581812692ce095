/*
 * Static helpers for comparing byte ranges and reading local time in seconds.
 */
package com.pelnevex;

import java.util.Calendar;
import java.util.TimeZone;

public class Utils {

	public static boolean cmpArray(byte[] p1, int offset1,
			byte[] p2, int offset2, int len) {
		
		// Out-of-range indexes or null arrays yield false, while a len of zero or less yields
		// true.
		try {
			int i;
			for(i = 0; i < len; i++) {
				if(p1[offset1 + i] != p2[offset2 + i])
					return false;
			}
			return true;
		}
		catch(Exception e) {
			return false;
		}
	}
	
	// Current local time in seconds (UTC seconds plus zone and DST offset)
	public static long HMM_GetSysTimeInSeconds() {		
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	
		  long now = cal.getTimeInMillis();
		  int offset = cal.get(Calendar.ZONE_OFFSET) + 
		               cal.get(Calendar.DST_OFFSET);
		  // For example, UTC+2 adds 7200 seconds.
		  return now/1000 + offset/1000;
	}
}
