/*
 * Timer task that cancels and removes any entry in core.g.ao stored under the task's id. It then
 * hands the task and callback to b.a and raises the callback's count by one.
 */
package com.igexin.push.core.d;

import com.igexin.push.core.bean.PushTaskBean;
import com.igexin.push.core.g;

import java.util.TimerTask;

class d extends TimerTask{
	final b c;
	final PushTaskBean a;
	final com.igexin.push.d.c.a_2 b;
	
	d(b outer, PushTaskBean task, com.igexin.push.d.c.a_2 callback)
	{
		c = outer;
		a = task;
		b = callback;
	}
	
	@Override
	public void run() {
		if (g.ao.containsKey(a.getTaskId())) {
			g.ao.get(a.getTaskId()).cancel();
			g.ao.remove(a.getTaskId());
		}
		c.a(a, b);
		b.b(b.c() + 1);
	}
}
