package com.o2.registration.phase2.util;

import com.o2.registration.phase2.ejb.paf.PafVO;

import org.apache.regexp.RESyntaxException;

/**
 * Makes text safe to embed in XML.
 */
public class XmlCleaner {

	/**
	 * Static helpers only.
	 */
	private XmlCleaner() {
	}

	/**
	 * Replaces the XML characters (&amp; ' " &lt; &gt;) with the entities that represent them.
	 * 
	 * @param sIn
	 *            the text to clean
	 * @return the text with XML characters replaced
	 * @throws RESyntaxException
	 *             if one of the regular expressions is invalid
	 */
	public static String replaceXmlCharacters(String sIn) throws RESyntaxException {
		// Escaping is left to PafVO, so both give the same result. The RESyntaxException comes
		// from its regular expressions.
		return PafVO.replaceXmlCharacters(sIn);
	}

}
