/*
 * Concrete credentials whose username, password and token start as empty strings rather than null,
 * each with a setter, so the getters never return null unless null is set explicitly.
 */
package com.braretia.android;

public class DefaultCredentials extends AbstractCredentials{

    protected String username = "";
	protected String password = "";
	protected String token  = "";
	
	@Override
	public String getToken() {
		return token;
	}
	
	@Override
	public void setCode(int code){
		this.code=code;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	@Override
	public String getUsername() {
		return username;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	@Override
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	@Override
	public int getCode(){
		return this.code;
	}
	
}
