/*
 * Read-only view of an addressable record: its record type, URI, domain and user name.
 */
package com.ixroto.kandy.api.services.common;

import com.ixroto.kandy.api.services.calls.KandyRecordType;

public interface IKandyRecord
{
    KandyRecordType getType();
    
    String getUri();
    
    String getDomain();
    
    String getUserName();
}
