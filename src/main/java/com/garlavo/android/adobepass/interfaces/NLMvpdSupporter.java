/*
 * Serializable contract for MVPD objects that give a logo URL for a chosen background type, along
 * with shared separator and file-ending constants.
 */
package com.garlavo.android.adobepass.interfaces;

import java.io.Serializable;

public interface NLMvpdSupporter extends Serializable
{
	public static final String S_SEPARATOR = "/";

	public static final String S_FILE_END_HEADER = "_l";

	public static final String S_FILE_END = ".png";
	
	public enum NLMvpdLogoType
	{
		/**
		 * Each background type carries its own suffix, which getSuffix returns.
		 */
		LIGHT_BG("_m_1"), DARK_BG("_m_2");

		private String suffix;
		
		private NLMvpdLogoType(String suffix)
		{
			this.suffix = suffix;
		}
		
		public String getSuffix()
		{
			return this.suffix;
		}
	}
	
	public String getLogoUrl(NLMvpdLogoType type);
}
