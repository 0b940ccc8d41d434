/*
 * Groups three lists of related programs under the same names as NLSProgram's fields, but as a
 * mutable holder. Each setter stores the given list itself rather than a copy, and the fields
 * carry no parse annotations.
 */
package com.garlavo.services.bean;

import java.io.Serializable;
import java.util.List;

public class NLSRelatedPrograms implements Serializable {

	private static final long serialVersionUID = -5219605062828777752L;
	
	private List<NLSProgram> relatedSimilar;
	
	private List<NLSProgram> relatedCategory;
	
	private List<NLSProgram> relatedKeyword;

	public List<NLSProgram> getRelatedSimilar() {
		return relatedSimilar;
	}

	public void setRelatedSimilar(List<NLSProgram> relatedSimilar) {
		this.relatedSimilar = relatedSimilar;
	}

	public List<NLSProgram> getRelatedCategory() {
		return relatedCategory;
	}

	public void setRelatedCategory(List<NLSProgram> relatedCategory) {
		this.relatedCategory = relatedCategory;
	}

	public List<NLSProgram> getRelatedKeyword() {
		return relatedKeyword;
	}

	public void setRelatedKeyword(List<NLSProgram> relatedKeyword) {
		this.relatedKeyword = relatedKeyword;
	}
	
}
