/*
 * Wraps a single list of SideBarEntity rows, which is stored and returned as given and stays null
 * until a setter or parser fills it.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Contact rows shown in the contact pickers.
 */
public class ContactsEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<SideBarEntity> contacts;

	public ArrayList<SideBarEntity> getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList<SideBarEntity> contacts) {
		this.contacts = contacts;
	}
}
