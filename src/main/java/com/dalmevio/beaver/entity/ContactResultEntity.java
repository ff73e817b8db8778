/*
 * Pairs the list of ContactEntity rows with the version string sent alongside it. Both stay null
 * until set, and the setter stores the given list itself.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The contact list of data/contacts with its version.
 */
public class ContactResultEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ContactEntity> contacts;
	private String contacts_version;

	public ArrayList<ContactEntity> getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList<ContactEntity> contacts) {
		this.contacts = contacts;
	}

	public String getContacts_version() {
		return contacts_version;
	}

	public void setContacts_version(String contacts_version) {
		this.contacts_version = contacts_version;
	}
}
