/*
 * Task body that passes core.g.C under code 2, then calls f() when g() returns null or at most
 * five characters.
 */
package com.igexin.push.core.c;

class v extends com.igexin.push.c.d {
	final g a;

	v(g outer)
	{
		a = outer;
	}

	@Override
	public void a() {
		g
				.access$5400(
						g.a(),
						c,
						2,
						com.igexin.push.core.g.C);

		String configStr2 = a.g();
		if ((configStr2 == null) || (configStr2.length() <= 5))
			a.f();
	}
}
