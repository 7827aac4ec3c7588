/*
 * Lists app store targets, each pairing a product-page link prefix with a short name; constants
 * built with nulls return null from both getters.
 */
package com.garrolia.bilibs.constants;

public enum MARKET {
	GOOGLE("market://details?id=","and"),
	AMAZON("amzn://apps/android?p=","amazon"), 
	SAMSUNG("samsungapps://productdetail/","samsung"),
	INMOBI(null,null),
	NOKIA("market://details?id=","nokia"), 
	SLIDE_ME(null,null),
	APPSBERRY(null,null),
	AVIRA(null,null),
	GENERAL(null,null),
	NONE(null,null);
	String url;
	String name;
	MARKET(String url, String name){
		this.url = url;
		this.name=name;
	}
	
	public String getUrl(){
		return url;
	}
	
	public String getName(){
		return name;
	}
}
