package com.ixroto.kandy.api.services.addressbook;

public interface IKandySyncedContact extends IKandyContact {

    String TAG = "IKandySyncedContact";

    /**
     * This identifier is separate from the server KandyRecord inherited from IKandyContact.
     */
    String getId();
    void setId(String id);

    /**
     * Get the type of contact.
     *
     * @return The string type.
     */
    String getType();

    /**
     * Set the contact type.
     *
     * @param type Set the contact type to phone, email or any other custom type.
     */
    void setType(String type);
}
