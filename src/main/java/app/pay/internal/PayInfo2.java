/*
 * Serializable payment-option record whose equality and hash use only key. Two records with null
 * keys are equal and hash to 0, and all other fields are ignored.
 */
package app.pay.internal;

import java.io.Serializable;

public final class PayInfo2 implements Serializable {
    public int count;
    public String description;
    public String extra;
    public String key;
    /**
     * New instances start selected.
     */
    public boolean selected = true;
    public String title;
    public String value;

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PayInfo2 payInfo2 = (PayInfo2) obj;
        return this.key != null ? this.key.equals(payInfo2.key) : payInfo2.key == null;
    }

    public final int hashCode() {
        return this.key != null ? this.key.hashCode() : 0;
    }
}
