package com.lanlarex.tasker.schedules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanlarex.tasker.schedules.rules.ScheduleRuleBase;
import com.lanlarex.tasker.schedules.rules.ScheduleRuleFactory;
import com.lanlarex.tasker.schedules.rules.sunequation.SunEquations;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Json;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The times the schedule rules fire at: sunrise and sunset for a place, and the time-of-day rule
 * with its daily, weekly and one-time date rules.
 */
class ScheduleRulesTest {
	private static final long MINUTE = 60 * 1000L;

	private static long rule(String timeOptions, String dateOptions) {
		Schedule schedule = new Schedule(new Json("{\"Name\":\"test\",\"Params\":{\"Enabled\":false}}"), null);
		ScheduleRuleBase rule = ScheduleRuleFactory.getRule(schedule, new Json(
				"{\"ScheduleType\":\"Schedule\",\"TimeOptions\":" + timeOptions + ",\"DateOptions\":" + dateOptions + "}"));
		return rule.getNextExecutionTime();
	}

	private static long at(LocalDateTime time) {
		return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	void sunriseAndSunsetAtThePlace() {
		SunEquations sun = new SunEquations();
		long morning = Instant.parse("2026-06-21T12:00:00Z").toEpochMilli();
		// Providence, Rhode Island: sunset 20:24 EDT, the next sunrise 05:12 EDT
		long sunset = sun.getNextSunset(morning, 41.82, -71.41);
		assertEquals(Instant.parse("2026-06-22T00:24:00Z").toEpochMilli(), sunset, 3 * MINUTE);
		assertEquals(Instant.parse("2026-06-22T09:12:00Z").toEpochMilli(), sun.getNextSunrise(sunset, 41.82, -71.41), 3 * MINUTE);
		// the midnight sun at 80 degrees north: the next sunset is in late August
		long polarSunset = sun.getNextSunset(morning, 80, 0);
		assertTrue(polarSunset > Instant.parse("2026-08-10T00:00:00Z").toEpochMilli()
				&& polarSunset < Instant.parse("2026-09-10T00:00:00Z").toEpochMilli(), Instant.ofEpochMilli(polarSunset).toString());
	}

	@Test
	void repeatingRuleFiresAtTheNextStepOfItsWindow() {
		long now = System.currentTimeMillis();
		long next = rule("{\"Start\":{\"Hour\":0,\"Minute\":0},\"End\":{\"Hour\":0,\"Minute\":0},\"RepeatInterval\":15,\"RepeatIntervalUnits\":\"Minutes\"}",
				"{\"DateRecurranceType\":\"Daily\"}");
		assertTrue(now <= next && next <= now + 15 * MINUTE, "next " + Instant.ofEpochMilli(next));
		assertEquals(0, (next - at(LocalDate.now().atStartOfDay())) % (15 * MINUTE));
	}

	@Test
	void weeklyAndOneTimeRulesPickTheirDay() {
		LocalDate inTwoDays = LocalDate.now().plusDays(2);
		String dayName = inTwoDays.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
		String once = "{\"Start\":{\"Hour\":6,\"Minute\":30},\"RepeatInterval\":0}";
		assertEquals(at(inTwoDays.atTime(6, 30)), rule(once, "{\"DateRecurranceType\":\"Weekly\",\"Days\":[\"" + dayName + "\"]}"));
		// a one-time date already past stays in the past, so it never fires again
		assertEquals(at(LocalDate.of(2020, 3, 1).atTime(6, 30)),
				rule(once, "{\"DateRecurranceType\":\"None\",\"StartDate\":\"2020-03-01\"}"));
		// every other day from yesterday: tomorrow
		String yesterday = LocalDate.now().minusDays(1).toString();
		assertEquals(at(LocalDate.now().plusDays(1).atTime(6, 30)),
				rule(once, "{\"DateRecurranceType\":\"Daily\",\"RecurEvery\":2,\"StartDate\":\"" + yesterday + "\"}"));
	}
}
