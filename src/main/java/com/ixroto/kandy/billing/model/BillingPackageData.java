package com.ixroto.kandy.billing.model;

import com.ixroto.kandy.api.services.billing.IKandyBillingPackage;
import com.ixroto.kandy.api.services.billing.IKandyBillingPackageProperty;

import java.util.ArrayList;
import java.util.Date;

/**
 * Implements all method of billing package interface
 */
public final class BillingPackageData implements IKandyBillingPackage {
	
	/** The package id of this billing package */
	private String packageId;
	/** The package name of this billing package  */
	private String packageName;
	/** The start date of this billing package  */
	private Date startDate;
	/** The expiry date of this billing package  */
	private Date expiryDate;
	/** The array list of properties of this billing package  */
	private ArrayList<IKandyBillingPackageProperty> properties;
	/** The remaining balance of this billing package  */
	private double balance;
	/** The currency of this billing package balance */
	private String currency;
	/** The remaining time of this billing package */
	private double remainingTime;

	/**
	 * @param balance the balance to set
	 */
	public final void setBalance(double balance) {
		// No range check here; balance stays 0.0 until this is called.
		this.balance = balance;
	}

	/**
	 * @param packageId the packageId to set
	 */
	public final void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	/**
	 * @param properties the properties to set
	 */
	public final void setProperties(ArrayList<IKandyBillingPackageProperty> properties) {
		// The list is stored by reference, not copied, so later changes by the caller show up in
		// getProperties().
		this.properties = properties;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public final void setStartDate(Date startDate) {
		// Date is mutable and kept by reference, so changing the passed instance later changes
		// this package's start date.
		this.startDate = startDate;
	}

	/**
	 * @param remainingTime the remainingTime to set
	 */
	public final void setRemainingTime(double remainingTime) {
		this.remainingTime = remainingTime;
	}

	/**
	 * @param packageName the packageName to set
	 */
	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * @param expiryDate the expiryDate to set
	 */
	public final void setExpiryDate(Date expiryDate) {
		// Kept by reference, like the start date; getExiparyDate() returns this same instance.
		this.expiryDate = expiryDate;
	}
	
	/**
	 * @param currency the currency to set
	 */
	public final void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * Method to get remaining balance.
	 * @return double values of balance
	 */
	@Override
	public double getBalance() {
		return this.balance;
	}

	/**
	 * Method to get currency.
	 * @return String values of currency
	 */
	@Override
	public String getCurrency() {
		return this.currency;
	}

	/**
	 * Method to get expiry date.
	 * @return expiry date of this package
	 */
	@Override
	public Date getExiparyDate() {
		// The spelling comes from the interface method name; it returns the value given to
		// setExpiryDate.
		return this.expiryDate;
	}

	/**
	 * Method to get package id.
	 * @return String values of package id
	 */
	@Override
	public String getPackageId() {
		return this.packageId;
	}

	/**
	 * Method to get package name.
	 * @return String values of package name
	 */
	@Override
	public String getPackageName() {
		return this.packageName;
	}

	/**
	 * Method to get array list of properties.
	 * @return array list of {@link IKandyBillingPackageProperty}. The 
	 * array list of {@link IKandyBillingPackageProperty} are the data 
	 * related to specific properties.
	 * 
	 * @see IKandyBillingPackageProperty
	 */
	@Override
	public ArrayList<IKandyBillingPackageProperty> getProperties() {
		// Returns the stored list itself, or null if setProperties was never called.
		return this.properties;
	}

	/**
	 * Method to get remaining time.
	 * @return double values of remaining time
	 */
	@Override
	public double getRemainingTime() {
		// 0.0 until setRemainingTime is called.
		return this.remainingTime;
	}
	
	/**
	 * Method to get start date of this package.
	 * @return start date of this package.
	 */
	@Override
	public Date getStartDate() {
		return this.startDate;
	}
}
