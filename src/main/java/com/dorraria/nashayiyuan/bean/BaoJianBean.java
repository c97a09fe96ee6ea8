/*
 * Pairs a language with a quote price. Both are Strings, set in the constructor and replaceable
 * through the setters. No parsing or validation is done on either value.
 */
package com.dorraria.nashayiyuan.bean;

public class BaoJianBean {
	private String language;
	private String quotePrice;
	public BaoJianBean(String language,String quotePrice){
		this.language=language;
		this.quotePrice=quotePrice;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getQuotePrice() {
		return quotePrice;
	}
	public void setQuotePrice(String quotePrice) {
		this.quotePrice = quotePrice;
	}
	
}
