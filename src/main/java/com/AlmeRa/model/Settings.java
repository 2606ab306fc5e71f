/*
 * Serializable holder of twelve settings: ints for port, maxSize, retries, delay and limit, and
 * Strings for locale, proxy, scheme, host, user, token and region. port, retries and delay have
 * setters only, so they can be stored in an instance but not read back from it.
 */
package com.AlmeRa.model;

import java.io.Serializable;

public class Settings implements Serializable {

    /**
     * Each int field is 0 until its setter runs, so a stored 0 cannot be told apart from a value
     * that was never set.
     */
    private int port;
    private String locale;
    private String proxy;
    private String scheme;
    private int maxSize;
    private int retries;
    private int delay;
    private String host;
    private String user;
    private String token;
    private String region;
    /**
     * A plain int with no bounds checked; a negative value is stored as given.
     */
    private int limit;

    public void setPort(int port) {
        this.port = port;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
