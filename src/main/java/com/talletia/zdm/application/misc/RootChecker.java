/*
 * Guesses whether the device is rooted from two independent signs, combined with OR. The first is
 * being able to write to /data or finding an su binary, and its answer is cached in a static field
 * for the life of the process. The second runs getprop and reads the ro.secure and ro.debuggable
 * lines.
 */
package com.talletia.zdm.application.misc;

import com.talletia.zdm.log.Logger;

import org.apache.commons.io.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootChecker
{
	private static final int UNKNOWN    = -1;
	private static final int NOT_ROOTED = 0;
	private static final int ROOTED     = 1;
	/**
	 * Cache for hasSuBinary: UNKNOWN until the first call, then ROOTED or NOT_ROOTED. Later calls
	 * return the cached value without checking again.
	 */
	private static int rootState        = UNKNOWN;

	public static boolean isRooted()
	{
		return hasSuBinary() || checkBootProps();
	}

	public static boolean hasSuBinary()
	{
		File file = null;
		if (rootState == ROOTED)
		{
			return true;
		}

		if (rootState == NOT_ROOTED)
		{
			return false;
		}

		// Write access to /data is checked before the su search. If it succeeds, the device is
		// marked rooted without looking for su.
		if (canWriteData())
		{
			rootState = ROOTED;
			return true;
		}

		// su is looked for in each of these directories in turn, and the first one found ends the
		// search.
		String[] places = { "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/" };
		try
		{
			for (int i = 0; i < places.length; i++)
			{
				file = new File(places[i] + "su");
				if ((file != null) && file.exists())
				{
					rootState = ROOTED;
					return true;
				}
			}
		}
		catch (Exception localException)
		{
		}

		rootState = NOT_ROOTED;
        Logger.debug("systemRootState = " + rootState);
		return false;
	}

	/**
	 * Returns true only when getprop output has a ro.secure line containing a 0 and a
	 * ro.debuggable line containing a 1. Both tests are plain substring checks on the whole line.
	 */
	public static boolean checkBootProps()
	{
		BufferedReader debuggableinput = null;
		Process debuggableprops = null;
		InputStreamReader debuggablestream = null;
		int ro = 0;
		int debuggable = 0;
		Process localProcess = null;
		BufferedReader localBufferedReader = null;
		try
		{
			boolean bgetboot = true;
			localProcess = Runtime.getRuntime().exec("getprop");
			InputStreamReader localInputStreamReader = new InputStreamReader(localProcess.getInputStream());
			localBufferedReader = new BufferedReader(localInputStreamReader);
			String str1 = "";
			while ((str1 = localBufferedReader.readLine()) != null)
			{
				if (str1.contains("ro.secure") && str1.contains("0"))
				{
					ro = 1;
				}
				if (str1.contains("ro.debuggable") && str1.contains("1"))
				{
					debuggable = 1;
				}
			}

			if ((debuggable == 1) && (ro == 1))
			{
                Logger.debug("getbootroot is true ");
				bgetboot = true;
			}
			else
			{
				// When the check fails, a second getprop is run only so that the ro.debuggable
				// value can be logged, and the result is false.
				debuggableprops = Runtime.getRuntime().exec("getprop ro.debuggable");
				debuggablestream = new InputStreamReader(debuggableprops.getInputStream());
				debuggableinput = new BufferedReader(debuggablestream);
                Logger.debug("ro.debuggable debuggableinput = " + debuggableinput.readLine());
				bgetboot = false;
			}
			return bgetboot;
		}
		catch (IOException localIOException)
		{
			localIOException.printStackTrace();
		}
		finally
		{
			// Both readers are closed and both processes destroyed on every path, including after
			// an IOException, which gives false.
			IOUtils.closeQuietly(localBufferedReader);
			IOUtils.closeQuietly(debuggableinput);
			if (localProcess != null)
			{
				localProcess.destroy();
			}
			if (debuggableprops != null)
			{
				debuggableprops.destroy();
			}
		}
		return false;
	}

	// Being able to create a file under /data is taken as a sign of root access. The chmod gives
	// /data its usual mode (rwxrwx--x), which opens it to no other app.
	private static boolean canWriteData()
	{
		boolean writable = false;
		String place = "/data";
		CommandRunner.runCommand("chmod 771 " + place);

		try
		{
			// If /data/test already exists, nothing is created and the result is false. A test
			// file that is created is deleted at once.
			File localFile = new File(place + "/test");
			if (!localFile.exists())
			{
				if (localFile.createNewFile())
				{
					writable = true;
					localFile.delete();
				}
				else
				{
					writable = false;
				}
			}

			return writable;
		}
		catch (IOException ex)
		{
		}

		return writable;
	}

	/**
	 * Starts a su process and drops it; any exception is ignored.
	 */
	public void trySu()
	{
		try
		{
			Runtime.getRuntime().exec("su");
		}
		catch (Exception localException)
		{
		}
	}
}
