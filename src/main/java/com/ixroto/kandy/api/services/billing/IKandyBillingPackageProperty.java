package com.ixroto.kandy.api.services.billing;

/**
 * This interface defines methods that regard billing package property.<br>
 */
public interface IKandyBillingPackageProperty {
	/**
	 * Gets the name of billing package property.
	 *
	 * @return the name of billing package property. <br>
	 * If exception occur the returned value is null.
	 */
	public KandyBillingPackagePropertyName getPackageName();
	
	/**
	 * Gets the quota units of billing package property.
	 *
	 * @return the quota units of billing package property. <br>
	 * If exception occur the returned value is null.
	 */
	public String getQuotaUnits();
	
	/**
	 * Gets the remaining quota of billing package property.
	 *
	 * @return the remaining quota of billing package property. <br>
	 * If exception occur the returned value is -1.
	 */
	public int getRemainingQuota();
}
