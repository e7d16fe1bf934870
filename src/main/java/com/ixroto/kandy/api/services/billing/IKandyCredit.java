package com.ixroto.kandy.api.services.billing;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * This interface defines methods that regard user credit.<br>
 * The credit holds the information of DIDs associated to this User, its current credit and
 * billing packages assigned to this user.
 */
public interface IKandyCredit {
	
	/**
	 * Gets the array of DIDs in string format.
	 *
	 * @return the array of DIDs associated with this user. <br>
	 * If exception occur the returned value is null.
	 */
	public ArrayList<String> getDids();
	
	/**
	 * Gets the current user credit in the current set currency.
	 *
	 * @return the current user credit. <br>
	 * If exception occur the returned value is -1.
	 */
	public double getCredit();
	
	/**
	 * Gets the currency of the user credit.
	 *
	 * @return the currency. <br>
	 * If exception occur the returned value is null.
	 */
	public String getCurrency();
	
	/**
	 * Gets the array of billing packages assigned to this user.
	 *
	 * @return The array of billing packages assigned to this user. <br>
	 * If exception occur the returned value is null.
	 */
	public ArrayList<IKandyBillingPackage> getPackages();
	
	/**
	 * Gets the raw DIDs data as JSON object.<br>
	 * <b>Can be null.</b>
	 *
	 * @return DIDs data as JSON object. <br>
	 * If exception occur the returned value is null.
	 */
	public JSONObject getDidsData();

}
