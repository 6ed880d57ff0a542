/*
 * String constants naming a direction (IN, OUT) and an access mode (READ, WRITE).
 */
package com.obmetia.appcode;

public interface AppCodeConstants {
	String IN = "IN";
	String OUT = "OUT";
	String READ = "READ";
	String WRITE = "WRITE";

}
