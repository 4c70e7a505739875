/*
 * Session data from the server, extended locally with the app id, device IP and signature before
 * being sent on as JSON.
 */
package com.dh.emulatorsdk.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class PlayerSession extends ObjectJson {

    private static final long serialVersionUID = 6815039445995135580L;

    /**
     * It has no setter, so its value comes only from the parsed response.
     */
    private int PlayerID = 0;
    private String Session = "";
    private int AppId = -1;
    private String IP = "";
    /**
     * Filled last by SessionCallback, because it is a hash over the other four fields.
     */
    private String Sign = "";


    public void setSign(String sign) {
        Sign = sign;
    }

    public int getPlayerID() {
        return PlayerID;
    }

    public String getSession() {
        return Session;
    }

    public void setSession(String session) {
        Session = session;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String iP) {
        IP = iP;
    }

    public int getAppId() {
        return AppId;
    }

    public void setAppId(int appId) {
        AppId = appId;
    }
}
