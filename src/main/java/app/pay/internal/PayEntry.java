/*
 * Serializable code-and-label pair whose equality and hash use only code. Entries with the same
 * code but different labels collapse into one in sets and map keys.
 */
package app.pay.internal;

import java.io.Serializable;

public final class PayEntry implements Serializable {
    public int code;
    public String label;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return this.code == ((PayEntry) obj).code;
    }

    public final int hashCode() {
        return this.code;
    }
}
