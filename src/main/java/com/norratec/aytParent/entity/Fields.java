package com.norratec.aytParent.entity;

import java.util.List;

/**
 * One form field of a contest sign-up. choices is null for input and textarea.
 */
public class Fields {

	private String type;
	private String label;
	private List<String> choices;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<String> getChoices() {
		return choices;
	}

	public void setChoices(List<String> choices) {
		this.choices = choices;
	}
}
