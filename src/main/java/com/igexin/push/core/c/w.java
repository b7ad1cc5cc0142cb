/*
 * Task body that passes core.g.T, as a string, under code 9 to access$5400.
 */
package com.igexin.push.core.c;

class w extends com.igexin.push.c.d {
	final g a;

	w(g outer)
	{
		a = outer;
	}

	@Override
	public void a() {
		g
				.access$5400(
						g.a(),
						c,
						9,
						String.valueOf(com.igexin.push.core.g.T));
	}
}
