/*
 * Base type for credential holders: subclasses supply the token, username and password, while the
 * numeric code and active flag are stored here.
 */
package com.braretia.android;

public abstract class AbstractCredentials {
	
	protected int code;
	protected boolean active;
	
	public abstract String getToken();
	
	public void setCode(int code){
		this.code=code;
	}
	
	public void setActive(boolean active){
		this.active=active;
	}
	
	public abstract String getUsername();

	public abstract String getPassword();
	
	public int getCode(){
		return this.code;
	}
	
	public boolean isActive(){
		return this.active;
	}
}
