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
	
	/**
	 * Accepts a string or the first element of a string array; null or an empty array leaves no
	 * parameters.
	 */
	public CustomEventParser(Object paramString){
		params = new TreeMap<String, String>();
		if(paramString==null)
			return;
		String str;
		if(paramString instanceof String[]){
			if(((String[])paramString).length==0)
				str = null;
			else str = ((String[])paramString)[0];
		}
		else{
			str = String.valueOf(paramString);
		}
		if(str==null)
			return;
		while(true){
			int indexOf = str.indexOf("=");
			// Stops when no '=' remains or the key would be empty.
			if(indexOf<=0){ // termination condition of the loop
				break;
			}
			String key = str.substring(0, indexOf);
			String value;
			int open = str.indexOf("{{[[", indexOf);
			int and = str.indexOf("&", indexOf);
			// A marker counts only if it precedes the next '&'. Parsing resumes right after the
			// closing marker without skipping a separator.
			if(open>-1 && (open<and||and==-1)){
				// handle values wrapped in {{[[ ... ]]}} markers, kept undecoded
				int close = str.indexOf("]]}}", open);
				value= str.substring(open+openMarkerLength, close);
				str = str.substring(close + closeMarkerLength);
			}
			else {
				// handle simple parameters
				if(and==-1){
					value = str.substring(indexOf+1);
					str = "";
				}
				else{
					value = str.substring(indexOf+1, and);
					str = str.substring(and+1);
				}
				// decode the string
				try {
					value = URLDecoder.decode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e("CustomEventParser", e.getMessage());
				}
			}
			// Later duplicates of a key overwrite earlier ones.
			params.put(key, value); // store the parsed parameter
		}
	}

	public String getParam(String key){
		return params.get(key);
	}
}
