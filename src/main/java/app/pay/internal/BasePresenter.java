/*
 * Generic base that holds the view, typed by V, that a presenter reports to.
 */
package app.pay.internal;

public class BasePresenter<V extends SmsLoginView> {
    public V view;
}
