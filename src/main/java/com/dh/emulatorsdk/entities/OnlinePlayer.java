/*
 * Parsed reply to the online-player query: a count and the player list.
 */
package com.dh.emulatorsdk.entities;

import java.util.ArrayList;

import net.tsz.afinal.db.sqlite.ObjectJson;

public class OnlinePlayer extends ObjectJson {

    private static final long serialVersionUID = 1083458743376951141L;

    private int OnlineNum = 0;

    /**
     * Not taken from the server; OnlinePlayerRequestCallback overwrites it with the server that
     * was queried.
     */
    public boolean isReserve = false;

    private ArrayList<Player> Players;

    public int getOnlineNum() {
        return OnlineNum;
    }

    public ArrayList<Player> getPlayers() {
        return Players;
    }

}
