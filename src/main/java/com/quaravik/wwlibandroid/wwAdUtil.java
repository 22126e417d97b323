/*
 * Holds two process-wide ad targeting flags, both false until native code sets them, and ad
 * requests read them when they are built.
 */
package com.quaravik.wwlibandroid;

/**
 * Ad targeting flags that native code sets and every ad request reads.
 */
public class wwAdUtil
{
    private static boolean m_isSpender = false;
    private static boolean m_isChildDirected = false;

    private wwAdUtil()
    {
        // Throws, so the class cannot be instantiated, even through reflection.
        throw new AssertionError();
    }

    public static void SetSpender(boolean isSpender)
    {
        m_isSpender = isSpender;
    }

    public static boolean IsSpender()
    {
        return m_isSpender;
    }

    public static void SetChildDirected(boolean isChildDirected)
    {
        m_isChildDirected = isChildDirected;
    }

    public static boolean IsChildDirected()
    {
        return m_isChildDirected;
    }
}
