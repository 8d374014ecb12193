/*
 * Gson target for the whole reply; objects stays null when its key is absent, which
 * NotificationService treats as nothing to check.
 */
package com.belrania.smarthouse.pojo;

import java.util.ArrayList;

public class ObjectsList {

	private ArrayList<ObjectInfo> objects;
	private int success;
	public ArrayList<ObjectInfo> getObjects() {
		return objects;
	}
	public void setObjects(ArrayList<ObjectInfo> objects) {
		this.objects = objects;
	}
	public int getSuccess() {
		return success;
	}
	public void setSuccess(int success) {
		this.success = success;
	}

}
