/*
 * Parses a URL-style query into a sorted key/value map. It accepts a String[] (first element only)
 * or any other object through String.valueOf. Values between {{[[ and ]]}} markers are taken
 * verbatim, so they may contain & or %; all other values are URL-decoded. A later duplicate key
 * overwrites the earlier one.
 */
package app.http;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

public class CustomEventParser {
	
	private Map<String, String> params;
	private static final int openMarkerLength = "{{[[".length();
	private static final int closeMarkerLength = "]]}}".length();
	
	public CustomEventParser(Object query){
		params = new TreeMap<String, String>();
		if(query==null)
			return;
		String rest;
		if(query instanceof String[]){
			if(((String[])query).length==0)
				rest = null;
			else rest = ((String[])query)[0];
		}
		else{
			rest = String.valueOf(query);
		}
		if(rest==null)
			return;
		while(true){
			int equalsPos = rest.indexOf("=");
			// Stops when no '=' remains or when the remaining text starts with '='.
			if(equalsPos<=0){ // termination condition of the loop
				break;
			}
			String key = rest.substring(0, equalsPos);
			String value;
			int open = rest.indexOf("{{[[", equalsPos);
			int ampersandPos = rest.indexOf("&", equalsPos);
			// Example: a=1%20b&t={{[[x&y]]}} gives a="1 b" and t="x&y". The marker form applies
			// only when the marker comes before the next &.
			if(open>-1 && (open<ampersandPos||ampersandPos==-1)){
				// handle values wrapped in {{[[ ... ]]}} markers, kept undecoded
				int close = rest.indexOf("]]}}", open);
				value= rest.substring(open+openMarkerLength, close);
				rest = rest.substring(close + closeMarkerLength);
			}
			else {
				// handle simple parameters
				if(ampersandPos==-1){
					value = rest.substring(equalsPos+1);
					rest = "";
				}
				else{
					value = rest.substring(equalsPos+1, ampersandPos);
					rest = rest.substring(ampersandPos+1);
				}
				// decode the string
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("CustomEventParser", e.getMessage());
				}
			}
			params.put(key, value); // store the parsed parameter
		}
	}

	/**
	 * Returns null for a key that was not present.
	 */
	public String getParam(String key){
		return params.get(key);
	}
}
