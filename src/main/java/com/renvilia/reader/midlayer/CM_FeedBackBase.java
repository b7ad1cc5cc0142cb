/*
 * Pairs a command with its feedback result and the activity it concerns, for passing outcomes
 * upward.
 */
package com.renvilia.reader.midlayer;

public class CM_FeedBackBase 
{
	public CM_ConstDef.CM_CommandDef command;
	public CM_ConstDef.CM_FeedBack feedback;
	public CM_ActivityList activity;
		
	public CM_FeedBackBase(CM_ConstDef.CM_CommandDef command, 
						CM_ConstDef.CM_FeedBack feedbak,
						CM_ActivityList activity)
	{
		this.command = command;
		this.feedback = feedbak;
		this.activity = activity;
	}
}
