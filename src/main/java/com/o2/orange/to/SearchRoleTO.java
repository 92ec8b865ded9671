package com.o2.orange.to;

import com.o2.registration.phase2.ejb.valueobjects.RoleVO;

import java.io.Serializable;

/**
 * A customer role as found by the parameterised search: the role values of RoleVO plus the id of
 * the billing account the role belongs to (not set for super chooser roles).
 */
public class SearchRoleTO extends RoleVO implements Serializable {

	private static final long serialVersionUID = -4418273602951148270L;

	/**
	 * Null for super chooser roles, which belong to no billing account.
	 */
	private Integer accountId;

	public SearchRoleTO() {
		super();
	}

	/**
	 * @return the accountId
	 */
	public Integer getAccountId() {
		return accountId;
	}

	/**
	 * @param accountId the accountId to set
	 */
	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}

	@Override
	public String toString() {
		// Follows the parent's text with one more line; a null account prints as null.
		return super.toString() + "accountId      : " + this.getAccountId() + "\n";
	}

}
