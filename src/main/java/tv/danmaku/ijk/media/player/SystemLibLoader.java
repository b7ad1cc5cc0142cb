/*
 * Loads native libraries through the platform's standard System.loadLibrary lookup.
 */
package tv.danmaku.ijk.media.player;

final class SystemLibLoader implements IjkLibLoader {

	/**
	 * @see tv.danmaku.ijk.media.player.IjkLibLoader#loadLibrary(java.lang.String)
	 */
	@Override
	public final void loadLibrary(String libName) throws UnsatisfiedLinkError,
			SecurityException {
		System.loadLibrary(libName);
	}

}
