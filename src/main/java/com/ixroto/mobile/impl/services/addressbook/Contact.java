/*
 * A mutable value object behind ContactInterface. Its setters are package-private, so only code in
 * the addressbook package fills it while the application reads it through the interface getters.
 * Every field keeps its default until it is set, so entryId is 0 and the others are null.
 */
package com.ixroto.mobile.impl.services.addressbook;

import com.ixroto.mobile.api.services.addressbook.ContactInterface;

/**
 * One entry of the user's address book or of a directory search, as the server returned it.
 */
class Contact implements ContactInterface {
    private int entryId;
    private String nickName;
    private String primaryContact;
    private String firstName;
    private String lastName;
    /**
     * Boxed so that getFriend returns null until setFriend has been called; the setter takes a
     * primitive, so once it is set the value is never null.
     */
    private Boolean friend;
    private String photoUrl;
    private String emailAddress;
    private String homePhone;
    private String mobilePhone;
    private String workPhone;
    private String fax;
    private String pager;
    private String sources;

    Contact() {
    }

    @Override
    public int getEntryId() {
        return entryId;
    }

    void setEntryId(int entryId) {
        this.entryId = entryId;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getPrimaryContact() {
        return primaryContact;
    }

    void setPrimaryContact(String primaryContact) {
        this.primaryContact = primaryContact;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public Boolean getFriend() {
        return friend;
    }

    void setFriend(boolean friend) {
        this.friend = friend;
    }

    @Override
    public String getPhotoUrl() {
        return photoUrl;
    }

    void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    @Override
    public String getHomePhone() {
        return homePhone;
    }

    void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    @Override
    public String getMobilePhone() {
        return mobilePhone;
    }

    void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    public String getWorkPhone() {
        return workPhone;
    }

    void setWorkPhone(String workPhone) {
        this.workPhone = workPhone;
    }

    @Override
    public String getFax() {
        return fax;
    }

    void setFax(String fax) {
        this.fax = fax;
    }

    @Override
    public String getPager() {
        return pager;
    }

    void setPager(String pager) {
        this.pager = pager;
    }

    @Override
    public String getSources() {
        return sources;
    }
}
