package javax.microedition.b;

/**
 * A media player of the J2ME bridge, as handed to a player listener's playerUpdate with the event
 * it reports. Its callers only pass it on.
 */
public interface a_2 {
}
