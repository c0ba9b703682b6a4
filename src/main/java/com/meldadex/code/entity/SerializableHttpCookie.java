/*
 * Lets an OkHttp Cookie, which is not Serializable, pass through Java serialization by writing its
 * name, value, expiry, domain, path and four flags by hand. The wrapped cookie is transient, so
 * after deserialization it is null and the rebuilt cookie lives in clientCookie instead. getCookie
 * returns whichever is set, preferring the rebuilt one.
 */
package com.meldadex.code.entity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * Bridges the serialization gap for {@link Cookie}.
 */
public class SerializableHttpCookie implements Serializable {
    private static final long serialVersionUID = 6374381323722046732L;

    private transient final Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The order here must match readObject: two strings, a long, two strings, then four
        // booleans.
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        Cookie.Builder builder = new Cookie.Builder().name(name).value(value);
        // If reading the remaining fields throws, the error is printed and the builder keeps only
        // the name and value before build is called.
        try {
            long expiresAt = in.readLong();
            String domain = (String) in.readObject();
            String path = (String) in.readObject();
            boolean secure = in.readBoolean();
            boolean httpOnly = in.readBoolean();
            boolean hostOnly = in.readBoolean();
            boolean persistent = in.readBoolean();
            // Only persistent cookies get their stored expiry, while a session cookie keeps the
            // builder's default.
            if (persistent) {
                builder.expiresAt(expiresAt);
            }
            if (hostOnly) {
                builder.hostOnlyDomain(domain);
            } else {
                builder.domain(domain);
            }
            builder.path(path);
            if (secure) {
                builder.secure();
            }
            if (httpOnly) {
                builder.httpOnly();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        clientCookie = builder.build();
    }
}
