package com.talletia.zdm.application.misc;

import com.talletia.zdm.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandRunner
{
	public static void runCommand(String cmd)
	{
		char[] buffer = new char[1024];
		StringBuilder sb = new StringBuilder();
		try
		{
			// Standard error is merged into standard output, so a child that fills either pipe is read.
			Process p = new ProcessBuilder(cmd.split("\\s+")).redirectErrorStream(true).start();
			InputStreamReader error = new InputStreamReader(p.getInputStream());
			for(;;)
			{
				int rsz = error.read(buffer);
				if(rsz < 0)
					break;
				if (sb != null)
					sb.append(buffer, 0, rsz);
			}
			error.close();

			error = new InputStreamReader(p.getErrorStream());
			for(;;)
			{
				int rsz = error.read(buffer);
				if(rsz < 0)
					break;
				if (sb != null)
					sb.append(buffer, 0, rsz);
			}
			error.close();
			// Waited for once the output is read, so a child that fills the pipe is not left blocked.
			int status = p.waitFor();

			Logger.info("DMC", "runCMD#" + cmd + " status = " + status + " res = " + sb.toString());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Logger.info("DMC", "Exception runCMD#" + cmd);
		}
		return;
	}

	public static String runCommandOutput(String cmd)
	{
		StringBuilder ssb = new StringBuilder();
		try
		{
			final Process p = Runtime.getRuntime().exec(cmd);
			// Standard error is not returned; it is drained so a child that fills it is not blocked.
			new Thread()
			{
				public void run()
				{
					try
					{
						while (p.getErrorStream().read() >= 0)
							;
					}
					catch (IOException e)
					{
					}
				}
			}.start();
			InputStreamReader r = new InputStreamReader(p.getInputStream());
			BufferedReader br = new BufferedReader(r);
			String line = null;
			while ((line = br.readLine()) != null)
			{
				ssb.append(line).append("\n");
			}
			br.close();
			int status = p.waitFor();
			Logger.debug("DMC", "runCMD#" + cmd + " status = " + status);
			return ssb.toString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			Logger.info("DMC", "Exception runCMD#" + cmd);
		}
		return null;
	}
}
