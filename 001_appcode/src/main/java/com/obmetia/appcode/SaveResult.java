/*
 * Outcome of a save: the id and new id, a success flag, and an array of ErrorInformation that
 * addError extends. toString renders it all as one line. SUCCESS is a shared instance with success
 * true and no errors.
 */
package com.obmetia.appcode;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.Arrays;

public class SaveResult implements Remote, Serializable {

	public String id;
	public String newid;
	public boolean success;
	public ErrorInformation[] errors;

	public final static SaveResult SUCCESS = new SaveResult();
	static {
		SUCCESS.success = true;
	}

	public SaveResult() {
	}
	
	/**
	 * Adds the error to those already held.
	 */
	public void addError(ErrorInformation error) {
		// Grows the array by exactly one per call. For example, two held errors are copied into an
		// array of length three, and the new error lands at index 2.
		errors = errors == null ? new ErrorInformation[1] : Arrays.copyOf(errors, errors.length + 1);
		errors[errors.length - 1] = error;
	}
	
	/**
	 * The error is stored even when it is null.
	 */
	public SaveResult(String id, ErrorInformation error) {
		this.id = id;
		this.success = false;
		errors = new ErrorInformation[1];
		errors[0] = error;
	}

	/**
	 * Builds a failed result with no id and one error that carries only the message.
	 */
	public SaveResult(String message) {
		this(null, new ErrorInformation(null, message, null, null));
	}

	public SaveResult(String[] messages) {
		this(null, new ErrorInformation(null, messages, null, null));
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		// The ERROR: prefix appears only when success is false and errors is non-null, so a
		// successful result that holds errors gets no prefix.
		buf.append(success ? "" : (errors == null ? "" : "ERROR:"));
		if (errors != null && errors.length > 0) 
		{
			for (int i = 0; i < errors.length; i++) 
			{
				boolean hasMessage = false;
				// Example: statusCode "E1", correction null, messages {"a","b"} gives "ERROR:(E1)
				// - a, (E1) - b". Errors are separated by ", " as their messages are.
				if (errors[i].messages != null && errors[i].messages.length > 0) 
				{
					for (int g = 0; g < errors[i].messages.length; g++) {
						hasMessage = true;
						buf.append(errors[i].statusCode == null ? "" : "("+ errors[i].statusCode + ")");
						buf.append(errors[i].correction == null ? "" : errors[i].correction);
						buf.append(" - ");
						buf.append(errors[i].messages[g]);
						
						if (errors[i].messages.length > g + 1) {
							buf.append(", ");
						}
					}
					if (errors.length > i + 1) {
						buf.append(", ");
					}
				}
				// An error with no messages falls back to its source followed by ", "; with
				// neither, it adds nothing.
				if(!hasMessage && errors[i].source != null){
					buf.append(errors[i].source + ", ");
				}
			}
		}
		return buf.toString();
	}
}
