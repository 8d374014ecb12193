/*
 * Bean for one object entry, which NotificationService gets through a default Gson that fills the
 * private fields by their exact names, so the JSON keys must read IdObjet, NomObjet, TypeObjet and
 * EtatObjet.
 */
package com.belrania.smarthouse.pojo;

public class ObjectInfo {

	private int IdObjet;
	private String NomObjet;
	private String TypeObjet;
	private String EtatObjet;
	public int getIdObjet() {
		return IdObjet;
	}
	public void setIdObjet(int idObjet) {
		IdObjet = idObjet;
	}
	public String getNomObjet() {
		return NomObjet;
	}
	public void setNomObjet(String nomObjet) {
		NomObjet = nomObjet;
	}
	public String getTypeObjet() {
		return TypeObjet;
	}
	public void setTypeObjet(String typeObjet) {
		TypeObjet = typeObjet;
	}
	/**
	 * Kept as text; the alert check matches the exact value "1".
	 */
	public String getEtatObjet() {
		return EtatObjet;
	}
	public void setEtatObjet(String etatObjet) {
		EtatObjet = etatObjet;
	}


}
