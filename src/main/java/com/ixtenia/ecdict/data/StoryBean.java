/*
 * Plain holder for a story's name and snippet, with no logic beyond getters and setters.
 */
package com.ixtenia.ecdict.data;

public class StoryBean {
	private  String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSnip() {
		return snip;
	}

	public void setSnip(String snip) {
		this.snip = snip;
	}

	private  String snip;


}
