package com.ixroto.kandy.api.services.billing;

import java.util.ArrayList;
import java.util.Date;

/**
 * This interface defines methods that regard billing package.<br>
 */
public interface IKandyBillingPackage {

	/**
	 * Gets the start date of the billing package. <br>
	 *
	 * @return the start date. <br>
	 * If exception occur the returned value is null.
	 */
	public Date getStartDate();

	/**
	 * Gets the exipary date of the billing package. <br>
	 *
	 * @return the exipary date. <br>
	 * If exception occur the returned value is null.
	 */
	public Date getExiparyDate();

	/**
	 * Gets the amount of billing package time left.<br>
	 *
	 * @return the time left. <br>
	 * If exception occur the returned value is -1.
	 */
	public double getRemainingTime();

	/**
	 * Gets the balance of the billing package.
	 *
	 * @return the balance. <br>
	 * If exception occur the returned value is -1.
	 */
	public double getBalance();

	/**
	 * Gets the name of the billing package. 
	 *
	 * @return The name of the billing package. <br>
	 * If exception occur the returned value is null.
	 */
	public String getPackageName();

	/**
	 * Gets the id of the billing package. <br>
	 *
	 * @return the id of the billing package. <br>
	 * If exception occur the returned value is null.
	 */
	public String getPackageId();
	
	/**
	 * Gets the currency of the billing package.
	 *
	 * @return the currency. <br>
	 * If exception occur the returned value is null.
	 */
	public String getCurrency();

	/**
	 * Gets the array of billing package properties.<br>
	 *
	 * @return The array of billing package properties. <br>
	 * If exception occur the returned value is null.
	 */
	public ArrayList<IKandyBillingPackageProperty> getProperties();
	
}
