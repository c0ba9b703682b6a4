/*
 * Holds one analytics event and converts it to and from a flat JSON object with the keys sid, t,
 * tag, lbl, dur and b.
 */
package com.obrefen.dace.data;

import com.obrefen.dace.utils.MySharedPrefsMgr;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo {
	public static final String TYPE = "ev";
	private String session_id;
	private long time;
	private String label;
	private String tag;
	private long duration;
	
	/**<Key, Value>Map*/
	private Map<String, String> body;

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Map<String, String> getBody() {
		return body;
	}

	public void setBody(Map<String, String> arg) {
		this.body = arg;
	}

	/**
	 * Takes the session id stored under "session_id" (an empty string if none is stored) and the
	 * current wall-clock time in milliseconds.
	 */
	public EventInfo() {
		this.session_id = MySharedPrefsMgr.getString("session_id", "");
		this.time = System.currentTimeMillis();
	}

	public EventInfo(String session_id, long time) {
		this.session_id = session_id;
		this.time = time;
	}
	
	/**
	 * Missing keys become "" or 0 through optString and optLong. Malformed JSON prints its trace
	 * and leaves the defaults from the no-argument constructor. The "b" map is not read.
	 */
	public static EventInfo parseObject(String json){
		EventInfo event = new EventInfo();
		try {
			JSONObject obj = new JSONObject(json);
			event.setSession_id(obj.optString("sid"));
			event.setTime(obj.optLong("t"));
			event.setLabel(obj.optString("lbl"));
			event.setTag(obj.optString("tag"));
			event.setDuration(obj.optLong("dur"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return event;
	}

	private static String escape(String s) {
		if (s == null) {
			return "null";
		}
		// quote wraps the value in double quotes and escapes quotes, backslashes and control
		// characters. Cutting off the first and last character keeps only the escaped body, so a"b
		// becomes a\"b.
		String q = JSONObject.quote(s);
		return q.substring(1, q.length() - 1);
	}

	public String toJsonString() {
		StringBuilder str = new StringBuilder();
		str.append('{');

		str.append("\"sid\":\"");
		// The session id and the numeric fields go in without escape(). Every value, numbers
		// included, is written as a JSON string, so time 1000 gives "t":"1000".
		str.append(session_id);
		str.append("\",");

		str.append("\"t\":\"");
		str.append(time);
		str.append("\",");

		str.append("\"tag\":\"");
		str.append(escape(tag));
		str.append("\",");

		str.append("\"lbl\":\"");
		str.append(escape(label));
		str.append("\",");

		str.append("\"dur\":\"");
		str.append(duration);
		str.append("\"");

		if (null != body && body.size() > 0) {
			str.append(",");
			
			str.append("\"b\":{");
			
			Set<String> set = body.keySet();
			
			for (String key : set) {
				str.append("\"");
				str.append(escape(key));
				str.append("\":\"");
				str.append(escape(body.get(key)));
				str.append("\",");
			}

			// Removes the comma left after the last pair. The size check above means at least one
			// pair was written.
			str.deleteCharAt(str.length() - 1);
			
			str.append("}");
		}
		
		str.append('}');

		return str.toString();
	}

}
