package com.ixroto.kandy.api;

/**
 * Obtained through Kandy.getGlobalSettings(), which delegates to the KandyCore singleton, so every
 * caller shares one settings object.
 */
public interface IKandyGlobalSettings {
    boolean isEnableEventsAutomaticAck();
    void setEnableEventsAutomaticAck(boolean enableAck);

    void setWebRTCLogsEnabled(boolean flag);
    boolean isWebRTCLogsEnabled();

    /**
     * Returns <code>true</code> if 'destination before call' is enabled.
     *
     * @return <code>true</code> or <code>false</code>
     *
     */
    boolean isWakeupDestinationBeforeCallEnabled();

    /**
     * Enable/disable a feature that saves resources (especially battery) by closing the
     * xms channel in case of silent notification .
     * Pay attention that we'll not be able to receive data when this feature is enabled.
     * setPowerSaverEnable:
     * @param flag - true for enable power saver mode ,false otherwise.
     */
    void setPowerSaverEnable(boolean flag);

    /**
     * Kandy.init reads this flag once, during initialization, to decide whether the web socket
     * gets the events handler. Changing it later does not repeat that step.
     */
    boolean isPowerSaverEnable();

    void setCertificatePinningEnabled(boolean state);

    boolean isCertificatePinningEnabled();

    void setFps(int fps);
    int getFps();

    void setEnableLoginWithoutPassword(boolean state);
    boolean getEnableLoginWithoutPassword();

    void setEnableUseCredentialsInHeader(boolean state);
    boolean isEnableUseCredentialsInHeader();

    /**
     * Sets the base URL for HTTP Kandy services
     *
     * @param host Base URL for HTTP Kandy services
     */
    void setKandyHostURL(String host);

    /**
     * Get the base URL for HTTP Kandy services
     *
     * @return String - Base URL for HTTP Kandy services
     */
    String getKandyHostURL();

    /**
     * Sets the Kandy domain secret for HTTP Kandy services
     *
     * @param secret - Secret key for HTTP requests
     */
    void setKandyDomainSecret(String secret);
    
    /**method used to get current report 
	 * 
	 * @return  report
	 */
    String getReport();
}
