package com.belrania.smarthouse.pojo;

import java.util.ArrayList;

/**
 * Gson target for the history reply; logs stays null when the key is absent.
 */
public class LogsList {

	private ArrayList<Log> logs;
	public ArrayList<Log> getLogs() {
		return logs;
	}

}
