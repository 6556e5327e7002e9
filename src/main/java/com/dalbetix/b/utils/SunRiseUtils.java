/*
 * Estimates the sunrise time, in seconds of the day in a given time zone, for a date, longitude
 * and latitude. getSunriseTimeSeconds counts days from 2000-01-01; computeSunriseSunset then calls
 * computeEquatorialPosition, which calls computeSunOrbit. These steps pass results through the
 * static fields, not through return values or their Double parameters. computeSunOrbit writes
 * eclipticLongitude and sunDistance, computeEquatorialPosition reads them and writes
 * rightAscension and declination, and computeSunriseSunset reads those and writes sunriseHour and
 * sunsetHour. Each step reads what the one before it left, so this order must be kept.
 */
package com.dalbetix.b.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SunRiseUtils {

  static Double sunriseHour = 0.0;
  static Double sunsetHour = 0.0;
  static Double rightAscension = 0.0;
  static Double declination = 0.0;
  static Double sunDistance = 0.0;
  static Double eclipticLongitude = 0.0;

  private static Double oneOverFullCircle = 1 / 360.0;
  // conversions for later to shorten methods
  private static Double radiansToDegrees = 180.0 / Math.PI;
  private static Double degreesToRadians = Math.PI / 180.0;

  private static Double acosToDegrees(Double x) {
    return radiansToDegrees * Math.acos(x);
  }

  private static Double atan2Degrees(Double y, Double x) {
    return radiansToDegrees * Math.atan2(y, x);
  }

  private static Double cosDegrees(Double x) {
    return Math.cos(x * degreesToRadians);
  }

  /**
   * Counts whole days from midnight of 2000-01-01 in the default time zone, cut toward zero, so
   * 1.9 days later gives 1. Returns 0 if the reference date cannot be parsed.
   */
  private static long daysSinceEpoch2000(Date theDate) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Long daysSinceEpoch2000 = 0L;

    try {
      Long fromTimeStamp = theDate.getTime();
      Long toTimeStamp =
          sdf.parse("2000-01-01").getTime();

      daysSinceEpoch2000 = (fromTimeStamp - toTimeStamp) / 1000L / 60L / 60L / 24L;
    } catch (ParseException e) {
      e.printStackTrace();
    }

    return daysSinceEpoch2000;
  }

  private static Double sunMeanLongitude(Double daysSinceEpoch) {
    return normalizeDegrees(0.985647352 * daysSinceEpoch + 818.9874);
  }

  /**
   * Wraps an angle into [-180, 180): 190 gives 190 - 1 * 360 = -170.
   */
  private static Double wrapDegreesSymmetric(Double degrees) {
    return degrees - (Math.floor((degrees * oneOverFullCircle) + 0.5) * 360.0);
  }

  /**
   * Wraps an angle into [0, 360): -30 gives -30 + 360 = 330.
   */
  private static Double normalizeDegrees(Double degrees) {
    return degrees - (Math.floor(degrees * oneOverFullCircle) * 360.0);
  }

  private static Double sinDegrees(Double x) {
    return Math.sin(x * degreesToRadians);
  }

  /**
   * @param daysSince2000         days offset from Sunrise/Sunset reference date
   * @param observerLongitude     longitude of point on earth
   * @param observerLatitude      latitude of point on earth
   * @param sunHorizonAltitude    elevation of sun relative to horizon in degrees
   * @param adjustForRefraction   0 = use <code>sunHorizonAltitude</code> as is, otherwise subtract the sun's
   *                              apparent radius from it
   * @param sunriseHour,sunsetHour not used; the results are stored via {@link #setSunriseHour(Double)} and
   *                              {@link #setSunsetHour(Double)}
   * @return <ul>
   *             <li> 0 - successfully computed sunrise/sunset</li>
   *             <li>+1 - Sun above horizon all day</li>
   *             <li>-1 - Sun below horizon all day
   */

  private static int computeSunriseSunset(long daysSince2000, Double observerLongitude,
                                          Double observerLatitude,
                                          Double sunHorizonAltitude, int adjustForRefraction,
                                          Double sunriseHour,
                                          Double sunsetHour) {
    // Shifts the day count by half a day and by the longitude in days: a longitude of 90 gives
    // days + 0.25.
    Double epochCentury = daysSince2000 + 0.5 - (observerLongitude / 360.0);
    Double meanLongitude = sunMeanLongitude(epochCentury);
    Double midnightLongitude = normalizeDegrees(meanLongitude + 180.0 + observerLongitude);

    // Its three arguments are not written to; it fills the static rightAscension, declination and
    // sunDistance that are read below.
    computeEquatorialPosition(epochCentury, rightAscension,
        declination,
        sunDistance);

    Double riseSetLongitude =
        wrapDegreesSymmetric(midnightLongitude - rightAscension);

    // riseSetLongitude lies in [-180, 180), so this centre hour lies in (0, 24]. The rise and set
    // hours are placed the same distance on either side of it.
    Double midnightLongitudeHour = 12 - (riseSetLongitude / 15.0);

    // When adjustForRefraction is non-zero, the target altitude is lowered by this amount, which
    // gets smaller as sunDistance grows.
    Double riseLimit = 0.2666 / sunDistance;
    Double sunriseAngle;

    if (adjustForRefraction != 0) {
      sunriseAngle = sunHorizonAltitude - riseLimit;
    } else {
      sunriseAngle = sunHorizonAltitude;
    }

    Double sineDeclination = sinDegrees(declination);
    Double sineLatitude = sinDegrees(observerLatitude);

    Double cosDeclination = cosDegrees(declination);
    Double cosLatitude = cosDegrees(observerLatitude);

    Double sunscOfHour = (sinDegrees(sunriseAngle) - sineLatitude * sineDeclination) / (
        cosLatitude * cosDeclination);

    int returnCode = 0;
    Double dayLength = 0.0;

    // At 1 or more, acos is undefined: code -1 is returned and both hours stay at the centre hour.
    // At -1 or less, code 1 is returned and the hours sit 12 hours either side. Otherwise the acos
    // in degrees divided by 15 gives hours, so 0 gives 90 / 15 = 6 hours either side.
    if (sunscOfHour >= 1.0) {
      returnCode = -1;
    } else if (sunscOfHour <= -1.0) {
      returnCode = 1;
      dayLength = 12.0;
    } else {
      dayLength = acosToDegrees(sunscOfHour) / 15.0;
    }

    setSunriseHour(midnightLongitudeHour - dayLength);
    setSunsetHour(midnightLongitudeHour + dayLength);

    return returnCode;
  }

  /**
   * Reads the static eclipticLongitude and sunDistance, tilts the ecliptic point into equatorial
   * coordinates, and stores right ascension in (-180, 180] and declination in [-90, 90] degrees.
   */
  private static void computeEquatorialPosition(Double daysSinceEpoch, Double rightAscention,
                                                Double declination,
                                                Double distance) {
    computeSunOrbit(daysSinceEpoch, eclipticLongitude, distance);

    Double xEcliptic = sunDistance * (cosDegrees(eclipticLongitude));
    Double yEcliptic = sunDistance * (sinDegrees(eclipticLongitude));
    Double obliquity = 23.4393 - (3.563E-7 * daysSinceEpoch);
    Double zEquatorial = yEcliptic * sinDegrees(obliquity);
    Double yEquatorial = yEcliptic * cosDegrees(obliquity);

    setRightAscension(atan2Degrees(yEquatorial, xEcliptic));
    setDeclination(atan2Degrees(zEquatorial,
        Math.sqrt(
            xEcliptic * xEcliptic + yEquatorial * yEquatorial)));
  }

  /**
   * Here the eclipticLongitude parameter is only a local variable; the static field is updated
   * through setEclipticLongitude.
   */
  private static void computeSunOrbit(Double daysSinceEpoch, Double eclipticLongitude,
                                      Double sunDistance) {
    Double meanAnomaly = normalizeDegrees(356.047 + 0.9856002585 * daysSinceEpoch);

    Double trueAnomaly = 282.9404 + 4.70935E-5 * daysSinceEpoch;

    Double eccentricity = 0.016709 - 1.151E-9 * daysSinceEpoch;
    Double eccentricAnomaly = meanAnomaly
        + radiansToDegrees * eccentricity * sinDegrees(meanAnomaly) *
        (1.0 + eccentricity * cosDegrees(meanAnomaly));

    Double x = cosDegrees(eccentricAnomaly) - eccentricity;
    Double y = Math.sqrt(1.0 - eccentricity * eccentricity) * sinDegrees(eccentricAnomaly);

    setSunDistance(Math.sqrt(x * x + y * y));
    eclipticLongitude = trueAnomaly + atan2Degrees(y, x);
    setEclipticLongitude(eclipticLongitude);

    // atan2 lies in (-180, 180] and the added term starts near 283, so the sum stays between 0 and
    // 720, and one subtraction of 360 brings it below 360.
    if (eclipticLongitude >= 360.0) {
      setEclipticLongitude(eclipticLongitude - 360.0);
    }
  }

  /**
   * Drops leftover seconds: 6.75 hours gives 6 * 3600 + 45 * 60 = 24300. Negative hours floor away
   * from zero: -0.5 gives -3600 + 1800 = -1800.
   */
  private static int hoursToSeconds(Double hours) {
    int fullHours = (int) (Math.floor(hours));
    int remainingMinutes = (int) (Math.floor((hours - (double) fullHours) * 60.0));

    return (fullHours * 60 * 60) + (remainingMinutes * 60);
  }

  /**
   * Adds the zone's offset at that instant, so daylight saving is counted. The sum is not wrapped
   * into one day and can be negative or 86400 and above.
   */
  public static int getSunriseTimeSeconds(Date date, Double longitude, Double latitude,
                                          TimeZone timeZone) {
    long daysSinceEpoch2000 = daysSinceEpoch2000(date);

    // Uses a fixed horizon altitude with the adjustment on; the rise hour is then read back from
    // the static sunriseHour.
    computeSunriseSunset(daysSinceEpoch2000, longitude, latitude,
        -0.5833333333333334,
        1,
        sunriseHour, sunsetHour);

    return hoursToSeconds(sunriseHour) + timeZone.getOffset(
        date.getTime()) / 1000;
  }

  public static void setSunsetHour(Double sunsetHour) {
    SunRiseUtils.sunsetHour = sunsetHour;
  }

  public static void setEclipticLongitude(Double eclipticLongitude) {
    SunRiseUtils.eclipticLongitude = eclipticLongitude;
  }

  public static void setDeclination(Double declination) {
    SunRiseUtils.declination = declination;
  }

  public static void setSunDistance(Double sunDistance) {
    SunRiseUtils.sunDistance = sunDistance;
  }

  public static void setSunriseHour(Double sunriseHour) {
    SunRiseUtils.sunriseHour = sunriseHour;
  }

  public static void setRightAscension(Double rightAscension) {
    SunRiseUtils.rightAscension = rightAscension;
  }
}
