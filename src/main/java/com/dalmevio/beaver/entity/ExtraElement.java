package com.dalmevio.beaver.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An optional group of editor fields: name is shown, fields are the ids of the fields it adds.
 */
public class ExtraElement implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private ArrayList<String> fields;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getFields() {
		return fields;
	}

	public void setFields(ArrayList<String> fields) {
		this.fields = fields;
	}
}
