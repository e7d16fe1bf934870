/*
 * Public fields with no accessors; each request value is set and read directly.
 */
package com.calroria.rbe.entity.bean;

/** The client-credentials token request of the DongSheng loss system. */
public class DongShengTokenInfo {
    public String grant_type;
    public String client_secret;
    public String client_id;
    public String orgId;
}
