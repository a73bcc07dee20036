/*
 * Plain stand-in for the analytics library: it keeps the events it is given in memory and logs
 * them; nothing is sent anywhere.
 */
package com.ltstat.core;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Ltstat {
	public static boolean started;
	public static final List<String> events = new ArrayList<String>();

	public static void initOnCreate(Context context) {
		started = true;
		Log.d("Ltstat", "session started by " + context.getClass().getName());
	}

	public static void onEvent(Context context, String name, int value) {
		events.add(name + "=" + value);
		Log.d("Ltstat", name + "=" + value);
	}
}
