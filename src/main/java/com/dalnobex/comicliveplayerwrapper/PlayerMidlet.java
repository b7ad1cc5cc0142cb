/*
 * Adds nothing to javax.microedition.c.a_2. The wrapper creates one as the midlet it hands to the
 * player.
 */
package com.dalnobex.comicliveplayerwrapper;

import javax.microedition.c.a_2;

public final class PlayerMidlet extends a_2 {
}
