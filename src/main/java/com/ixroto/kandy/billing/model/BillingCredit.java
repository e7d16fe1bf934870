package com.ixroto.kandy.billing.model;

import com.ixroto.kandy.api.services.billing.IKandyBillingPackage;
import com.ixroto.kandy.api.services.billing.IKandyCredit;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements all method of IKandyCredit interface
 */
public final class BillingCredit implements IKandyCredit {

	/** The credit of this object */
	private double credit;
	/** The currency of this object */
	private String currency;
	/** The array list of billing package of this object */
	private ArrayList<IKandyBillingPackage> packages;
	/** The array list of telephone numbers of this object */
	private ArrayList<String> dids;
	/** The json data of this object */
	private JSONObject didsData;
	
	/**
	 * @param credit the credit to set
	 */
	public final void setCredit(double credit) {
		// No range check; credit stays 0.0 until set.
		this.credit = credit;
	}

	/**
	 * @param currency the currency to set
	 */
	public final void setCurrency(String currency) {
		this.currency = currency;
	}

	/**
	 * @param packages the packages to set
	 */
	public final void setPackages(ArrayList<IKandyBillingPackage> packages) {
		// Stored by reference, so getPackages() returns this same list and the caller's later
		// edits are visible.
		this.packages = packages;
	}

	/**
	 * @param didsData the didsData to set
	 */
	public final void setDidsData(JSONObject didsData) {
		// Kept separately from the dids list; nothing here keeps the two in step.
		this.didsData = didsData;
	}

	/**
	 * @param dids the dids to set
	 */
	public final void setDids(ArrayList<String> dids) {
		// Stored by reference, like the packages list.
		this.dids = dids;
	}

	/**
	 * Method to get credit.
	 * @return double values of credit
	 */
	@Override
	public double getCredit() {
		return this.credit;
	}

	/**
	 * Method to get currency.
	 * @return String value of currency
	 */
	@Override
	public String getCurrency() {
		return this.currency;
	}

	/**
	 * Method to get telephone number.
	 * @return arraylist of String values of telephone number
	 */
	@Override
	public ArrayList<String> getDids() {
		return this.dids;
	}

	/**
	 * Method to get json data.
	 * @return JSONObject json of did data
	 */
	@Override
	public JSONObject getDidsData() {
		return this.didsData;
	}

	/**
	 * Method to get packages.
	 * @return arraylist of IKandyBillingPackage of packages
	 */
	@Override
	public ArrayList<IKandyBillingPackage> getPackages() {
		// Null until setPackages is called.
		return packages;
	}

}
