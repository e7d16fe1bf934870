package com.ixroto.kandy.billing.model;

import com.ixroto.kandy.api.services.billing.IKandyBillingPackageProperty;
import com.ixroto.kandy.api.services.billing.KandyBillingPackagePropertyName;

/**
 * Implements all method of IKandyBillingPackageProperty interface
 */
public final class BillingPackageProperty implements IKandyBillingPackageProperty {

	/** The property name of this billing package property */
	private KandyBillingPackagePropertyName propertyName;
	/** The quota untis of this billing package property */
	private String quotaUnits;
	/** The remaining quota of this billing package property*/
	private int remainingQuota;
	
	/**
	 * @param remainingQuota the remainingQuota to set
	 */
	public final void setRemainingQuota(int remainingQuota) {
		// Accepted as given, with no bounds check; 0 until set.
		this.remainingQuota = remainingQuota;
	}
	
	/**
	 * @param propertyName the propertyName to set
	 */
	public final void setPropertyName(KandyBillingPackagePropertyName propertyName) {
		this.propertyName = propertyName;
	}
	
	/**
	 * @param quotaUnits the quotaUnits to set
	 */
	public final void setQuotaUnits(String quotaUnits) {
		this.quotaUnits = quotaUnits;
	}

	/**
	 * Method to get package name.
	 * @return KandyBillingPackagePropertyName object of property name.
	 */
	@Override
	public KandyBillingPackagePropertyName getPackageName() {
		// Returns the property name even though the method is named getPackageName.
		return this.propertyName;
	}
	
	/**
	 * Method to get quota units.
	 * @return String values of quota units.
	 */
	@Override
	public String getQuotaUnits() {

		// Null until setQuotaUnits is called.
		return this.quotaUnits;
	}
	
	/**
	 * Method to get remaining quota.
	 * @return int value of remaining quota.
	 */
	@Override
	public int getRemainingQuota() {
		return this.remainingQuota;
	}
}
