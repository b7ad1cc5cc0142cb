/*
 * Process-wide holder of sign-in details; the private constructor makes InstanceHolder's single
 * instance the only one, and callers read and write its fields directly.
 */
package app.pay.internal;

public final class LoginInfo {
    public String passId;
    public String token;
    public String userName;
    public boolean loggedIn;
    public String implicitCode;
    public String resultMessage;

    private LoginInfo() {
    }

    public final static class InstanceHolder {
        private final static LoginInfo INSTANCE = new LoginInfo();

        public static LoginInfo getInstance() {
            return INSTANCE;
        }
    }
}
