package com.lanlarex.janoslib;

import com.dallelor.janoslib.utils.StringUtils;

import java.util.StringTokenizer;

public class Version implements Comparable<Version>
{
  /**
   * Not final because parse overwrites it with the input text after construction.
   */
  private String _versionString;
  private final int _major, _minor, _revision;
  private final float _build;

  public Version(int major_in, int minor_in)
  {
    this( major_in, minor_in, 0, 0F );
  }

  public Version(int major_in, int minor_in, int revision_in)
  {
    this( major_in, minor_in, revision_in, 0F );
  }

  public Version(int major_in, int minor_in, int revision_in, float build_in)
  {
    _major = major_in;
    _minor = minor_in;
    _revision = revision_in;
    _build = build_in;

    // %f prints the build with six decimals, so new Version(1, 2) displays as "1.2.0.0.000000".
    _versionString = String.format("%d.%d.%d.%f", _major, _minor, _revision, _build);
  }

  public static Version parse(String version) throws Exception
  {
    try
    {
      // An empty string makes charAt throw, which the catch below reports as a parse error.
      if ('v' == version.charAt(0))
        version = version.substring(1);

      String[] postfixSplit = StringUtils.split( version, "-" );
      StringTokenizer st = new StringTokenizer( postfixSplit[0], ".", false );

      // Text with no minor part, such as "1", throws NoSuchElementException here, which is
      // rewrapped below.
      int major = Integer.valueOf(st.nextToken());
      int minor = Integer.valueOf(st.nextToken());
      int revision = 0;
      if ( st.hasMoreTokens() )
        revision = Integer.valueOf(st.nextToken());

      float build = 0;
      // The fourth token is parsed as an integer and widened to float. Any tokens after it are
      // ignored, so "1.2.3.4.5" parses as 1.2.3.4.
      if ( st.hasMoreTokens() )
        build = Integer.valueOf(st.nextToken());

      if ( 1 < postfixSplit.length )
      {
        // At most one prefix is stripped: "rc2" becomes "2" and "b3" becomes "3", while "x1" is
        // left unchanged and fails the numeric check.
        if (0 == postfixSplit[1].indexOf("a"))
          postfixSplit[1] = postfixSplit[1].substring(1);
        else if (0 == postfixSplit[1].indexOf("b"))
          postfixSplit[1] = postfixSplit[1].substring(1);
        else if (0 == postfixSplit[1].indexOf("rc"))
          postfixSplit[1] = postfixSplit[1].substring(2);

        // only checks that the suffix is numeric; the value is not kept
        Float.valueOf(postfixSplit[1]);
      }

      Version revisionLevel = new Version( major, minor, revision, build );

      // The display text keeps the suffix, so parsing "v1.2-rc1" shows "1.2-rc1".
      revisionLevel._versionString = version;

      return revisionLevel;
    }
    catch (Exception ex)
    {
      // The message shows the text after any leading 'v' was removed.
      throw new Exception("Error parsing " + version, ex );
    }
  }

  @Override
  public String toString()
  {
    return _versionString;
  }

  @Override
  public int compareTo(Version version)
  {
    // Fields are compared in order from major to build, and the first difference decides.
    // "1.2-rc1" and "1.2" therefore compare equal.
    if ( this._major > version._major ) return 1;
    if ( this._major < version._major ) return -1;

    if ( this._minor > version._minor ) return 1;
    if ( this._minor < version._minor ) return -1;

    if ( this._revision > version._revision ) return 1;
    if ( this._revision < version._revision ) return -1;

    if ( this._build > version._build ) return 1;
    if ( this._build < version._build ) return -1;

    return 0;
  }
}
