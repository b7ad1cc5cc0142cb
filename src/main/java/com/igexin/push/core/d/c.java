/*
 * Timer task that calls core.a.g's a() with b's g_3, h and i, then raises h's count by one.
 */
package com.igexin.push.core.d;

import com.igexin.push.core.a.g;

import java.util.TimerTask;

class c extends TimerTask {
	final b a;

	c(b outer)
	{
		a = outer;
	}

	@Override
	public void run() {
		g.a().a(a.g_3, a.h, a.i);
		a.h.a(a.h.a() + 1);
	}
}
