/*
 * Stand-in for afinal's ObjectJson (a library that is not served): the base of the SDKs'
 * entities, turning them to and from JSON with Gson.
 */
package net.tsz.afinal.db.sqlite;

import com.google.gson.Gson;

public class ObjectJson {

    public String toJson() {
        return new Gson().toJson(this);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
