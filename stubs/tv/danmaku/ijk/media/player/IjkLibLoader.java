/*
 * Stand-in for the IjkLibLoader interface of the ijkplayer library (outside code): how the
 * player's native libraries would be loaded. The stand-in player loads none.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {

    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
