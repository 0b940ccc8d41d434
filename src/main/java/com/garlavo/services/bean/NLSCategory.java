/*
 * Read-only category record: private fields with getters and no setters, so values reach it only
 * by reflection or deserialization.
 */
package com.garlavo.services.bean;

import com.garlavo.services.util.NLSParseAnnotations;

import java.io.Serializable;
import java.util.List;

public class NLSCategory implements Serializable {

	private static final long serialVersionUID = 2675141833412844333L;
	
	private int id;
	
	private String seoName;
	
	private String name;
	
	private String description;
	
	private String releaseDate;
	
	/**
	 * Entries are tagged with listItem "category" and hold this same class, so categories can nest
	 * to any depth; the field stays null if never filled.
	 */
	@NLSParseAnnotations(listItem = "category")
	private List<NLSCategory> subCategories;

	public int getId() {
		return id;
	}

	public String getSeoName() {
		return seoName;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public List<NLSCategory> getSubCategories() {
		return subCategories;
	}
	
}
