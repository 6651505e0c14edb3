/*
 * Runs its schedule once when the workspaces are first loaded (Schedule.loadRules does that); kept
 * on a later reload, it never fires.
 */
package com.lanlarex.tasker.schedules.rules;

public class OnBootRule extends ScheduleRuleBase
	{
	@Override
	public void updateNextExecutionTime()
		{
		_nextExecutionTime = Long.MAX_VALUE;
		}
	}
