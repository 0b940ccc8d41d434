/*
 * Read-only pairing of a numeric id with an NLSPrice; both are set only by reflection or
 * deserialization.
 */
package com.garlavo.services.bean;

import java.io.Serializable;

public class NLSProgramProduct implements Serializable {

	private static final long serialVersionUID = -8225236536831516493L;
	
	private int id;
	
	private NLSPrice price;

	public int getId() {
		return id;
	}

	public NLSPrice getPrice() {
		return price;
	}
	
}
