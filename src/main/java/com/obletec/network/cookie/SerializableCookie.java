/*
 * Makes an OkHttp cookie serializable by writing its fields by hand, since both cookie fields are
 * transient. writeObject and readObject must keep the same field order. Reading builds a new
 * cookie into decodedCookie, and getCookie prefers that copy over the original.
 */
package com.obletec.network.cookie;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public final class SerializableCookie implements Serializable {
    private transient final Cookie cookie;

    private transient Cookie decodedCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public final Cookie getCookie() {
        Cookie bestCookie = cookie;

        // After deserialization the original field is null, so the decoded copy is the one
        // returned.
        if (decodedCookie != null) {
            bestCookie = decodedCookie;
        }

        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        // -1 marks a session cookie; on read no expiry is set for it, so it comes back
        // non-persistent.
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1L);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder()
                .name((String) in.readObject())
                .value((String) in.readObject());
        long expiresAt = in.readLong();
        if (expiresAt != -1L) {
            builder.expiresAt(expiresAt);
        }
        // The domain is read before the path to match the write order, but it is applied last
        // because the host-only flag decides which builder method takes it.
        String domain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) {
            builder.secure();
        }
        if (in.readBoolean()) {
            builder.httpOnly();
        }
        if (in.readBoolean()) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        decodedCookie = builder.build();
    }
}
