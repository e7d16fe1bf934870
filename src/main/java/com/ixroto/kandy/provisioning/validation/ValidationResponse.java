package com.ixroto.kandy.provisioning.validation;

import com.ixroto.kandy.api.provisioning.IKandyValidationResponse;

/**
 * Plain holder filled through setters, which store values as given, null included. Only domain,
 * user, user id and password can be read through IKandyValidationResponse.
 */
public final class ValidationResponse implements IKandyValidationResponse {

    private String domainName;
    private String user;
    private String userId;
    private String userPassword;

    /**
     * These four fields are assigned by setters in this class, but the class has no getter for
     * them.
     */
    private String resultCode;
    private String sessionId;
    private String tokenSecret;
    private String validationId;

    /**
     * @param validationId
     *            the validationId to set
     */
    public void setValidationId(String validationId) {
        this.validationId = validationId;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @param userPassword
     *            the userPassword to set
     */
    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    /**
     * @param sessionId
     *            the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @param user
     *            the user to set
     */
    public void setUser(String user) {
        this.user = user;
    }

    /**
     * @param domainName
     *            the domainName to set
     */
    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * @param tokenSecret
     *            the tokenSecret to set
     */
    public void setTokenSecret(String tokenSecret) {
        this.resultCode = tokenSecret;
    }

    /**
     * @return the domainName
     */
    @Override
    public String getDomainName() {
        return domainName;
    }

    /**
     * @return the user
     */
    @Override
    public String getUser() {
        return user;
    }

    /**
     * @return the userId
     */
    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * @return the userPassword
     */
    @Override
    public String getUserPassword() {
        return userPassword;
    }

    /**
     * @param resultCode
     *            the resultCode to set
     */
    public void setResultCode(String resultCode) {
        this.tokenSecret = resultCode;
    }

}
