package com.ixroto.kandy.api.services.billing;

/**
 * The property name of the billing package.<br>
 */
public enum KandyBillingPackagePropertyName {
	
	/**
	 * Text message.
	 */
	TEXT_MESSAGE ("Text message"),
	
	/**
	 * Contact message.
	 */
	CONTACT_MESSAGE ("Contact message"),
	
	/**
	 * File message.
	 */
	FILE_MESSAGE ("File message"),
	
	/**
	 * Location message.
	 */
	LOCATION_MESSAGE ("Location message"),
	
	/**
	 * Picture message.
	 */
	IMAGE_MESSAGE ("Picture message"),
	
	/**
	 * Audio message.
	 */
	AUDIO_MESSAGE ("Audio message"),
	
	/**
	 * Outgoing SMS.
	 */
	OUTGOING_SMS ("Outgoing SMS"),
	
	/**
	 * IP to PSTN.
	 */
	IP_TO_PSTN ("IP to PSTN"),
	
	/**
	 * IP to IP voice call.
	 */
	IP_TO_IP_VOICE_CALL ("IP to IP voice call"),
	
	/**
	 * Incoming SMS.
	 */
	INCOMING_SMS ("Incoming SMS");
	

    /**
     * Display label, which differs from the constant name, e.g. IMAGE_MESSAGE carries "Picture
     * message".
     */
    private String propertyName;

    private KandyBillingPackagePropertyName(String propertyName) {
        this.propertyName = propertyName;
    }
    
	/**
	 * Gets the property name of the billing package.
	 *
	 * @return the property name of the billing package.
	 */
    public final String getPropertyName() {
        return propertyName;
    }
	
	/**
	 * Convert to string method.
	 *
	 * @return the property name as {@link String} of the billing package.
	 */
	@Override
    public final String toString() {
        // Returns the label, not the constant name, so valueOf(toString()) throws for every
        // constant, e.g. valueOf("Text message").
        return this.propertyName.toString();
    }

}
