/*
 * Contract for components that are given a Context, then opened and closed, either step able to
 * throw RemoteException.
 */
package com.obmetia.appcode;

import java.rmi.RemoteException;

public interface AppCode {
	public void setContext(Context ctx);
	
	public void open() throws RemoteException;
	public void close() throws RemoteException;
}
