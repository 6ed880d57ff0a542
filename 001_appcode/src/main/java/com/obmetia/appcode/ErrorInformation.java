/*
 * Serializable error record holding a status code, one or more messages, a source and a
 * correction.
 */
package com.obmetia.appcode;

import java.io.Serializable;
import java.rmi.Remote;

public class ErrorInformation implements Remote, Serializable {
	public String statusCode;
	public String[] messages;
	public String source;
	public String correction;
			
	public ErrorInformation(){
		
	}
	
	/**
	 * A non-null msg becomes a one-element messages array; a null msg leaves messages null.
	 */
	public ErrorInformation(String statusCode, String msg, String source, String correction) {
		this.statusCode = statusCode;
		if(msg != null){
			this.messages = new String[1];
			this.messages[0] = msg;
		}
		this.source = source;
		this.correction = correction;
	}

	public ErrorInformation(String statusCode, String[] messages, String source, String correction) {
		super();
		this.statusCode = statusCode;
		// The given array is stored as is, not copied.
		this.messages = messages;
		this.source = source;
		this.correction = correction;
	}	
}
