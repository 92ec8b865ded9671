package com.o2.registration.model;

import java.io.Serializable;

/**
 * Outcome of an operation. type holds one of the constants below; SUCCESSFUL is 0, which is also
 * the default of the no-argument constructor.
 */
public class FeedbackVO implements Serializable {
	private int type;
	public static final int SUCCESSFUL = 0;
	public static final int TEST = 1000;
	public static final int VALIDATION_ERROR = 101;
	public static final int SERVER_ERROR = 102;
	public static final int MESSAGE = 103;
	private String debugInfo;
	private String desc;
	private String testInfo;

	public FeedbackVO( int type ) {
		this.type = type;
	}

	public FeedbackVO( int type, String desc ) {
		this.type = type;
		this.desc = desc;
	}

	public FeedbackVO( int _type, String _desc, String _debugInfo ) {
		this.type = _type;
		this.desc = _desc;
		this.debugInfo = _debugInfo;
	}

	public FeedbackVO() {
	}

	/**
	 * Returns the type.
	 * 
	 * @return int
	 */
	public int getType() {
		return this.type;
	}

	/**
	 * Sets the type.
	 * 
	 * @param type
	 *            The type to set
	 */
	public void setType( int type ) {
		this.type = type;
	}

	/**
	 * Returns the desc.
	 * 
	 * @return String
	 */
	public String getDesc() {
		return this.desc;
	}

	/**
	 * Sets the desc.
	 * 
	 * @param desc
	 *            The desc to set
	 */
	public void setDesc( String desc ) {
		this.desc = desc;
	}

	public String getDebugInfo() {
		return this.debugInfo;
	}

	/**
	 * Setter for debugInfo. It has no set prefix, so bean-style tools will not see it as a
	 * property setter.
	 */
	public void DebugInfo( String debug ) {
		this.debugInfo = debug;
	}

	public String getTestInfo() {
		return testInfo;
	}

	public void setTestInfo( String string ) {
		testInfo = string;
	}

}
