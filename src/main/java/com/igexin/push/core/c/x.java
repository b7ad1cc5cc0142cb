/*
 * Task body that passes core.g.P, as a string, under code 12 to access$5400.
 */
package com.igexin.push.core.c;

class x extends com.igexin.push.c.d {
	final g a;

	x(g outer)
	{
		a = outer;
	}

	@Override
	public void a() {
		g
				.access$5400(
						g.a(),
						c,
						12,
						String.valueOf(com.igexin.push.core.g.P));
	}
}
