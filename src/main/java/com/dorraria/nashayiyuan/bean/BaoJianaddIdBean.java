package com.dorraria.nashayiyuan.bean;

/**
 * A language with its quoted price, like BaoJianBean, plus the id of the existing price entry it
 * updates. A null id (a language that has no entry yet) is left out when Gson serialises it.
 */
public class BaoJianaddIdBean {
	private String language;
	private String quotePrice;
	private String id;

	/**
	 * The three values are stored as given and nothing is checked or trimmed, so an empty quote is
	 * sent unchanged.
	 */
	public BaoJianaddIdBean(String language, String quotePrice, String id) {
		this.language = language;
		this.quotePrice = quotePrice;
		this.id = id;
	}

	public String getLanguage() {
		return language;
	}

	public String getQuotePrice() {
		return quotePrice;
	}

	public String getId() {
		return id;
	}
}
