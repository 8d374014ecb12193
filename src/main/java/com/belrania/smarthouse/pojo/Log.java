/*
 * Bean of four private fields with plain getters and setters and no checks, so each field stays
 * null or 0 until set; IdObjet is a String here, whereas ObjectInfo holds it as an int.
 */
package com.belrania.smarthouse.pojo;

public class Log {

	private int IdLog;
	private String IdObjet;
	private String DateCmd;
	private String EtatObjet;
	public int getIdLog() {
		return IdLog;
	}
	public void setIdLog(int idLog) {
		IdLog = idLog;
	}
	public String getIdObjet() {
		return IdObjet;
	}
	public void setIdObjet(String idObjet) {
		IdObjet = idObjet;
	}
	public String getDateCmd() {
		return DateCmd;
	}
	public void setDateCmd(String dateCmd) {
		DateCmd = dateCmd;
	}
	public String getEtatObjet() {
		return EtatObjet;
	}
	public void setEtatObjet(String etatObjet) {
		EtatObjet = etatObjet;
	}
}
