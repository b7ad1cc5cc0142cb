/*
 * Picks the push host and tracks a mode: NORMAL, TRY_NORMAL or BACKUP. a() takes the next
 * unexpired host from the list given to a(List). Failing that, it rotates through k.a, or through
 * k.c in BACKUP when k.j is set, and stores the result in core.g.a. Mode switches happen only when
 * k.j is set. A switch clears the host list and loads core.g.a and core.g.b from the chosen host
 * array. b(), c() and d() move between modes based on time elapsed since core.g.T and core.g.U and
 * on the attempt counter e.
 */
package com.igexin.push.core.c;

import com.igexin.push.a.k;

import java.util.List;

public class y {
	private static List<ab> c;
	private static int a = 0;
	private static int b = 0;
	private static aa d = aa.NORMAL;
	private static int e = 0;

	public static void a() {
		String currentHost = e();
		if (currentHost == null) {
			if (k.j) {
				if (d == aa.BACKUP) {
					// The index is incremented before the modulo, so with three hosts and a at 0
					// this picks index 1. The same index is shared by both arrays.
					a = (++a % k.c.length);
					currentHost = k.c[a];
				} else {
					a = (++a % k.a.length);
					currentHost = k.a[a];
				}

			} else {
				a = (++a % k.a.length);
				currentHost = k.a[a];
			}
		}
		com.igexin.push.core.g.a = currentHost;
	}

	private static void a(aa state) {
		if (k.j) {

			if (d != state)
				a((List<ab>) null);

			switch (state) {
			case TRY_NORMAL: {

				// The attempt counter restarts only when TRY_NORMAL is entered from another mode.
				if (d != state)
					e = 0;

				// falls through to the normal hosts
			}
			case NORMAL: {
				com.igexin.push.core.g.a = k.a[0];
				com.igexin.push.core.g.b = k.b;
				break;
			}

			case BACKUP: {

				if (d != state) {
					long now = System.currentTimeMillis();
					g.a().e(now);
				}

				com.igexin.push.core.g.a = k.c[0];
				com.igexin.push.core.g.b = k.d;
				break;
			}
			default: {

			}
			}
			d = state;
		}
	}

	public static void a(List<ab> hosts) {
		y.c = hosts;
		b = 0;
	}

	public static void b() {
		long now;

		switch (d) {
		case BACKUP: {

			// leave the backup hosts once a day has passed
			if ((now = System.currentTimeMillis()) - com.igexin.push.core.g.U > 24 * 60 * 60 * 1000) {
				a(aa.TRY_NORMAL);
			}

			break;
		}
		default: {

		}
		}
	}

	public static void c() {
		long now;

		switch (d) {
		case NORMAL:
			now = System.currentTimeMillis();
			g.a().c(now);
			break;
		case TRY_NORMAL:
			a(aa.NORMAL);
			break;
		default: {

		}
		}
	}

	public static void d() {
		f();

		long now;

		if (com.igexin.push.core.g.p) {
			now = System.currentTimeMillis();
			g.a().c(now);
		}

		switch (d) {
		case TRY_NORMAL: {

			// too many attempts on the normal hosts: fall back to the backup hosts
			if (++e >= 10) {
				a(aa.BACKUP);
			}
			break;
		}
		default: {

		}
		}

	}

	private static String e() {
		String currentHost = null;

		if (c != null) {
			long now = System.currentTimeMillis();
			while (!c.isEmpty()) {
				// The cursor wraps to 0 after the end of the list or after removals shrink it.
				if (b >= c.size()) {
					b = 0;
				}

				ab entry = c.get(b);
				// An entry is usable while its time b is not past. The cursor advances only after
				// a host is returned.
				if (entry.b >= now) {
					currentHost = entry.a;
					++b;
					break;
				} else {
					// drop expired entries
					c.remove(entry);
				}
			}
		}

		return currentHost;
	}

	private static void f() {
		long now;
		switch (d) {
		case NORMAL: {

			now = System.currentTimeMillis();
			// NORMAL mode is left after 15 days since T: it goes to TRY_NORMAL if more than a day
			// has passed since U, else to BACKUP.
			if (now - com.igexin.push.core.g.T > 15 * 24 * 60
					* 60 * 1000) {
				if (now - com.igexin.push.core.g.U > 24 * 60 * 60 * 1000) {
					a(aa.TRY_NORMAL);
				} else {
					a(aa.BACKUP);
				}
			}
			break;
		}

		case BACKUP: {

			if ((now = System.currentTimeMillis()) - com.igexin.push.core.g.U > 24 * 60 * 60 * 1000) {
				a(aa.TRY_NORMAL);
			}
			break;
		}

		default: {

		}
		}
	}

}
