/*
 * Groups event, error and terminate lists with one header.
 */
package com.obrefen.dace.data;

import java.util.ArrayList;

public class Body {
	public static final String TYPE = "b";
	ArrayList<EventInfo> event;
	ArrayList<ErrorInfo> error;
	ArrayList<Terminate> terminate;
	Header header;
}
