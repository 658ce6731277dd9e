/*
 * Plain holder whose three number strings stay null until their setters run, with a no-argument
 * constructor and no validation.
 */
package com.bralara.gpswatchtracker.bean;

/** SOS 号码: the three SOS numbers of a watch. */
public class SosBean {

	private String sos1;
	private String sos2;
	private String sos3;

	public SosBean() {
	}

	public String getSos1() {
		return sos1;
	}
	public void setSos1(String sos1) {
		this.sos1 = sos1;
	}
	public String getSos2() {
		return sos2;
	}
	public void setSos2(String sos2) {
		this.sos2 = sos2;
	}
	public String getSos3() {
		return sos3;
	}
	public void setSos3(String sos3) {
		this.sos3 = sos3;
	}

}
