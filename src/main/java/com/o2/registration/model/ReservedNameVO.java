package com.o2.registration.model;

import java.io.Serializable;

/**
 * A name reserved from registration. RegistrationBean.reserveName takes it but does not
 * implement the reservation, so it carries no values.
 * 
 * @stereotype valueObject
 */
public class ReservedNameVO implements Serializable {

	/**
	 * A serial version UID.
	 */
	static final long serialVersionUID = 3916044128573029115L;

	/**
	 * Simple no args constructor.
	 */
	public ReservedNameVO() {
	}

}
