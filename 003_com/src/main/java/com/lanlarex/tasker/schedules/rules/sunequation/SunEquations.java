/*
 * Sunrise and sunset from the standard sunrise equation (mean solar noon, solar mean anomaly,
 * equation of the center, ecliptic longitude, solar transit, declination and hour angle, with
 * -0.833 degrees for refraction and the sun's disc). Latitude is north positive, longitude east
 * positive, both in degrees; times are milliseconds since 1970 UTC.
 */
package com.lanlarex.tasker.schedules.rules.sunequation;

import java.util.Calendar;

public class SunEquations
	{
	private static final double J2000 = 2451545.0;
	private static final double UNIX_EPOCH_JULIAN_DATE = 2440587.5;
	private static final double DAY_MILLIS = 24 * 60 * 60 * 1000.0;

	/**
	 * The first sunrise after time, searching a year ahead; Long.MAX_VALUE when there is none.
	 */
	public long getNextSunrise(long time, double latitude, double longitude)
		{
		return getNextSunEvent(time, latitude, longitude, -1);
		}

	/**
	 * The first sunset after time, searching a year ahead; Long.MAX_VALUE when there is none.
	 */
	public long getNextSunset(long time, double latitude, double longitude)
		{
		return getNextSunEvent(time, latitude, longitude, 1);
		}

	private long getNextSunEvent(long time, double latitude, double longitude, int sign)
		{
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		// yesterday first: west of the time zone's meridian an evening event may fall after midnight
		day.add(Calendar.DAY_OF_MONTH, -1);
		for (int i = 0; i < 368; i++)
			{
			long event = getSunEvent(day.getTimeInMillis(), latitude, longitude, sign);
			if (Long.MIN_VALUE != event && time < event)
				{
				return event;
				}
			day.add(Calendar.DAY_OF_MONTH, 1);
			}
		return Long.MAX_VALUE;
		}

	/**
	 * Sunrise (sign -1) or sunset (sign 1) on the day that starts at startOfDay, or Long.MIN_VALUE
	 * when the sun does not rise or set that day (polar day or night).
	 */
	private long getSunEvent(long startOfDay, double latitude, double longitude, int sign)
		{
		// the day number whose mean solar noon at this longitude is nearest the day's noon
		double noonJulianDate = (startOfDay + DAY_MILLIS / 2) / DAY_MILLIS + UNIX_EPOCH_JULIAN_DATE;
		double n = Math.round(noonJulianDate - J2000 + longitude / 360.0);
		double meanSolarNoon = n - longitude / 360.0;
		double meanAnomaly = normalize(357.5291 + 0.98560028 * meanSolarNoon);
		double m = Math.toRadians(meanAnomaly);
		double center = 1.9148 * Math.sin(m) + 0.0200 * Math.sin(2 * m) + 0.0003 * Math.sin(3 * m);
		double eclipticLongitude = Math.toRadians(normalize(meanAnomaly + center + 180.0 + 102.9372));
		double transit = J2000 + meanSolarNoon + 0.0053 * Math.sin(m) - 0.0069 * Math.sin(2 * eclipticLongitude);
		double sinDeclination = Math.sin(eclipticLongitude) * Math.sin(Math.toRadians(23.4397));
		double cosDeclination = Math.cos(Math.asin(sinDeclination));
		double phi = Math.toRadians(latitude);
		double cosHourAngle = (Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * sinDeclination) / (Math.cos(phi) * cosDeclination);
		if (cosHourAngle < -1 || cosHourAngle > 1)
			{
			return Long.MIN_VALUE;
			}
		double hourAngle = Math.toDegrees(Math.acos(cosHourAngle));
		double eventJulianDate = transit + sign * hourAngle / 360.0;
		return Math.round((eventJulianDate - UNIX_EPOCH_JULIAN_DATE) * DAY_MILLIS);
		}

	private static double normalize(double degrees)
		{
		double result = degrees % 360.0;
		return (result < 0) ? result + 360.0 : result;
		}
	}
