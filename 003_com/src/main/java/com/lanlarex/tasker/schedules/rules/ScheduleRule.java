/*
 * Computes the next time a time-of-day schedule fires. The constructor turns the JSON start time,
 * optional end time and repeat interval into millisecond offsets from midnight, and gets a date
 * rule from DateRuleFactory. updateNextExecutionTime asks the date rule for the next valid day,
 * then steps forward by the interval until past the current time, moving to the next day when a
 * step leaves the day's window. The result goes into the inherited _nextExecutionTime.
 */
package com.lanlarex.tasker.schedules.rules;

import com.lanlarex.tasker.schedules.Schedule;
import com.dallelor.janoslib.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Json;

public class ScheduleRule extends ScheduleRuleBase
	{
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat ("yyyy-MM-dd");

	private final Schedule _schedule;
	private final int _startHour;
	private final int _startMinute;
	private long _dayStartOffset;
	private final int _endHour;
	private final int _endMinute;
	private long _dayEndOffset;
	private boolean _acrossMidnight;
	private final long _repeatIntervalMillis;
	private final DateRuleBase _dateRule;

	public ScheduleRule(Schedule schedule, Json scheduleRuleJson)
		{
		_schedule = schedule;
		Json timeOptionsJson = (Json)scheduleRuleJson.get("TimeOptions");
		Json startJson = (Json)timeOptionsJson.get("Start");
		_startHour = startJson.getInt("Hour");
		_startMinute = startJson.getInt("Minute");
		// A repeat interval of zero or less means one run a day at the start time, with the end
		// set equal to the start; e.g. 1.5 "Hours" gives 5,400,000 ms.
		double repeatInterval = timeOptionsJson.getDouble("RepeatInterval");
		if (0 < repeatInterval)
			{
			String repeatIntervalUnits = timeOptionsJson.getString("RepeatIntervalUnits");
			switch (repeatIntervalUnits)
				{
				case "Hours":
					_repeatIntervalMillis = (long)(repeatInterval * 60 * 60 * 1000);
					break;
				case "Minutes":
					_repeatIntervalMillis = (long)(repeatInterval * 60 * 1000);
					break;
				case "Seconds":
					_repeatIntervalMillis = (long)(repeatInterval * 1000);
					break;
				default:
					_repeatIntervalMillis = 24 * 60 * 60 * 1000;	// unknown units repeat once a day
					break;
				}
			Json endJson = (Json)timeOptionsJson.get("End");
			_endHour = endJson.getInt("Hour");
			_endMinute = endJson.getInt("Minute");
			}
		else
			{
			_endHour = _startHour;
			_endMinute = _startMinute;
			_repeatIntervalMillis = 24 * 60 * 60 * 1000;	// defaults to 1 day, same as single occurance on start time
			}
		// Offsets are milliseconds after midnight; e.g. 06:30 gives 6*3,600,000 + 30*60,000 =
		// 23,400,000.
		_dayStartOffset = (_startHour) * (60 * 60 * 1000L);
		_dayStartOffset += (_startMinute) * (60 * 1000L);
		_dayEndOffset = (_endHour) * (60 * 60 * 1000L);
		_dayEndOffset += (_endMinute) * (60 * 1000L);
		// An end equal to the start, as with every non-repeating rule, widens the window to a full
		// 24 hours, so it is not flagged as crossing midnight.
		if (_dayEndOffset == _dayStartOffset)
			{
			// one millisecond short of a day, so the step onto the next day's start leaves the
			// window and the date rule picks that day
			_dayEndOffset += (24 * 60 * 60 * 1000) - 1;
			}
		// An end earlier than the start, e.g. 22:00 to 02:00, means the window wraps past midnight
		// into the next day.
		if (_dayEndOffset < _dayStartOffset)
			{
			Schedule.LOG.info("Crosses midnight");
			_acrossMidnight = true;
			}
		Json dateOptionsJson = (Json)scheduleRuleJson.get("DateOptions");
		_dateRule = DateRuleFactory.getRule(dateOptionsJson);
		if (null == _dateRule)
			{
			throw new IllegalArgumentException("no date rule in " + dateOptionsJson);
			}
		}

	@Override
	public void updateNextExecutionTime()
		{
		long now = System.currentTimeMillis();
		final long start = now;

		// The search always starts from the beginning of today, so past times today are skipped by
		// the stepping loop.
		long startOfDay = DateUtils.getStartOfDay();
		_nextExecutionTime = getNextExecutionTime(startOfDay);
		Schedule.LOG.info(String.format("%s nextExecutionTime: %s", _schedule.Name, QUICK_DATE_FORMAT.format(_nextExecutionTime)));

		long elapsed = System.currentTimeMillis() - start;
		System.out.println(_schedule.Name + " updateNextExecutionTime() took " + elapsed);
		}

	/*
	 * First apply the day rule, if passed then allow time.
	 */
	private long getNextExecutionTime(long startOfDay)
		{
		long now = System.currentTimeMillis();
		// The date rule gives the start of the first allowed day on or after startOfDay, and the
		// start offset places the first candidate on that day.
		long nextExecutionTime = _dateRule.getNextValidDayStart(startOfDay);
		nextExecutionTime += (_dayStartOffset);
		System.out.println(_schedule.Name + " nextExecutionTime: " + QUICK_DATE_FORMAT.format(nextExecutionTime));
		// For a wrapping window the candidate moves back a day, so the early-morning tail of
		// yesterday's window (before the end time today) is still reachable by stepping.
		if (_acrossMidnight)
			{
			nextExecutionTime -= (24 * 60 * 60 * 1000);
			}
		long dayEndTime = startOfDay + _dayEndOffset;

		// One-time rules skip stepping and return the first candidate even when it is already
		// past.
		if ((0 < _repeatIntervalMillis) && !(_dateRule instanceof OneTimeDateRule))
			{
			long savedNextExecutionTime = nextExecutionTime;
			// E.g. 08:00 to 17:00 every 4h with now at 13:00 steps 08:00, 12:00, 16:00 and returns
			// 16:00; at 18:00 the step from 16:00 to 20:00 passes 17:00, so the next allowed day's
			// 08:00 is computed and the loop ends.
			while (now > nextExecutionTime)
				{
				nextExecutionTime += _repeatIntervalMillis;
				// the step passed the end of the day's window
				if (dayEndTime >= savedNextExecutionTime && dayEndTime < nextExecutionTime)
					{
					if (_acrossMidnight)
						{
						nextExecutionTime = startOfDay + _dayStartOffset;	// just reset to start, '_acrossMidnight' will not subtract 24 hours here
						}
					else
						{
						nextExecutionTime = getNextExecutionTime(startOfDay + (24 * 60 * 60 * 1000));
						}
					}
				// Keeping the previous candidate makes the end-of-window check fire only on the
				// step that jumps over dayEndTime.
				savedNextExecutionTime = nextExecutionTime;
				}
			}
		return nextExecutionTime;
		}
	}
